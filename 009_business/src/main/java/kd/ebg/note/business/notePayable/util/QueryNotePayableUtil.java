/*
 * Picks the payable note records that still need a status sync, groups them by bank batch number,
 * and hands each group to a background query task on a pool chosen by customer and bank login. The
 * task receives copies of the records. The first record of a group supplies the batch numbers,
 * currency and types for the bank header and the context. The two setPaymentState overloads
 * forward receivable records to EBGNoteReceivableUtils.
 */
package kd.ebg.note.business.notePayable.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.ebg.note.business.notePayable.BankQueryNotePayableTask;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.business.util.EBThreadPools;
import kd.ebg.note.common.core.utils.FieldUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableRequest;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankHeader;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.BankAcnt;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import net.sf.json.JSONObject;

/**
 * 应付票据同步：挑出待同步的票据，按银行批次号分组，每组一个银行同步任务
 */
public class QueryNotePayableUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(QueryNotePayableUtil.class);

    /**
     * 筛选状态为已提交/未知/提交中的票据，并按银行批次号分组
     */
    public static Set<List<NotePayableInfo>> setOfPay(List<NotePayableInfo> infos) {
        // The HashMap is keyed by bank batch number, so records whose bank batch number is null
        // are grouped together under the null key.
        Map<String, List<NotePayableInfo>> map = Maps.newHashMap();
        // Only submitted, unknown and submitting records are kept; a record in any other state is
        // not queried.
        List<NotePayableInfo> toQuery = infos.stream()
                .filter(info -> info.getStatus() == PaymentState.SUBMITED.getId()
                        || info.getStatus() == PaymentState.UNKNOWN.getId()
                        || info.getStatus() == PaymentState.SUBMITTING.getId()
                ).collect(Collectors.toList());
        for (NotePayableInfo info : toQuery) {
            map.computeIfAbsent(info.getBankBatchSeqId(), key -> Lists.newArrayList()).add(info);
        }
        // The map values become the elements of the returned set, so an empty input, or an input
        // with no records in those states, gives an empty set.
        return Sets.newHashSet(map.values());
    }

    /**
     * 每组交给一个 BankQueryNotePayableTask，在该客户、该银行登录号的同步线程池中执行
     */
    public static void async(Set<List<NotePayableInfo>> set, QueryNotePayableRequest queryRequest, BankAcnt bankAcnt, String type) {
        String extData = queryRequest.getHeader().getExtData();
        // Stays empty if there is no extension data or the JSON cannot be parsed. A missing key
        // yields null.
        String loggerBankNo = "";
        try {
            if (extData != null) {
                JSONObject object = JSONObject.fromObject(extData);
                loggerBankNo = (String) object.get("loggerBankNo");
            }
        } catch (Exception e) {
            logger.info("获取日志跟踪号异常：", e);
        }
        for (List<NotePayableInfo> pack : set) {
            // 交给后台任务的是记录的副本，后台任务改状态时不影响本次请求的返回
            List<NotePayableInfo> infos = new ArrayList<>(pack.size());
            for (NotePayableInfo record : pack) {
                NotePayableInfo copy = new NotePayableInfo();
                FieldUtils.fieldsCopy(record, copy);
                infos.add(copy);
            }
            // The first record supplies the values for the whole group, so a group must not be
            // empty.
            NotePayableInfo info = infos.get(0);
            String customerId = queryRequest.getHeader().getCustomId();
            String bankLoginId = bankAcnt.getBankLoginId();

            // Here bizSeqID is the business batch number, while the bank header carries the bank
            // batch number. String.valueOf turns a null header value into the text "null".
            EBContext context = EBContext.builder().createTime(System.currentTimeMillis())
                    .customID(customerId)
                    .requestSeqID(String.valueOf(queryRequest.getHeader().getRequestSeqID()))
                    .bizName("queryNotePayable")
                    .subBizName("queryNotePayable")
                    .bankVersionID(bankAcnt.getBankVersionId())
                    .bizSeqID(info.getBatchSeqId())
                    .bankLoginID(bankLoginId)
                    .logRequestSeqID(String.valueOf(queryRequest.getHeader().getLogRequestSeqID()))
                    .logBizSeqID(String.valueOf(queryRequest.getHeader().getLogBizSeqID()))
                    .loggerBatchNo(info.getBatchSeqId())
                    .loggerDetailNo(info.getBankBatchSeqId())
                    .loggerBankNo(loggerBankNo)
                    .build();
            context.setBankAcnt(bankAcnt);

            BankNotePayableRequest request = new BankNotePayableRequest();
            request.setHeader(getHeader(info, bankAcnt, customerId));
            request.setBankBatchSeqID(info.getBankBatchSeqId());
            // The caller's type is carried only in reserved1 of the bank request.
            request.setReserved1(type);
            request.setNotePayableInfoList(infos);
            request.setTotalAmount(getTotalAmount(infos));
            request.setTotalCount(infos.size());
            // submit returns at once, and the query runs in the background on the pool for this
            // customer and bank login.
            EBThreadPools.getQueryNotePayable(customerId, bankLoginId)
                    .submit(new BankQueryNotePayableTask(request, context));
        }
    }

    /**
     * 应收票据的状态设置（银行状态码、银行信息）
     */
    public static void setPaymentState(List<NoteReceivableInfo> infos, PaymentState state, String bankStatus, String bankMsg) {
        // Works on receivable records and forwards all four arguments unchanged.
        EBGNoteReceivableUtils.setPaymentState(infos, state, bankStatus, bankMsg);
    }

    /**
     * 应收票据的状态设置（银行状态码、银行信息、异常信息）
     */
    public static void setPaymentState(List<NoteReceivableInfo> infos, PaymentState state, String bankStatus, String bankMsg, String errorMsg) {
        // Calls the five-argument EBGNoteReceivableUtils.setPaymentState, passing errorMsg ahead
        // of bankStatus and bankMsg.
        EBGNoteReceivableUtils.setPaymentState(infos, state, errorMsg, bankStatus, bankMsg);
    }

    private static BigDecimal getTotalAmount(List<NotePayableInfo> infos) {
        // Example: 50.00 plus 30.5 gives 80.50.
        BigDecimal total = new BigDecimal("0.00");
        for (NotePayableInfo info : infos) {
            total = total.add(info.getAmount());
        }
        return total;
    }

    private static BankHeader getHeader(NotePayableInfo info, BankAcnt bankAcnt, String customerId) {
        BankHeader header = new BankHeader();
        header.setCustomerID(customerId);
        header.setBankVersionID(bankAcnt.getBankVersionId());
        header.setBankLoginID(bankAcnt.getBankLoginId());
        header.setBankCurrency(info.getCurrency());
        header.setBizType(info.getBizType());
        header.setSubBizType(info.getSubBizType());
        // 银行批次号作为业务流水，业务批次号用于日志
        header.setBizSeqID(info.getBankBatchSeqId());
        header.setLogBizSeqID(info.getBatchSeqId());
        // The log request number is the current time in milliseconds and is not taken from the
        // query request.
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        // Each header gets a freshly generated request sequence.
        header.setRequestSeqID(Sequence.genSequence());
        header.setAcnt(bankAcnt);
        header.setClientName("ebc_bankQueryNotePayableTask");
        header.setClientVersion("1.0");
        return header;
    }
}
