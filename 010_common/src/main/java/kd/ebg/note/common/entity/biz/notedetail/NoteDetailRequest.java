/*
 * Pairs the shared EBRequest envelope with a NoteDetailBody that holds the query filters.
 */
package kd.ebg.note.common.entity.biz.notedetail;

import kd.ebg.note.common.entity.EBRequest;

/**
 * 票据明细（待签收、持有票据）查询请求
 */
public class NoteDetailRequest extends EBRequest {

    private NoteDetailBody body;

    public NoteDetailBody getBody() {
        return body;
    }

    public void setBody(NoteDetailBody body) {
        this.body = body;
    }
}
