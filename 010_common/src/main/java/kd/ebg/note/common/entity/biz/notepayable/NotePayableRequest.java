/*
 * Pairs the shared EBRequest envelope with a NotePayableBody, the same body type that
 * NotePayableResponse carries back.
 */
package kd.ebg.note.common.entity.biz.notepayable;

import kd.ebg.note.common.entity.EBRequest;

/**
 * 应付票据业务请求
 */
public class NotePayableRequest extends EBRequest {

    private NotePayableBody body;

    public NotePayableBody getBody() {
        return body;
    }

    public void setBody(NotePayableBody body) {
        this.body = body;
    }
}
