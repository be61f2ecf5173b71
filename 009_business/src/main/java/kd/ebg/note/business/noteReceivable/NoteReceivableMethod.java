/*
 * Accepts a receivable-note request, checks it, turns it into note records, groups and stores
 * them, starts asynchronous processing for the groups and then answers. The access check and the
 * logging context setup run first. The structure and batch-id checks throw
 * IllegalArgumentException, which is rethrown as a pre-check exception before any record is built.
 * The response is built from the same record list right after async has been called.
 */
package kd.ebg.note.business.noteReceivable;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.ebg.note.business.noteReceivable.util.NoteReceivableConvert;
import kd.ebg.note.business.noteReceivable.util.NoteReceivableUtil;
import kd.ebg.note.business.util.AccessUtils;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableRequest;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableResponse;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.biz.EBServiceMethod;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.log.MDCUtil;
import kd.ebg.note.common.framework.services.NoteReceivableInfoService;
import kd.ebg.note.common.model.NoteReceivableInfo;
import kd.ebg.note.common.utils.StrUtil;

import org.slf4j.MDC;

/**
 * 应收票据服务入口
 */
public class NoteReceivableMethod implements EBServiceMethod<NoteReceivableRequest, NoteReceivableResponse> {
    @Override
    public NoteReceivableResponse executeClientRequest(NoteReceivableRequest clientRequest, EBContext ebContext) throws MalformedURLException {
        AccessUtils.checkQueryAllowed(ebContext);
        // Business log keys are cleared, set up again and then tagged, in that order, so this
        // request's log lines start from a fresh context.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC();
        MDC.put("bussiness_type", "bussiness_process");//设置业务请求及响应日志类型
        // IllegalArgumentException, a duplicate batch id included, becomes a pre-check error.
        try {
            checkStructure(clientRequest);
            // 批次号，需唯一
            String batchSeqID = clientRequest.getBody().getBatchSeqId();
            checkBatchSeqIDUnique(batchSeqID);
        } catch (IllegalArgumentException e) {
            throw EBExceiptionUtil.preCheckException(e);
        }
        // Records are built only after both checks pass, so a rejected request converts and stores
        // nothing.
        List<NoteReceivableInfo> noteReceivableInfos = NoteReceivableConvert.convertPay(clientRequest);
        //预处理，获取必要地packageKey、implClassName、queryImplClassName
        NoteReceivableUtil.preTreatment(noteReceivableInfos);
        // packagePay receives the records only after preTreatment has filled in their package and
        // implementation fields.
        Set<List<NoteReceivableInfo>> set = NoteReceivableConvert.packagePay(noteReceivableInfos);
        NoteReceivableUtil.insertPay(noteReceivableInfos);
        // The account from the context goes along with the groups, so the asynchronous work knows
        // which account the request came in on.
        NoteReceivableUtil.async(set, clientRequest, ebContext.getAcnt());
        return NoteReceivableConvert.convertToResponse(noteReceivableInfos, clientRequest);
    }

    /**
     * 校验报文结构
     */
    private void checkStructure(NoteReceivableRequest clientRequest) {
        // Each check throws IllegalArgumentException with its message, and the first failing check
        // wins. The details list must be non-null, but it may still be empty here.
        Preconditions.checkArgument(Objects.nonNull(clientRequest), "请求对象不能为空");
        if (clientRequest != null) {
            Preconditions.checkArgument(Objects.nonNull(clientRequest.getHeader()), "请求头不能为空");
            Preconditions.checkArgument(Objects.nonNull(clientRequest.getBody()), "请求 body 不能为空");
            Preconditions.checkArgument(Objects.nonNull(clientRequest.getBody().getDetails()), "应收票据明细不能为空");
        }
    }

    /**
     * Always true, so account-number checking applies to this service.
     */
    public boolean needCheckAccNo() {
        return true;
    }

    /**
     * Fixed business name that identifies this service.
     */
    public String bizName() {
        return "noteReceivable";
    }

    /**
     * A blank id and an id already stored are both argument errors, reported as pre-check errors.
     */
    private void checkBatchSeqIDUnique(String batchSeqID) {
        // Blankness is tested first, so the stored-batch lookup never runs with a blank id.
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), "批次号不能为空");
        Preconditions.checkArgument(!NoteReceivableInfoService.getInstance().batchSeqIDExist(batchSeqID), "batchSeqID 已经存在");
    }
}
