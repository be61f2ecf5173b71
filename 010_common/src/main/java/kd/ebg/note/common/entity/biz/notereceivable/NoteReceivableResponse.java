/*
 * Wraps a receivable-note reply: the EBResponse envelope plus a NoteReceivableBody, the same body
 * type the request uses, null until set.
 */
package kd.ebg.note.common.entity.biz.notereceivable;

import kd.ebg.note.common.entity.EBResponse;

/**
 * 应收票据业务应答
 */
public class NoteReceivableResponse extends EBResponse {

    private NoteReceivableBody body;

    public NoteReceivableBody getBody() {
        return body;
    }

    public void setBody(NoteReceivableBody body) {
        this.body = body;
    }
}
