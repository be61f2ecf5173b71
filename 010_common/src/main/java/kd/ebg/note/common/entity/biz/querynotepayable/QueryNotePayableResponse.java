/*
 * Wraps a QueryNotePayableBody in an EBResponse, reusing the request's body type to return the
 * batch's details and their count.
 */
package kd.ebg.note.common.entity.biz.querynotepayable;

import kd.ebg.note.common.entity.EBResponse;

/**
 * 应付票据查询应答
 */
public class QueryNotePayableResponse extends EBResponse {

    private QueryNotePayableBody body;

    public QueryNotePayableBody getBody() {
        return body;
    }

    public void setBody(QueryNotePayableBody body) {
        this.body = body;
    }
}
