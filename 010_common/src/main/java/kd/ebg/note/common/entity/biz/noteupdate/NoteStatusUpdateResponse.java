/*
 * Wraps the reply to a manual status change: the EBResponse envelope plus a NoteStatusUpdateBody,
 * null until set.
 */
package kd.ebg.note.common.entity.biz.noteupdate;

import kd.ebg.note.common.entity.EBResponse;

/**
 * 票据状态人工修改应答
 */
public class NoteStatusUpdateResponse extends EBResponse {

    private NoteStatusUpdateBody body;

    public NoteStatusUpdateBody getBody() {
        return body;
    }

    public void setBody(NoteStatusUpdateBody body) {
        this.body = body;
    }
}
