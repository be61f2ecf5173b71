/*
 * Handles the payable note query Web API. doBiz checks that the business name in EBContext is
 * queryNotePayable. It turns the raw data into a QueryNotePayableRequest and dispatches it to the
 * queryNotePayable method of the ebg/note business service, passing the returned EBResponse back.
 */
package kd.ebg.note.mservice.impl;

import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.note.common.entity.EBRequestEnhance;
import kd.ebg.note.common.entity.EBResponse;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableRequest;
import kd.ebg.note.common.exception.EBBaseException;
import kd.ebg.note.common.framework.context.EBContext;

/**
 * 应付票据查询
 */
public class QueryNotePayableService extends BaseService implements IBillWebApiPlugin {

    @Override
    EBResponse doBiz(String data, EBRequestEnhance ebRequestEnhance) {
        EBResponse ebResponse = null;
        String bizType = EBContext.getContext().getBizName();
        if ("queryNotePayable".equals(bizType)) {
            // The dispatch result is cast to EBResponse, so the remote method must return that
            // type or the cast fails.
            ebResponse = (EBResponse) DispatchServiceHelper.
                    invokeBizService("ebg", "note", "queryNotePayable",
                            "queryNotePayable",
                            new Object[]{getRequest(QueryNotePayableRequest.class, data, ebRequestEnhance)});
        } else {
            // A mismatched or null business name stops here with EBBaseException quoting the
            // value.
            throw new EBBaseException(String.format("未知的业务类型，bizType=%s", bizType));
        }
        return ebResponse;
    }

    @Override
    public ApiResult doCustomService(Map<String, Object> params) {
        return service(params);
    }
}
