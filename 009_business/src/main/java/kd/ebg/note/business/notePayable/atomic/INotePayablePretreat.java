/*
 * Contract for a service that completes extra data on a payable-note record: appendData only
 * forwards to completeBusiImplInfo, which each implementation must supply and which works on the
 * given record without returning anything.
 */
package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.atomic.IBankServiceDesc;
import kd.ebg.note.common.model.NotePayableInfo;

public interface INotePayablePretreat extends IBankService<BankNotePayableRequest, EBBankNotePayableResponse, NotePayableInfo>, IBankServiceDesc {
    void completeBusiImplInfo(NotePayableInfo notePayableInfo);

    default void appendData(NotePayableInfo notePayableInfo) {
        completeBusiImplInfo(notePayableInfo);
    }
}
