/*
 * Declares the receivable-note bank service contract: pay is its entry point, plus a batch size
 * and the query class to use by default, which must implement IQueryNoteReceivable.
 */
package kd.ebg.note.business.noteReceivable.atomic;

import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.atomic.IBankServiceDesc;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Service for receivable notes. pay returns the result of doBiz.
 */
public interface INoteReceivable extends IBankService<BankNoteReceivableRequest, EBBankNoteReceivableResponse, NoteReceivableInfo>, IBankServiceDesc {
    default EBBankNoteReceivableResponse pay(BankNoteReceivableRequest request) {
        return this.doBiz(request);
    }

    int getBatchSize();

    /**
     * 默认的查询实现类
     * @return query instance class
     */
    Class<? extends IQueryNoteReceivable> defaultQueryClass();

}
