/*
 * Declares the note-detail bank service over BankNoteDetailRequest, EBBankDetailResponse and
 * NoteDetailRequest.
 */
package kd.ebg.note.business.noteDetail.atomic;

import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.framework.atomic.IBankService;
import kd.ebg.note.common.framework.atomic.IBankServiceDesc;

public interface INoteDetail extends IBankService<BankNoteDetailRequest, EBBankDetailResponse, NoteDetailRequest>, IBankServiceDesc {

    /**
     * Delegates to doBiz, which a parent interface declares.
     */
    default EBBankDetailResponse detail(BankNoteDetailRequest request) {
        return doBiz(request);
    }

    /**
     * Returns false unless an implementer overrides it.
     */
    default boolean async() {
        return false;
    }


}
