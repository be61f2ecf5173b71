/*
 * Declares the query side of the receivable-note service, which AbstractQueryNoteReceivableImpl
 * implements and INoteReceivable names as its default query class.
 */
package kd.ebg.note.business.noteReceivable.atomic;

import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.atomic.IBankServiceDesc;
import kd.ebg.note.common.model.NoteReceivableInfo;

public interface IQueryNoteReceivable extends IBankService<BankNoteReceivableRequest, EBBankNoteReceivableResponse, NoteReceivableInfo>, IBankServiceDesc {
    /**
     * Same as doBiz.
     */
    default EBBankNoteReceivableResponse queryPay(BankNoteReceivableRequest request) {
        return this.doBiz(request);
    }

    /**
     * Implementations report the batch size here.
     */
    int getBatchSize();
}
