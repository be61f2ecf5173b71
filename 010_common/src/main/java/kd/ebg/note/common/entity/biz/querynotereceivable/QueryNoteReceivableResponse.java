/*
 * Reply envelope for a receivable-note query: EBResponse's common fields plus a
 * QueryNoteReceivableBody, the same body type the request carries.
 */
package kd.ebg.note.common.entity.biz.querynotereceivable;

import kd.ebg.note.common.entity.EBResponse;

/**
 * 应收票据查询应答
 */
public class QueryNoteReceivableResponse extends EBResponse {

    private QueryNoteReceivableBody body;

    public QueryNoteReceivableBody getBody() {
        return body;
    }

    public void setBody(QueryNoteReceivableBody body) {
        this.body = body;
    }
}
