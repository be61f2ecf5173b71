/*
 * Request envelope for a receivable-note query: EBRequest's common fields plus one
 * QueryNoteReceivableBody, set and read through plain accessors.
 */
package kd.ebg.note.common.entity.biz.querynotereceivable;

import kd.ebg.note.common.entity.EBRequest;

/**
 * 应收票据查询请求
 */
public class QueryNoteReceivableRequest extends EBRequest {

    private QueryNoteReceivableBody body;

    public QueryNoteReceivableBody getBody() {
        return body;
    }

    public void setBody(QueryNoteReceivableBody body) {
        this.body = body;
    }
}
