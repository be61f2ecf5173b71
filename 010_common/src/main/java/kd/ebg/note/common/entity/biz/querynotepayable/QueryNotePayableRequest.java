/*
 * Wraps a QueryNotePayableBody in an EBRequest, so a payable note query uses the same body type as
 * its response.
 */
package kd.ebg.note.common.entity.biz.querynotepayable;

import kd.ebg.note.common.entity.EBRequest;

/**
 * 应付票据查询请求
 */
public class QueryNotePayableRequest extends EBRequest {

    private QueryNotePayableBody body;

    public QueryNotePayableBody getBody() {
        return body;
    }

    public void setBody(QueryNotePayableBody body) {
        this.body = body;
    }
}
