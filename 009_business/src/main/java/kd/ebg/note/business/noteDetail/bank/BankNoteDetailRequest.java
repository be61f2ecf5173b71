/*
 * Carries a note-detail query: the inherited BankRequest data plus a mutable body holding the
 * query's filter and paging fields.
 */
package kd.ebg.note.business.noteDetail.bank;

import kd.ebg.note.common.framework.bank.info.BankRequest;

public class BankNoteDetailRequest extends BankRequest {
    BankNoteDetailRequestBody body;

    public BankNoteDetailRequestBody getBody() {
        return body;
    }

    public void setBody(BankNoteDetailRequestBody body) {
        this.body = body;
    }

}
