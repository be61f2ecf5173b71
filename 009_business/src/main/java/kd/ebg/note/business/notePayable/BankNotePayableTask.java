/*
 * Submits one batch of payable notes to a bank plugin and records the outcome. call() only
 * delegates to submitNotePayable. That method sets up the logging context and claims the batch by
 * switching its stored records from PACKAGED to SUBMITTING. It holds an FEPAccess handle while the
 * plugin's pay runs, then maps the plugin response, any error recorded after sending, or a thrown
 * EBBaseException onto payment states. The resulting list is stamped with timestamps, saved
 * through NotePayableInfoService and returned in a new response that carries the request header
 * and bank batch ID.
 */
package kd.ebg.note.business.notePayable;

import com.google.common.base.Preconditions;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import kd.ebg.note.business.notePayable.atomic.INotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBBaseException;
import kd.ebg.note.common.exception.EBLoginAccessException;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.BankBundleManager;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.lock.FEPAccess;
import kd.ebg.note.common.framework.lock.FEPAccessUtil;
import kd.ebg.note.common.framework.log.MDCUtil;
import kd.ebg.note.common.framework.services.NotePayableInfoService;
import kd.ebg.note.common.model.NotePayableInfo;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.MDC;

public class BankNotePayableTask implements Callable {

    EBGLogger logger = EBGLogger.getInstance().getLogger(BankNotePayableTask.class);

    private BankNotePayableRequest request;
    private EBContext context;

    public BankNotePayableTask( BankNotePayableRequest request, EBContext context ) {
        this.request = request;
        this.context = context;
    }

    @Override
    public Object call() throws Exception {
        EBBankNotePayableResponse response = submitNotePayable(request, context);
        return response;
    }

    public EBBankNotePayableResponse submitNotePayable( BankNotePayableRequest request, EBContext context ) {

        // A fresh ID is always generated and logged, but it only goes into the header when the
        // header has none, so a caller-supplied ID is kept.
        String bizSeqID = Sequence.gen18Sequence();
        if (StringUtils.isEmpty(request.getHeader().getBizSeqID())) {
            request.getHeader().setBizSeqID(bizSeqID);
        }

        context.setBizName("notePayable");
        // Business MDC keys are cleared before being re-initialised from this context, so log
        // fields from an earlier task on the same thread do not carry into this one.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");
        logger.infoIndex("开始进行应付票据业务处理,{}", bizSeqID);
        EBContext.setContext(context);
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // An empty batch returns null before any state change or plugin lookup, so callers get no
        // response object in that case.
        if (notePayableInfos.isEmpty()) {
            return null;
        }
        NotePayableInfoService service = NotePayableInfoService.getInstance();
        String bankVersionID = context.getBankVersionID();
        // The first record's implementation class name selects the bank plugin for the whole
        // batch.
        String implClassName = notePayableInfos.get(0).getImplClassName();
        FEPAccess access = null;
        List<NotePayableInfo> result = new ArrayList<>(16);
        try {
            INotePayable payable = BankBundleManager.getInstance().getImplByClassName(bankVersionID, INotePayable.class, implClassName);
            logger.info("银行插件的实现类为：{}", payable.getClass());
            EBContext.initParameter();
            MDC.put("bussiness_type", "bussiness_bank");
            // Acquired inside the try so the finally block releases it on every exit, including
            // the early return when the state switch claims nothing.
            access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());
            // 将已打包状态修改为提交中状态
            notePayableInfos = service.compareAndSetState(notePayableInfos, PaymentState.PACKAGED, PaymentState.SUBMITTING);
            // 状态修改成功，才继续处理
            if (Objects.isNull(notePayableInfos) || notePayableInfos.isEmpty()) {
                logger.warn("状态修改为提交中失败，可能是其他节点处理过的.bankBatchSeqId:{}", request.getBankBatchSeqID());
                return null;
            }
            // 确保交给银行插件的数据与数据库中的数据一致
            request.setNotePayableInfoList(notePayableInfos);
            EBBankNotePayableResponse response = payable.pay(request);
            // A throwable recorded after sending means the request may have reached the bank. A
            // connection that could not be created is marked FAIL; other service errors become
            // UNKNOWN and need a later sync. Non-service throwables also become UNKNOWN.
            if (Objects.nonNull(EBContext.getContext().getThrowableAfterSend())) {
                Throwable t = EBContext.getContext().getThrowableAfterSend();
                logger.error("应付票据提交银行过程中出现异常", t);
                if (t instanceof EBServiceException) {
                    if (((EBServiceException) t).getErrorCode().equals("ProxyCreateConnectionException")) {
                        EBGNotePayableUtils.setPaymentState(request.getNotePayableInfoList(), PaymentState.FAIL, t.getMessage(), "", "");
                    } else if (((EBServiceException) t).getErrorCode().equals("ProxyConnectionException")) {
                        EBGNotePayableUtils.setPaymentState(request.getNotePayableInfoList(), PaymentState.UNKNOWN, "请求发送时异常,结果未知,请同步结果", "", "");
                    } else {
                        EBGNotePayableUtils.setPaymentState(request.getNotePayableInfoList(), PaymentState.UNKNOWN, "请求发送时异常,结果未知,请同步结果", "", "");
                    }
                } else {
                    EBGNotePayableUtils.setPaymentState(request.getNotePayableInfoList(), PaymentState.UNKNOWN, "请求发送时异常,结果未知,请同步结果", "", "");
                }
                result = request.getNotePayableInfoList();
            } else {
                // A null response or null detail list throws IllegalStateException, which the
                // EBBaseException catch below does not handle, so it propagates after the finally
                // block and nothing is saved.
                Preconditions.checkState(Objects.nonNull(response), "返回对象不能为空");
                if (response != null) {
                    Preconditions.checkState(Objects.nonNull(response.getNotePayableInfos()), "返回的明细不能为空");
                    result = response.getNotePayableInfos();
                }
            }
        } catch (EBBaseException e) {
            MDC.put("bussiness_type", "bussiness_process");
            logger.error("提交银行过程中出现异常，", e);
            // Login-access failures put the records back to PACKAGED, the state compareAndSetState
            // expects, so a later submit can claim them again; any other EBBaseException marks
            // them FAIL, with the exception message appended after a comma when it is not empty.
            if (((Object) e) instanceof EBLoginAccessException) {
                EBGNotePayableUtils.setPaymentState(request.getNotePayableInfoList(), PaymentState.PACKAGED, "", "", "");
                logger.error("交易状态退回\"已打包\"状态");
            } else {
                String errorMsg = "提交银行过程中出现异常";
                if (!StringUtils.isEmpty(e.getMessage())) {
                    errorMsg += "," + e.getMessage();
                }
                EBGNotePayableUtils.setPaymentState(request.getNotePayableInfoList(), PaymentState.FAIL, errorMsg, "", "");
            }
            // The request's list holds the claimed records when the failure happens after the
            // state switch, or the original request list when it happens earlier, for example
            // during plugin lookup or FEPAccess acquisition.
            result = request.getNotePayableInfoList();
        } finally {
            FEPAccessUtil.release(access);
            MDC.put("bussiness_type", "bussiness_process");
        }
        // Records the plugin left in SUBMITTING are moved to SUBMITED and SUCCESS records get a
        // finish time; every non-null record, including FAIL, UNKNOWN or re-PACKAGED ones, gets a
        // submit time.
        if (CollectionUtils.isNotEmpty(result)) {
            result.forEach(r -> {
                if (r != null) {
                    if (r.getStatus().intValue() == PaymentState.SUCCESS.getId()) {
                        r.setPayFinishTime(LocalDateTime.now());
                    } else if (r.getStatus().intValue() == PaymentState.SUBMITTING.getId()) {
                        EBGNotePayableUtils.setPaymentState(r, PaymentState.SUBMITED, "", "", "");
                    }
                    r.setSubmitSuccessTime(LocalDateTime.now());
                }
            });
        }
        // 更新数据库状态
        service.save(result);
        // The response is built fresh rather than reusing the plugin's, so the header and bank
        // batch ID always come from the request.
        EBBankNotePayableResponse response = new EBBankNotePayableResponse();
        response.setHeader(request.getHeader());
        response.setNotePayableInfos(result);
        response.setBankBatchSeqID(request.getBankBatchSeqID());
        return response;
    }


}
