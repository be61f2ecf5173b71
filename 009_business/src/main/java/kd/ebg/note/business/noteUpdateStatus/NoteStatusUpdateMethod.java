/*
 * Handles a client request that manually sets note payable and receivable records to the success
 * or fail state, each record found by batch and detail number. The request passes an access check
 * and a structure check, and every detail is validated. Each distinct batch number must then exist
 * in the payable or the receivable store. After that each detail updates its matching records,
 * saves them, reads them back, and writes the outcome and status onto the detail. The response
 * carries the request's own body with these filled-in details.
 */
package kd.ebg.note.business.noteUpdateStatus;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.ebg.note.business.util.AccessUtils;
import kd.ebg.note.common.entity.biz.noteupdate.NoteStatusDetail;
import kd.ebg.note.common.entity.biz.noteupdate.NoteStatusUpdateRequest;
import kd.ebg.note.common.entity.biz.noteupdate.NoteStatusUpdateResponse;
import kd.ebg.note.common.entity.biz.status.EbStatus;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.biz.EBServiceMethod;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.services.NotePayableInfoService;
import kd.ebg.note.common.framework.services.NoteReceivableInfoService;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;
import kd.ebg.note.common.utils.StrUtil;

public class NoteStatusUpdateMethod implements EBServiceMethod<NoteStatusUpdateRequest, NoteStatusUpdateResponse> {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(NoteStatusUpdateMethod.class);

    @Override
    public NoteStatusUpdateResponse executeClientRequest(NoteStatusUpdateRequest request, EBContext context) throws MalformedURLException {

        // Runs before any validation, so a caller without query access is refused before the
        // request is even examined.
        AccessUtils.checkQueryAllowed(context);

        // 校验 请求结构 是否合法
        checkStructure(request);

        List<NoteStatusDetail> details = request.getBody().getDetails();

        // The set makes each distinct batch number get checked against the stores only once.
        Set<String> batchSeqIDs = new HashSet<>();
        // Every detail is validated before anything is saved, so one bad detail rejects the whole
        // request with no record changed. Only the SUCCESS and FAIL status ids are accepted.
        details.forEach(detail -> {
            Preconditions.checkArgument(detail.getModifyStatus() == PaymentState.SUCCESS.getId() || detail.getModifyStatus() == PaymentState.FAIL.getId(), "修改状态枚举有误");
            Preconditions.checkArgument(!StrUtil.isEmpty(detail.getUpdateReason()), "修改理由不能为空");
            batchSeqIDs.add(detail.getBatchSeqID());
        });

        // 校验 batchSeqID 填进来了，且要么在应收库里，要么在应付库里
        batchSeqIDs.forEach(id -> checkBatchSeqIDUnique(id));

        NotePayableInfoService payableInfoService = NotePayableInfoService.getInstance();
        NoteReceivableInfoService receivableInfoService = NoteReceivableInfoService.getInstance();
        details.forEach(detail -> {
            // Both stores are searched with the same batch and detail pair, so one detail can
            // match a payable record, a receivable record, or both.
            List<NotePayableInfo> payableInfos = payableInfoService.selectByBatchSeqIDAndDetailSeqID(detail.getBatchSeqID(), detail.getDetailSeqID());
            List<NoteReceivableInfo> receivableInfos = receivableInfoService.selectByBatchSeqIDAndDetailSeqID(detail.getBatchSeqID(), detail.getDetailSeqID());
            // Records whether the payable update was attempted, so the receivable branch does not
            // overwrite the payable result with a failure.
            boolean payableFound = payableInfos.size() == 1;

            // try to find a unique notePayableInfo
            if (payableInfos.size() == 1) {
                NotePayableInfo info = payableInfos.get(0);

                // The previous status and message are backed up before they are overwritten.
                info.setBakStatus(info.getStatus());
                info.setBakStatusMsg(info.getStatusMsg());
                // The state's English name becomes the status name and its Chinese name the status
                // message.
                final PaymentState state = PaymentState.getEnumById(detail.getModifyStatus());
                info.setStatus(state.getId());
                info.setStatusName(state.getEnName());
                info.setStatusMsg(state.getCnName());

                // A failed save does not stop the loop; the error text is kept on this detail and
                // the next detail is processed.
                try {
                    payableInfoService.save(payableInfos);
                    detail.setEbStatusMsg("修改状态完成");
                } catch (Exception e) {
                    detail.setUpdateStatus("BANK_FAIL");
                    detail.setEbStatusMsg("修改状态失败：" + e.getMessage());
                }

                // The record is read again so the reported status is what the store holds.
                // Example: a change to FAIL that was saved reads back FAIL, giving BANK_SUCCESS.
                // If the save failed and the record still reads SUBMITED, the result is BANK_FAIL.
                payableInfos = payableInfoService.selectByBatchSeqIDAndDetailSeqID(detail.getBatchSeqID(), detail.getDetailSeqID());
                info = payableInfos.get(0);
                final PaymentState paymentState = PaymentState.getEnumById(info.getStatus());
                final EbStatus status = EbStatus.convertBankState2EBG(paymentState);

                // The stored payment state is converted to the EBG status name returned to the
                // client.
                detail.setEbStatus(status.getName());

                if (paymentState.getId() == detail.getModifyStatus()) {
                    detail.setUpdateStatus("BANK_SUCCESS");
                } else {
                    detail.setUpdateStatus("BANK_FAIL");
                }
            } else {
                detail.setEbStatusMsg("查询出多条记录放弃更新操作。");
                detail.setUpdateStatus("BANK_FAIL");
            }

            // try to find a unique noteReceivableInfo
            if (receivableInfos.size() == 1) {
                NoteReceivableInfo info = receivableInfos.get(0);

                info.setBakStatus(info.getStatus());
                info.setBakStatusMsg(info.getStatusMsg());
                final PaymentState state = PaymentState.getEnumById(detail.getModifyStatus());
                info.setStatus(state.getId());
                info.setStatusName(state.getEnName());
                info.setStatusMsg(state.getCnName());

                try {
                    receivableInfoService.save(receivableInfos);
                    detail.setEbStatusMsg("修改状态完成");
                } catch (Exception e) {
                    detail.setUpdateStatus("BANK_FAIL");
                    detail.setEbStatusMsg("修改状态失败：" + e.getMessage());
                }

                receivableInfos = receivableInfoService.selectByBatchSeqIDAndDetailSeqID(detail.getBatchSeqID(), detail.getDetailSeqID());
                info = receivableInfos.get(0);

                final PaymentState paymentState = PaymentState.getEnumById(info.getStatus());
                final EbStatus status = EbStatus.convertBankState2EBG(paymentState);

                detail.setEbStatus(status.getName());

                // The outcome is judged on the reread state, the same way as for the payable
                // record.
                if (paymentState.getId() == detail.getModifyStatus()) {
                    detail.setUpdateStatus("BANK_SUCCESS");
                } else {
                    detail.setUpdateStatus("BANK_FAIL");
                }
            } else if (!payableFound) {
                // 应付库中已更新的记录不再被覆盖为失败
                detail.setEbStatusMsg("查询出多条记录放弃更新操作。");
                detail.setUpdateStatus("BANK_FAIL");
            }
        });

        NoteStatusUpdateResponse response = new NoteStatusUpdateResponse();
        // The details were updated in place, so the response simply returns the request body with
        // their outcome fields filled in.
        request.getBody().setDetails(details);
        response.setBody(request.getBody());
        return response;
    }


    /**
     * Returning true asks the framework to check the account number for this service.
     */
    public boolean needCheckAccNo() {
        return true;
    }

    /**
     * The business name under which this service method is identified.
     */
    public String bizName() {
        return "noteStatusUpdate";
    }

    public String register() {
        return null;
    }

    /**
     * Any failed check throws IllegalArgumentException. Example: a totalcount of 3 with 2 details
     * fails with the count mismatch message.
     */
    private void checkStructure(NoteStatusUpdateRequest request) {
        Preconditions.checkArgument(Objects.nonNull(request), "请求对象不能为空");
        if (request != null) {
            Preconditions.checkArgument(Objects.nonNull(request.getHeader()), "请求头不能为空");
            Preconditions.checkArgument(Objects.nonNull(request.getBody()), "请求 body 不能为空");
            if (request.getBody() != null) {
                Preconditions.checkArgument(Objects.nonNull(request.getBody().getDetails()), "修改明细不能为空");
                Preconditions.checkArgument(request.getBody().getTotalcount() == request.getBody().getDetails().size(), "更新笔数与实际不符");
            }
        }
    }

    /**
     * A blank batch number throws IllegalArgumentException, and an unknown one throws
     * IllegalStateException. Either one rejects the whole request before anything is saved.
     */
    private void checkBatchSeqIDUnique(String batchSeqID) {
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), "批次号不能为空");
        Preconditions.checkState(checkBatchId(batchSeqID), "batchSeqID 不存在");
    }

    /**
     * The payable store is searched first, and the receivable store only when the payable store
     * has no such batch.
     */
    private Boolean checkBatchId(String batchSeqID) {
        boolean flag = NotePayableInfoService.getInstance().batchSeqIDExist(batchSeqID);
        if (!flag) {
            flag = NoteReceivableInfoService.getInstance().batchSeqIDExist(batchSeqID);
        }
        return flag;
    }
}
