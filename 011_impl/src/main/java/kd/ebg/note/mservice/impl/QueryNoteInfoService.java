/*
 * Handles the note information query Web API. doBiz reads the business name from the current
 * EBContext and accepts only queryNoteInfo. It builds a NoteInfoRequest from the raw data and
 * forwards it to the queryNoteInfo method of the ebg/note business service.
 */
package kd.ebg.note.mservice.impl;

import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.note.common.entity.EBRequestEnhance;
import kd.ebg.note.common.entity.EBResponse;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;
import kd.ebg.note.common.exception.EBBaseException;
import kd.ebg.note.common.framework.context.EBContext;

/**
 * 票据信息查询
 */
public class QueryNoteInfoService extends BaseService implements IBillWebApiPlugin {

    @Override
    EBResponse doBiz(String data, EBRequestEnhance ebRequestEnhance) {
        EBResponse ebResponse = null;
        String bizType = EBContext.getContext().getBizName();
        // Any other name, including null, throws EBBaseException carrying that name, so the null
        // initial value is never returned.
        if ("queryNoteInfo".equals(bizType)) {
            ebResponse = (EBResponse) DispatchServiceHelper.
                    invokeBizService("ebg", "note", "queryNoteInfo",
                            "queryNoteInfo",
                            new Object[]{getRequest(NoteInfoRequest.class, data, ebRequestEnhance)});
        } else {
            throw new EBBaseException(String.format("未知的业务类型，bizType=%s", bizType));
        }
        return ebResponse;
    }

    @Override
    public ApiResult doCustomService(Map<String, Object> params) {
        // The whole parameter map goes to the inherited service method, which yields the
        // ApiResult.
        return service(params);
    }
}
