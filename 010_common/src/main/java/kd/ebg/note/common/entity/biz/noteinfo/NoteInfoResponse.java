/*
 * Adds one DetailResponseBody to EBResponse; body is null until setBody runs, so readers must
 * check it.
 */
package kd.ebg.note.common.entity.biz.noteinfo;

import kd.ebg.note.common.entity.EBResponse;

public class NoteInfoResponse extends EBResponse{
    private DetailResponseBody body;

    public DetailResponseBody getBody() {
        return body;
    }

    public void setBody(DetailResponseBody body) {
        this.body = body;
    }
}
