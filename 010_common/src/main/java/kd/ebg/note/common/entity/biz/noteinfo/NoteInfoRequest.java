/*
 * Wraps one NoteInfoBody on top of EBRequest; body stays null until setBody is called.
 */
package kd.ebg.note.common.entity.biz.noteinfo;

import kd.ebg.note.common.entity.EBRequest;

public class NoteInfoRequest extends EBRequest {

    private NoteInfoBody body;

    public NoteInfoBody getBody() {
        return body;
    }

    public void setBody(NoteInfoBody body) {
        this.body = body;
    }
}
