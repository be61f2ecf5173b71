package kd.ebg.note.business.noteReceivable.util;

import com.google.common.base.Preconditions;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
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
import kd.ebg.note.common.framework.services.NoteReceivableInfoService;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.slf4j.MDC;

public class BankQueryNoteReceivableTask implements Callable {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BankQueryNoteReceivableTask.class);
    private BankNoteReceivableRequest request;
    private EBContext context;// TLS threadlocal
    private static final int QUERY_PAY_INTERVAL_MINUTES = 1;

    public BankQueryNoteReceivableTask(BankNoteReceivableRequest request, EBContext context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public Object call() throws Exception {
        EBBankNoteReceivableResponse response = submitQueryNoteReceivable(request, context);
        return response;
    }

    /**
     * Each early return below gives null without contacting the bank or saving anything.
     */
    public EBBankNoteReceivableResponse submitQueryNoteReceivable(BankNoteReceivableRequest request, EBContext context) {
        String bizSeqID = Sequence.gen18Sequence();
        if (StringUtils.isEmpty(request.getHeader().getBizSeqID())) {
            request.getHeader().setBizSeqID(bizSeqID);
        }
        context.setBizName("queryNoteReceivable");


        //创建appIndex
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        // 标识当前日志为业务日志
        MDC.put("bussiness_type", "bussiness_process");
        logger.infoIndex("应收票据同步开始处理");

        logger.info("应收票据同步开始处理");

        //初始化ThreadLocal对象
        EBContext.setContext(context);


        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        if (noteReceivableInfos.isEmpty()) {
            return null;
        }

        /**
         * 增加限制,同步次数已达上限的不再查询
         */
        int limitNum = BusinessPropertyConfig.getQueryPayLimitNum();
        // A null sync count counts as never synced. With a limit of 5, notes with counts null or 4
        // stay, and a note with count 5 is dropped.
        noteReceivableInfos = noteReceivableInfos.stream()
                .filter(info -> info.getSyncCount() == null || info.getSyncCount() < limitNum)
                .collect(Collectors.toList());
        if (noteReceivableInfos.isEmpty()) {
            // The log reads the first note of the unfiltered request list, since the filtered list
            // is empty here.
            logger.info("银行批次号：{}, 同步次数：{}, 允许的最大同步次数：{}",
                    request.getNoteReceivableInfos().get(0).getBankBatchSeqId(),
                    request.getNoteReceivableInfos().get(0).getSyncCount(),
                    limitNum);
            return null;
        }


        /**
         * 如果当前交易状态为"已打包\已初始化",不允许调用
         */
        PaymentState state = PaymentState.getEnumById(noteReceivableInfos.get(0).getStatus());
        // Only the first remaining note's status is checked, and it decides for the whole batch.
        if (PaymentState.PACKAGED == state || PaymentState.INITIAL == state) {
            logger.info("当前信息还未提交到银行，不允许从银行查询付款状态");
            return null;
        }

        /**
         * 1分钟内已经同步过则不再查询
         */
        String reserved1 = request.getReserved1();
        // "unittest" or "forceQuery" skips the throttle. Example: last sync at 10:00:30 and now
        // 10:01:10 gives a cutoff of 10:00:10, which is before the last sync, so the query is
        // skipped. At 10:01:40 the cutoff is 10:00:40, which is not before 10:00:30, so the query
        // runs.
        if (!"unittest".equals(reserved1) && !"forceQuery".equals(reserved1)) {
            LocalDateTime lastQueryTime = noteReceivableInfos.get(0).getLastSyncTime();
            if (Objects.nonNull(lastQueryTime)
                    && LocalDateTime.now().plusMinutes(-QUERY_PAY_INTERVAL_MINUTES).isBefore(lastQueryTime)) {
                logger.info("1分钟内已经从银行同步过了,本次不再从银行查询");
                return null;
            }
        }

        List<NoteReceivableInfo> result = null;
        String bankVersionID = context.getBankVersionID();
        String implClassName = noteReceivableInfos.get(0).getQueryImplClassName();
        // Stamps the update time and refreshes status names from each note's status id. The result
        // starts as these same notes, so they are still saved when the bank call fails.
        EBGNoteReceivableUtils.setPaymentUpdateTimeAndStatus(noteReceivableInfos, LocalDateTime.now());
        result = noteReceivableInfos;
        request.setNoteReceivableInfos(noteReceivableInfos);
        // 加锁
        FEPAccess access = null;
        try {
            IQueryNoteReceivable queryNoteReceivable = BankBundleManager.getInstance().getImplByClassName(bankVersionID, IQueryNoteReceivable.class, implClassName);

            EBContext.initParameter();
            MDC.put("bussiness_type", "bussiness_bank");

            //锁定频度控制，保证每一个时刻只有一个请求发送到银行
            access = FEPAccessUtil.access(bankVersionID, context.getBankLoginID());

            // The request now holds only the filtered notes, the same list object as result, so
            // status changes made through the request also appear in result.
            EBBankNoteReceivableResponse response = queryNoteReceivable.queryPay(request);

            // 针对一个特殊场景增加
            if (Objects.nonNull(EBContext.getContext().getThrowableAfterSend())) {
                // A throwable after sending marks the notes UNKNOWN; the result stays the
                // pre-query list with that status.
                EBGNoteReceivableUtils.setPaymentState(request.getNoteReceivableInfos(), PaymentState.UNKNOWN,
                        "请求发送时异常,结果未知,请同步结果", "", "");
            } else {

                // A failed check lands in the catch below, which only logs; the notes are then
                // saved with their prior status plus the sync bookkeeping.
                Preconditions.checkState(Objects.nonNull(response), "返回对象不能为null");
                if (response != null) {
                    Preconditions.checkState(Objects.nonNull(response.getNoteReceivableInfos()), "返回的 应付票据明细不能为null");
                    result = response.getNoteReceivableInfos();
                }
            }
        } catch (Exception e) {
            MDC.put("bussiness_type", "bussiness_process");
            logger.error("同步应付票据过程中出现异常", e);
        } finally {
            FEPAccessUtil.release(access);

            MDC.put("bussiness_type", "bussiness_process");
        }
        /**
         * 记录同步时间和同步次数
         */
        LocalDateTime queryTime = LocalDateTime.now();
        // Every note saved gets the same sync time and the current request sequence. Its count
        // goes up by one, with null treated as 0: null becomes 1, 2 becomes 3.
        result.forEach(info -> {
            info.setLastSyncTime(queryTime);
            info.setLastSyncRequestSeq(context.getRequestSeqID());
            info.setSyncCount(Integer.parseInt(Objects.toString(info.getSyncCount(), "0")) + 1);
            // The finish time is stamped again on every sync that finds a note in SUCCESS.
            if (info.getStatus() == PaymentState.SUCCESS.getId()) {
                info.setPayFinishTime(LocalDateTime.now());
            }
        });
        NoteReceivableInfoService service = NoteReceivableInfoService.getInstance();
        service.save(result);
        EBBankNoteReceivableResponse response = new EBBankNoteReceivableResponse();
        response.setHeader(request.getHeader());
        response.setNoteReceivableInfos(result);
        response.setBankBatchSeqID(request.getBankBatchSeqID());
        return response;

    }

}
