/*
 * Bank request for the note-info query: the inherited header plus a BankNoteInfoBody that stays
 * null until set.
 */
package kd.ebg.note.business.noteinfo.bank;

import kd.ebg.note.common.framework.bank.info.BankRequest;

public class BankNoteInfoRequest extends BankRequest {
    BankNoteInfoBody body;

    public BankNoteInfoBody getBody() {
        return body;
    }

    public void setBody(BankNoteInfoBody body) {
        this.body = body;
    }
}
