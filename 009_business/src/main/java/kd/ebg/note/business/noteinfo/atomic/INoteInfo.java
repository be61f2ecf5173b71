/*
 * Declares the bank-side note-info service. QueryNoteInfoMethod calls noteInfo with a built bank
 * request, and implementations such as AbstractNoteInfoImpl perform the exchange in doBiz.
 */
package kd.ebg.note.business.noteinfo.atomic;

import kd.ebg.note.business.noteinfo.bank.BankNoteInfoRequest;
import kd.ebg.note.business.noteinfo.bank.EBBankNoteInfoResponse;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.atomic.IBankServiceDesc;

/**
 * Bank-side contract for the note-info query. noteInfo only delegates to doBiz.
 */
public interface INoteInfo extends IBankService<BankNoteInfoRequest, EBBankNoteInfoResponse, NoteInfoRequest>
        , IBankServiceDesc {
    default EBBankNoteInfoResponse noteInfo(BankNoteInfoRequest request) {

        return doBiz(request);
    }


    /**
     * Always false, so this service reports itself as not asynchronous.
     */
    default boolean async() {
        return false;
    }
}
