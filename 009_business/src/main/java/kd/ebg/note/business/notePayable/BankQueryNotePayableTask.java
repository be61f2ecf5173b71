/*
 * Synchronises the bank-side status of a payable-note batch that has already been submitted.
 * call() delegates to submitQueryNotePayable, which drops records whose sync count has reached the
 * configured limit. It refuses batches not yet sent to the bank and, unless forced, batches synced
 * within the last minute. It then asks the bank plugin's queryPay for current statuses while
 * holding an FEPAccess handle. Returned records get their sync time, request sequence and an
 * incremented sync count before being saved; errors are only logged, and nothing is saved unless
 * the plugin returned a detail list.
 */
package kd.ebg.note.business.notePayable;

import com.google.common.base.Preconditions;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.BankBundleManager;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.lock.FEPAccess;
import kd.ebg.note.common.framework.lock.FEPAccessUtil;
import kd.ebg.note.common.framework.log.MDCUtil;
import kd.ebg.note.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.note.common.framework.services.NotePayableInfoService;
import kd.ebg.note.common.model.NotePayableInfo;

import org.slf4j.MDC;

public class BankQueryNotePayableTask implements Callable {

    EBGLogger logger = EBGLogger.getInstance().getLogger(BankQueryNotePayableTask.class);

    private BankNotePayableRequest request;
    private EBContext context;

    /**
     * Minimum number of minutes between two bank syncs of the same batch, checked against the
     * first record's last sync time.
     */
    private final static int QUERY_PAY_INTERVAL_MINUTES = 1;

    public BankQueryNotePayableTask(BankNotePayableRequest request, EBContext context) {
       this.request = request;
       this.context = context;
    }

    @Override
    public Object call() throws Exception {
        EBBankNotePayableResponse response = submitQueryNotePayable(request, context);
        return response;
    }

    public EBBankNotePayableResponse submitQueryNotePayable(BankNotePayableRequest request, EBContext context) {

        // The generated ID is logged, but it is only stored when the header has none.
        String bizSeqID = Sequence.gen18Sequence();
        if (StringUtils.isEmpty(request.getHeader().getBizSeqID())) {
            request.getHeader().setBizSeqID(bizSeqID);
        }

        context.setBizName("queryNotePayable");
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");
        logger.infoIndex("开始进行应付票据同步业务处理,{}", bizSeqID);
        EBContext.setContext(context);
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // An empty batch returns null before the logging below, which reads element 0.
        if (notePayableInfos.isEmpty()) {
            return null;
        }
        logger.info("应付票据同步开始处理,银行批次号：{}, 该批次数量为：{}", request.getNotePayableInfoList().get(0).getBankBatchSeqId(), request.getNotePayableInfoList().size());
        logger.info("应付票据同步开始处理,业务端批次号：{}", request.getNotePayableInfoList().get(0).getBatchSeqId());

        // 获取同步次数限制
        int limitNum = BusinessPropertyConfig.getQueryPayLimitNum();
        // 排除掉同步次数达到限制的信息
        notePayableInfos = notePayableInfos.stream()
                .filter(info -> {
                            // A null sync count counts as never synced; with a limit of 5, a
                            // record at 4 is kept and one at 5 is dropped.
                            return info.getSyncCount() == null || info.getSyncCount().intValue() < limitNum;
                        }
                )
                .collect(Collectors.toList());
        if (notePayableInfos.isEmpty()) {
            // Logs from the unfiltered request list, since the filtered list is empty at this
            // point.
            logger.info("银行批次号：{}, 同步次数：{}, 允许的最大同步次数：{}", request.getNotePayableInfoList().get(0).getBankBatchSeqId(), request.getNotePayableInfoList().get(0).getSyncCount(), limitNum);
            return null;
        }
        // 当前状态属于 未打包 或 已打包
        PaymentState state = PaymentState.getEnumById(notePayableInfos.get(0).getStatus());
        if (PaymentState.PACKAGED == state || PaymentState.INITIAL == state) {
            logger.info("当前信息还未提交到银行，不允许从银行查询付款状态");
            return null;
        }
        // 验证距离上次同步时间是否超过1分钟
        String reserved1 = request.getReserved1();
        // 单测或强制查询不验证上次同步时间
        if (!"unittest".equals(reserved1) && !"forceQuery".equals(reserved1)) {
            LocalDateTime lastQueryTime = notePayableInfos.get(0).getLastSyncTime();
            // Skips when now minus one minute is still before the last sync: with a last sync at
            // 10:00:30 and now at 10:01:00 that gives 10:00:00, which is before, so the query is
            // skipped; at 10:01:31 the query goes ahead.
            if (Objects.nonNull(lastQueryTime) && LocalDateTime.now().plusMinutes(-QUERY_PAY_INTERVAL_MINUTES).isBefore(lastQueryTime)) {
                logger.info(QUERY_PAY_INTERVAL_MINUTES + "分钟内已经从银行同步过了,本次不再从银行查询");
                return null;
            }
        }
        List<NotePayableInfo> result = null;
        String bankVersionID = context.getBankVersionID();
        // The first record's query implementation class name picks the plugin for the whole batch.
        String implClassName = notePayableInfos.get(0).getQueryImplClassName();
        EBGNotePayableUtils.setPaymentUpdateTimeAndStatus(notePayableInfos, LocalDateTime.now());
        logger.info("发送银行前数量：" + notePayableInfos.size() + "票据状态：" + notePayableInfos.get(0).getStatus());
        // 确保交给银行插件的数据与数据库中的数据一致
        request.setNotePayableInfoList(notePayableInfos);
        FEPAccess access = null;
        try {
            IQueryNotePayable queryNotePayable = BankBundleManager.getInstance().getImplByClassName(bankVersionID, IQueryNotePayable.class, implClassName);
            EBContext.initParameter();
            MDC.put("bussiness_type", "bussiness_bank");
            access = FEPAccessUtil.access(bankVersionID, context.getBankLoginID());
            logger.info("获取到前置机锁");
            EBBankNotePayableResponse response = queryNotePayable.queryPay(request);
            logger.info("插件处理成功票据状态：" + notePayableInfos.get(0).getStatus());
            if (Objects.nonNull(EBContext.getContext().getThrowableAfterSend())) {
                // When an error was recorded after sending, the request's records are marked
                // UNKNOWN, but result stays null, so they are not saved below.
                EBGNotePayableUtils.setPaymentState(request.getNotePayableInfoList(), PaymentState.UNKNOWN, "请求发送时异常,结果未知,请同步结果", "", "");
            } else {
                // The IllegalStateException from these checks is caught by the Exception handler
                // below, which only logs it and leaves result null.
                Preconditions.checkState(Objects.nonNull(response), "返回对象不能为null");
                if (response != null) {
                    Preconditions.checkState(Objects.nonNull(response.getNotePayableInfos()), "返回的 应付票据明细不能为null");
                    result = response.getNotePayableInfos();
                }
            }
        } catch (Exception e) {
            // Any failure here, including plugin lookup or FEPAccess acquisition, is only logged;
            // the response then carries a null detail list.
            MDC.put("bussiness_type", "bussiness_process");
            logger.error("同步应付票据过程中出现异常", e);
        } finally {
            FEPAccessUtil.release(access);
            MDC.put("bussiness_type", "bussiness_process");
        }
        // One timestamp is shared by all records, so the whole batch shows the same last sync time
        // for the next interval check.
        LocalDateTime queryTime = LocalDateTime.now();
        if (result != null) {
            result.forEach(info -> {
                logger.info("同步的批次号为：" + info.getBankBatchSeqId() + ",同步后票据状态：" + info.getStatus() + info.getBankMsg() + ",票号：" + info.getBillNo());
                // 给里面的信息进行赋值
                info.setLastSyncTime(queryTime);
                info.setLastSyncRequestSeq(context.getRequestSeqID());
                // A null count becomes 0 through Objects.toString, so the first sync stores 1 and
                // a count of 2 becomes 3.
                info.setSyncCount(Integer.parseInt(Objects.toString(info.getSyncCount(), "0")) + 1);
                if (info.getStatus().intValue() == PaymentState.SUCCESS.getId()) {
                    info.setPayFinishTime(LocalDateTime.now());
                }
            });
        }
        NotePayableInfoService service = NotePayableInfoService.getInstance();
        // Nothing is saved when the plugin returned no list or an exception occurred.
        if (result != null) {
            service.save(result);
        }
        // Built even when result is null, so callers always get a response here, possibly with no
        // details.
        EBBankNotePayableResponse response = new EBBankNotePayableResponse();
        response.setHeader(request.getHeader());
        response.setNotePayableInfos(result);
        response.setBankBatchSeqID(request.getBankBatchSeqID());
        return response;
    }
}
