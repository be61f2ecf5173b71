/*
 * Parsed bank reply for the note-info query. Its body reuses BankNoteInfoBody and stays null until
 * assigned.
 */
package kd.ebg.note.business.noteinfo.bank;

import kd.ebg.note.common.framework.bank.info.EBBankResponse;

public class EBBankNoteInfoResponse extends EBBankResponse {
    BankNoteInfoBody body;

    public BankNoteInfoBody getBody() {
        return body;
    }

    public void setBody(BankNoteInfoBody body) {
        this.body = body;
    }
}
