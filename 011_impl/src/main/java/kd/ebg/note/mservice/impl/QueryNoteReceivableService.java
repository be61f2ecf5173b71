/*
 * Handles the receivable note query Web API. doBiz requires queryNoteReceivable as the business
 * name in EBContext. It converts the raw data into a QueryNoteReceivableRequest and invokes the
 * queryNoteReceivable method of the ebg/note business service with it. doCustomService is the
 * plugin entry and delegates to the inherited service method.
 */
package kd.ebg.note.mservice.impl;

import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.note.common.entity.EBRequestEnhance;
import kd.ebg.note.common.entity.EBResponse;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableRequest;
import kd.ebg.note.common.exception.EBBaseException;
import kd.ebg.note.common.framework.context.EBContext;

/**
 * 应收票据查询
 */
public class QueryNoteReceivableService extends BaseService implements IBillWebApiPlugin {

    @Override
    EBResponse doBiz(String data, EBRequestEnhance ebRequestEnhance) {
        EBResponse ebResponse = null;
        String bizType = EBContext.getContext().getBizName();
        if ("queryNoteReceivable".equals(bizType)) {
            // The request is passed as the single element of the argument array, matching one
            // parameter on the called service method.
            ebResponse = (EBResponse) DispatchServiceHelper.
                    invokeBizService("ebg", "note", "queryNoteReceivable",
                            "queryNoteReceivable",
                            new Object[]{getRequest(QueryNoteReceivableRequest.class, data, ebRequestEnhance)});
        } else {
            // The check is exact and case-sensitive, so any other spelling ends here with
            // EBBaseException.
            throw new EBBaseException(String.format("未知的业务类型，bizType=%s", bizType));
        }
        return ebResponse;
    }

    @Override
    public ApiResult doCustomService(Map<String, Object> params) {
        return service(params);
    }
}
