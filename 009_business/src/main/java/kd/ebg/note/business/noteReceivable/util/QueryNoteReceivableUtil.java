/*
 * Picks the receivable electronic notes whose status still awaits a bank result, groups them by
 * bank batch number, and submits one asynchronous bank query task per group. setOfPay does the
 * filtering and grouping. async then turns each group into a BankNoteReceivableRequest through
 * prepareBankPayRequest, which calls getTotalAmount and getHeader, pairs it with a fresh
 * EBContext, and hands both to a thread pool chosen by customer and bank login. Each list setOfPay
 * builds holds at least one note, and async reads the first element of every group it gets.
 */
package kd.ebg.note.business.noteReceivable.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.util.EBThreadPools;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.entity.EBRequest;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankHeader;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.services.BankAcntService;
import kd.ebg.note.common.framework.utils.CurrencyUtils;
import kd.ebg.note.common.model.BankAcnt;
import kd.ebg.note.common.model.NoteReceivableInfo;

import net.sf.json.JSONObject;

public class QueryNoteReceivableUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(QueryNoteReceivableUtil.class);

    /**
     * 筛选状态为已提交/未知/提交中的电子票据，并按银行批次号分组
     */
    public static Set<List<NoteReceivableInfo>> setOfPay(List<NoteReceivableInfo> infos) {

        // Maps each bank batch number to its notes; HashMap accepts a null key, so notes without a
        // batch number still form one group of their own.
        Map<String, List<NoteReceivableInfo>> map = Maps.newHashMap();
        // Only notes in the SUBMITED, UNKNOWN or SUBMITTING state are kept; notes in any other
        // state are never queried.
        List<NoteReceivableInfo> toQuery = infos.stream()
                .filter(info -> info.getStatus() == PaymentState.SUBMITED.getId()
                        || info.getStatus() == PaymentState.UNKNOWN.getId()
                        || info.getStatus() == PaymentState.SUBMITTING.getId()
                ).collect(Collectors.toList());
        for (NoteReceivableInfo info : toQuery) {
            String bankBatchSeqId = info.getBankBatchSeqId();
            // Example: notes n1, n2, n3 with batch numbers A, A, B give the groups [n1, n2] and
            // [n3].
            if (map.containsKey(bankBatchSeqId)) {
                map.get(bankBatchSeqId).add(info);
            } else {
                map.put(bankBatchSeqId, Lists.newArrayList());
                map.get(bankBatchSeqId).add(info);
            }
        }
        // The groups come back in a HashSet, so their order is not kept.
        return Sets.newHashSet(map.values());
    }

    public static void async(Set<List<NoteReceivableInfo>> set, EBRequest queryPayRequest, BankAcnt bankAcnt, String type) {
        // The log trace number is read from the JSON extension data of the incoming header.
        // Missing data, a parse error or a non-string value leaves the default in place, and the
        // exception is logged without stopping the submissions.
        String extDate = queryPayRequest.getHeader().getExtData();
        String loggerBankNo = "";
        try {
            if (extDate != null) {
                JSONObject object = JSONObject.fromObject(extDate);
                loggerBankNo = (String) object.get("loggerBankNo");
            }
        } catch (Exception e) {
            logger.info("获取日志跟踪号异常：", e);
        }
        for (List<NoteReceivableInfo> infos : set) {

            // Builds the request with a freshly generated header; the batch fields are set again
            // further down.
            BankNoteReceivableRequest noteReceivableRequest = prepareBankPayRequest(infos, bankAcnt);
            // The first note of the group supplies the customer, bank version and internal batch
            // number for the whole group. All notes in a group share one bank batch number.
            NoteReceivableInfo receivableInfo = infos.get(0);
            String bankVersion = receivableInfo.getBankVersionID();
            String bizType = "queryNoteReceivable";
            String customerId = receivableInfo.getCustomID();
            String batchSeqId = receivableInfo.getBatchSeqId();

            // The request and log sequence ids are copied from the incoming header, so every task
            // submitted in this call carries the same tracing ids.
            String requestSeqId = String.valueOf(queryPayRequest.getHeader().getRequestSeqID());
            String logRequestSeqId = String.valueOf(queryPayRequest.getHeader().getLogRequestSeqID());
            String logBizSeqId = String.valueOf(queryPayRequest.getHeader().getLogBizSeqID());

            // The bank login id comes from the caller's current context, not from the notes.
            EBContext context = EBContext.builder().createTime(System.currentTimeMillis())
                    .customID(customerId)
                    .requestSeqID(requestSeqId)
                    .bizName(bizType)
                    .subBizName(bizType)
                    .bankVersionID(bankVersion)
                    .bizSeqID(batchSeqId)
                    .bankLoginID(EBContext.getContext().getBankLoginID())
                    .logRequestSeqID(logRequestSeqId)
                    .logBizSeqID(logBizSeqId)
                    .loggerBatchNo(batchSeqId)
                    .loggerDetailNo(receivableInfo.getBankBatchSeqId())
                    .loggerBankNo(loggerBankNo)
                    .build();
            context.setBankAcnt(bankAcnt);
            // The account on the header is the one getHeader reloaded, and its login id picks the
            // thread pool below.
            String bankLoginId = noteReceivableRequest.getHeader().getAcnt().getBankLoginId();
            String bankBatchSeqID = infos.get(0).getBankBatchSeqId();
            // The first note's stored total amount replaces the sum of amounts that
            // prepareBankPayRequest set on the request.
            BigDecimal totalAmount = infos.get(0).getTotalAmount();

            noteReceivableRequest.setBankBatchSeqID(bankBatchSeqID);
            // The caller's type string travels to the task in the reserved1 field.
            noteReceivableRequest.setReserved1(type);
            noteReceivableRequest.setNoteReceivableInfos(infos);
            noteReceivableRequest.setTotalAmount(totalAmount);
            noteReceivableRequest.setTotalCount(infos.size());
            // The task runs on a pool picked by customer and bank login, so this method returns
            // before any bank reply arrives.
            EBThreadPools.getQueryNoteReceivable(customerId, bankLoginId).
                    submit(new BankQueryNoteReceivableTask(noteReceivableRequest, context));
        }
    }

    private static BankNoteReceivableRequest prepareBankPayRequest(List<NoteReceivableInfo> noteReceivableInfos,
                                                                   BankAcnt acnt) {

        // An empty list gives back a request with no header, no notes and no totals.
        BankNoteReceivableRequest receivableRequest = new BankNoteReceivableRequest();
        if (noteReceivableInfos.size() > 0) {
            NoteReceivableInfo info = noteReceivableInfos.get(0);

            receivableRequest.setNoteReceivableInfos(noteReceivableInfos);
            receivableRequest.setTotalCount(noteReceivableInfos.size());
            receivableRequest.setTotalAmount(getTotalAmount(noteReceivableInfos));
            receivableRequest.setBankBatchSeqID(info.getBankBatchSeqId());
            // header 封装
            receivableRequest.setHeader(getHeader(info, acnt));
        }
        return receivableRequest;
    }

    /**
     * Adds up getAmount over the list, starting from 0.00. Example: amounts 10.5 and 3.25 give
     * 13.75. A null list returns 0.00.
     */
    public static BigDecimal getTotalAmount(List<NoteReceivableInfo> infos) {
        BigDecimal bigDecimal = new BigDecimal("0.00");
        if (!Objects.isNull(infos)) {
            for (NoteReceivableInfo info : infos) {
                bigDecimal = bigDecimal.add(info.getAmount());
            }
        }
        return bigDecimal;
    }

    private static BankHeader getHeader(NoteReceivableInfo info, BankAcnt bankAcnt) {
        BankHeader header = new BankHeader();
        // The account is reloaded by account number and customer. Its currency is then converted
        // to the bank's code for the note's bank version.
        BankAcnt acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(bankAcnt.getAccNo(), info.getCustomID());
        //使用电票数据的版本
        String bankVersionID = info.getBankVersionID();
        String bankLoginID = info.getBankLoginID();
        String bankCurrency = CurrencyUtils.convert2Bank(acnt.getCurrency(), info.getBankVersionID(), info.getCustomID());
        header.setCustomerID(info.getCustomID());
        header.setBankCurrency(bankCurrency);
        header.setBankLoginID(bankLoginID);
        header.setBankVersionID(bankVersionID);
        header.setBizType(info.getBizType());
        header.setSubBizType(info.getSubBizType());
        // bizSeqID holds the bank batch number, while logBizSeqID holds the internal batch number.
        header.setBizSeqID(info.getBankBatchSeqId());
        header.setLogBizSeqID(info.getBatchSeqId());
        // Each header gets the current time in milliseconds as its log request id and a newly
        // generated request sequence.
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        header.setRequestSeqID((Sequence.genSequence()));
        header.setAcnt(acnt);
        header.setClientName("ebc_bankQueryNoteReceivableTask");
        header.setClientVersion("1.0");
        return header;
    }
}
