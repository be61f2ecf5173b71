/*
 * Submits a batch of notes receivable to a bank plugin, runs on a worker through call(), and saves
 * the outcome. Before the bank call, submitNoteReceivable fills in a business sequence ID if none
 * is set, builds the logging MDC and installs the thread-local EBContext. It then loads the plugin
 * class named by the first note, takes the per-bank-login access lock and moves the notes from
 * PACKAGED to SUBMITTING before calling pay. After the call, failures are mapped to FAIL, UNKNOWN
 * or back to PACKAGED. The lock is released in a finally block. Statuses are then normalised, the
 * notes saved, and a new response built from the request header and batch ID.
 */
package kd.ebg.note.business.noteReceivable.util;

import com.google.common.base.Preconditions;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import kd.ebg.note.business.noteReceivable.atomic.INoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBLoginAccessException;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.BankBundleManager;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.lock.FEPAccess;
import kd.ebg.note.common.framework.lock.FEPAccessUtil;
import kd.ebg.note.common.framework.log.MDCUtil;
import kd.ebg.note.common.framework.services.NoteReceivableInfoService;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.MDC;

public class BankNoteReceivableTask implements Callable {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BankNoteReceivableTask.class);
    private BankNoteReceivableRequest request;
    private EBContext context;// TLS threadlocal

    /**
     * The context is installed as the thread's EBContext only inside submitNoteReceivable, so it
     * is carried to whichever thread runs call().
     */
    public BankNoteReceivableTask(BankNoteReceivableRequest request, EBContext context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public Object call() throws Exception {
        EBBankNoteReceivableResponse response = submitNoteReceivable(request, context);
        return response;
    }

    /***
     * 提交
     */
    public EBBankNoteReceivableResponse submitNoteReceivable(BankNoteReceivableRequest request, EBContext context) {
        // A sequence is generated on every call but used only when the header has no business
        // sequence ID; an existing ID is kept.
        String bizSeqID = Sequence.gen18Sequence();
        if (StringUtils.isEmpty(request.getHeader().getBizSeqID())) {
            request.getHeader().setBizSeqID(bizSeqID);
        }
        context.setBizName("noteReceivable");

        //创建appIndex
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        // 标识当前日志为业务日志
        MDC.put("bussiness_type", "bussiness_process");
        logger.infoIndex("应收票据开始处理");

        //初始化ThreadLocal对象
        EBContext.setContext(context);
        logger.info("应收票据开始处理");

        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        // An empty batch returns null before any lock is taken or anything is saved.
        if (noteReceivableInfos.isEmpty()) {
            return null;
        }
        NoteReceivableInfoService service = NoteReceivableInfoService.getInstance();

        String bankVersionID = context.getBankVersionID();
        // The whole batch goes to the plugin class named by the first note.
        String implClassName = noteReceivableInfos.get(0).getImplClassName();

        // 加锁
        FEPAccess access = null;
        List<NoteReceivableInfo> result = new ArrayList<>(16);
        try {
            INoteReceivable receivable = BankBundleManager.getInstance().getImplByClassName(bankVersionID, INoteReceivable.class, implClassName);
            logger.info("银行插件的实现类为：{}", receivable.getClass());

            EBContext.initParameter();
            MDC.put("bussiness_type", "bussiness_bank");

            //锁定频度控制，保证每一个时刻只有一个请求发送到银行
            access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());

            /** status 加锁 begin**/
            noteReceivableInfos = service.compareAndSetState(noteReceivableInfos, PaymentState.PACKAGED, PaymentState.SUBMITTING);
            // An empty or null result from the PACKAGED-to-SUBMITTING swap returns null without
            // saving. The finally block still releases the access lock.
            if (Objects.isNull(noteReceivableInfos) || noteReceivableInfos.isEmpty()) {
                logger.warn("状态修改为提交中失败，可能是其他节点处理过的.bankBatchSeqId:{}", request.getBankBatchSeqID());
                return null;
            }
            // Narrows the request to the notes that passed the swap, so pay and every error branch
            // below act on exactly those notes.
            request.setNoteReceivableInfos(noteReceivableInfos);
            EBBankNoteReceivableResponse response = receivable.pay(request);

            // 针对一个特殊场景增加
            if (Objects.nonNull(EBContext.getContext().getThrowableAfterSend())) {
                // A throwable recorded after sending decides the status. An EBServiceException
                // with code "ProxyCreateConnectionException" marks the notes FAIL with the
                // exception message. Any other code, or any other throwable type, marks them
                // UNKNOWN so a later sync can settle them.
                Throwable t = EBContext.getContext().getThrowableAfterSend();
                logger.error("应付票据提交银行过程中出现异常", t);
                if (t instanceof EBServiceException) {
                    if (((EBServiceException) t).getErrorCode().equals("ProxyCreateConnectionException")) {
                        // 实际未发送成功，修改交易状态为失败
                        EBGNoteReceivableUtils.setPaymentState(request.getNoteReceivableInfos(), PaymentState.FAIL, t.getMessage(), "", "");

                    } else if (((EBServiceException) t).getErrorCode().equals("ProxyConnectionException")) {
                        EBGNoteReceivableUtils.setPaymentState(request.getNoteReceivableInfos(), PaymentState.UNKNOWN, "请求发送时异常,结果未知,请同步结果", "", "");
                    } else {
                        EBGNoteReceivableUtils.setPaymentState(request.getNoteReceivableInfos(), PaymentState.UNKNOWN, "请求发送时异常,结果未知,请同步结果", "", "");
                    }
                    result = request.getNoteReceivableInfos();
                } else {
                    EBGNoteReceivableUtils.setPaymentState(request.getNoteReceivableInfos(), PaymentState.UNKNOWN, "请求发送时异常,结果未知,请同步结果", "", "");
                    result = request.getNoteReceivableInfos();
                }
            } else {
                // A null response or null detail list throws IllegalStateException. The catch
                // below then marks the whole batch FAIL.
                Preconditions.checkState(Objects.nonNull(response), "返回对象不能为空");
                if (response != null) {
                    Preconditions.checkState(Objects.nonNull(response.getNoteReceivableInfos()), "返回的明细不能为空");
                    // The plugin's returned list becomes the result, so the statuses the plugin
                    // set are what get saved.
                    result = response.getNoteReceivableInfos();
                }
            }
        } catch (Exception e) {
            MDC.put("bussiness_type", "bussiness_process");
            logger.error("提交银行过程中出现异常，", e);
            // A login access failure returns the notes to PACKAGED so the batch can be submitted
            // again. Any other exception marks them FAIL. A message such as "timeout" gives the
            // error text "提交银行过程中出现异常,timeout".
            if (e instanceof EBLoginAccessException) {
                EBGNoteReceivableUtils.setPaymentState(request.getNoteReceivableInfos(), PaymentState.PACKAGED, "", "", "");
                logger.error("交易状态退回\"已打包\"状态");
            } else {
                String errorMsg = "提交银行过程中出现异常";
                if (!StringUtils.isEmpty(e.getMessage())) {
                    errorMsg = errorMsg + "," + e.getMessage();
                }
                EBGNoteReceivableUtils.setPaymentState(request.getNoteReceivableInfos(), PaymentState.FAIL, errorMsg, "", "");
            }

            result = request.getNoteReceivableInfos();
        } finally {
            // Runs on every path, including the early null return; access is still null here if
            // the plugin lookup failed before the lock was taken.
            FEPAccessUtil.release(access);
            MDC.put("bussiness_type", "bussiness_process");
        }
        // Notes the plugin reported as SUCCESS get a finish time. Notes it left in SUBMITTING
        // become SUBMITED. Every non-null note, FAIL ones included, gets a submit time.
        if (CollectionUtils.isNotEmpty(result)) {
            result.forEach(r -> {
                if (r != null) {
                    if (r.getStatus() == PaymentState.SUCCESS.getId()) {
                        r.setPayFinishTime(LocalDateTime.now());
                    } else if (r.getStatus() == PaymentState.SUBMITTING.getId()) {
                        EBGNoteReceivableUtils.setPaymentState(r, PaymentState.SUBMITED, "", "", "");
                    }
                    r.setSubmitSuccessTime(LocalDateTime.now());
                }
            });
        }
        // Persists whichever list was chosen above: the plugin's list on a normal return,
        // otherwise the request's notes with the statuses set by the error branches.
        service.save(result);
        EBBankNoteReceivableResponse response = new EBBankNoteReceivableResponse();
        response.setHeader(request.getHeader());
        response.setNoteReceivableInfos(result);
        response.setBankBatchSeqID(request.getBankBatchSeqID());
        return response;
    }
}
