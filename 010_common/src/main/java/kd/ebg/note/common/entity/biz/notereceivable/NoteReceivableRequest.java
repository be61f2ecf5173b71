/*
 * Wraps a receivable-note request: the EBRequest envelope plus one NoteReceivableBody, which reads
 * null until setBody stores it.
 */
package kd.ebg.note.common.entity.biz.notereceivable;

import kd.ebg.note.common.entity.EBRequest;

/**
 * 应收票据业务请求
 */
public class NoteReceivableRequest extends EBRequest {

    private NoteReceivableBody body;

    public NoteReceivableBody getBody() {
        return body;
    }

    public void setBody(NoteReceivableBody body) {
        this.body = body;
    }
}
