/*
 * Accepts a client request to pay a batch of payable notes. After an access check it validates the
 * request shape and that the batch ID is new. It then converts the details into NotePayableInfo
 * records, pre-treats them, groups them into packages, inserts them and hands the groups to
 * NotePayableUtil.async together with the account. The response is built from the converted
 * records straight away rather than from bank results.
 */
package kd.ebg.note.business.notePayable;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.ebg.note.business.notePayable.util.NotePayableConvert;
import kd.ebg.note.business.notePayable.util.NotePayableUtil;
import kd.ebg.note.business.util.AccessUtils;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableRequest;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableResponse;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.biz.EBServiceMethod;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.log.MDCUtil;
import kd.ebg.note.common.framework.services.NotePayableInfoService;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.utils.StrUtil;

import org.slf4j.MDC;

public class NotePayableMethod implements EBServiceMethod<NotePayableRequest, NotePayableResponse> {

    EBGLogger logger = EBGLogger.getInstance().getLogger(NotePayableMethod.class);

    @Override
    public NotePayableResponse executeClientRequest(NotePayableRequest request, EBContext context) {
        AccessUtils.checkQueryAllowed(context);
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC();
        MDC.put("bussiness_type", "bussiness_process");
        try {
            logger.info("数据校验开始");
            checkStructure(request);
            String batchSeqID = request.getBody().getBatchSeqId();
            logger.info("访问数据库");
            checkBatchSeqIDUnique(batchSeqID);
            logger.info("数据校验完成");
        } catch (IllegalArgumentException e) {
            logger.error(e.getMessage() + e.getLocalizedMessage());
            throw EBExceiptionUtil.preCheckException(e);
        }
        List<NotePayableInfo> notePayableInfos = NotePayableConvert.convertPay(request);
        logger.info("预处理数据");
        NotePayableUtil.preTreatment(notePayableInfos);
        Set<List<NotePayableInfo>> set = NotePayableConvert.packagePay(notePayableInfos);
        logger.info("插入数据");
        // Records are inserted before async is called, so they are already stored when the grouped
        // batches are handed off.
        NotePayableUtil.insertPay(notePayableInfos);
        logger.info("插入数据结束");
        NotePayableUtil.async(set, request, context.getAcnt());
        return NotePayableConvert.convertToResponse(notePayableInfos, request);
    }

    private void checkStructure(NotePayableRequest request) {
        // The null check on the request comes first and the body check runs before its details are
        // read, so each missing part fails with its own message instead of a NullPointerException.
        Preconditions.checkArgument(Objects.nonNull(request), "请求对象不能为空");
        if (request != null) {
            Preconditions.checkArgument(Objects.nonNull(request.getHeader()), "请求头不能为空");
            Preconditions.checkArgument(Objects.nonNull(request.getBody()), "请求 body 不能为空");
            Preconditions.checkArgument(Objects.nonNull(request.getBody().getDetails()), "应付票据明细不能为空");
        }
    }

    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return "notePayable";
    }

    private void checkBatchSeqIDUnique(String batchSeqID) {
        // 批次号不能为空且不能已存在
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), "批次号不能为空");
        // A blank ID is rejected before the database lookup; an existing ID fails with an
        // IllegalArgumentException, which executeClientRequest converts.
        boolean flag = NotePayableInfoService.getInstance().batchSeqIDExist(batchSeqID);
        Preconditions.checkArgument(!flag, "batchSeqID 已经存在");
    }
}
