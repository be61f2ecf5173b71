package kd.ebg.note.business.noteReceivable.atomic;

import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.atomic.IBankServiceDesc;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Query service for receivable notes. AbstractQueryNoteReceivableImpl implements it.
 */
public interface IQueryNoteReceivable extends IBankService<BankNoteReceivableRequest, EBBankNoteReceivableResponse, NoteReceivableInfo>, IBankServiceDesc {
    /**
     * Same as doBiz, with the result cast to the receivable response type.
     */
    default EBBankNoteReceivableResponse queryPay(BankNoteReceivableRequest request) {
        return (EBBankNoteReceivableResponse) this.doBiz(request);
    }

    int getBatchSize();
}
