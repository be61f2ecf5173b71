/*
 * Pairs the shared EBResponse envelope with a DetailResponseBody, a different body type from the
 * request's.
 */
package kd.ebg.note.common.entity.biz.notedetail;

import kd.ebg.note.common.entity.EBResponse;

/**
 * 票据明细查询应答
 */
public class NoteDetailResponse extends EBResponse {

    private DetailResponseBody body;

    public DetailResponseBody getBody() {
        return body;
    }

    public void setBody(DetailResponseBody body) {
        this.body = body;
    }
}
