/*
 * Wraps a manual note-status change request: the EBRequest envelope plus a NoteStatusUpdateBody,
 * null until setBody stores it.
 */
package kd.ebg.note.common.entity.biz.noteupdate;

import kd.ebg.note.common.entity.EBRequest;

/**
 * 票据状态人工修改请求
 */
public class NoteStatusUpdateRequest extends EBRequest {

    private NoteStatusUpdateBody body;

    public NoteStatusUpdateBody getBody() {
        return body;
    }

    public void setBody(NoteStatusUpdateBody body) {
        this.body = body;
    }
}
