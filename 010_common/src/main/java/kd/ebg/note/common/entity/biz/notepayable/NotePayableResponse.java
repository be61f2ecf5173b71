/*
 * Pairs the shared EBResponse envelope with the same NotePayableBody type the request sends, so
 * sent and returned details share one shape.
 */
package kd.ebg.note.common.entity.biz.notepayable;

import kd.ebg.note.common.entity.EBResponse;

/**
 * 应付票据业务应答
 */
public class NotePayableResponse extends EBResponse {

    private NotePayableBody body;

    public NotePayableBody getBody() {
        return body;
    }

    public void setBody(NotePayableBody body) {
        this.body = body;
    }
}
