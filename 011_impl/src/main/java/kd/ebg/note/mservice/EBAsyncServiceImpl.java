/*
 * Exposes the payable and receivable submissions and their queries as micro-service methods. Each
 * passes its request to EBServiceMethods.execute under a fixed business name, and execute binds
 * the context, runs the matching implementation and returns its response cast to the declared
 * type.
 */
package kd.ebg.note.mservice;

import kd.ebg.note.common.entity.biz.notepayable.NotePayableRequest;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableResponse;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableRequest;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableResponse;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableRequest;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableResponse;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableRequest;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableResponse;

/**
 * 异步微服务：请求入库后即返回，银行提交与同步在后台线程中进行
 */
public class EBAsyncServiceImpl {

    /**
     * The name must equal the bizName of a method registered in EBServiceMethods; otherwise
     * execute throws the unknown-business error.
     */
    public NotePayableResponse notePayable(NotePayableRequest request) {
        return EBServiceMethods.execute("notePayable", request);
    }

    public QueryNotePayableResponse queryNotePayable(QueryNotePayableRequest request) {
        return EBServiceMethods.execute("queryNotePayable", request);
    }

    public NoteReceivableResponse noteReceivable(NoteReceivableRequest request) {
        return EBServiceMethods.execute("noteReceivable", request);
    }

    public QueryNoteReceivableResponse queryNoteReceivable(QueryNoteReceivableRequest request) {
        return EBServiceMethods.execute("queryNoteReceivable", request);
    }
}
