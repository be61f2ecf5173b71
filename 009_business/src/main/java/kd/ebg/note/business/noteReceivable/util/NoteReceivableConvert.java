/*
 * Converts between receivable note requests, responses and NoteReceivableInfo records, and splits
 * records into bank packages. convertPay checks a submit request and builds one record per detail.
 * packagePay groups records by implementation class, cuts each group into packs of that
 * implementation's batch size, and stamps bank batch and detail numbers through addBankSeqID. The
 * two convertToResponse overloads map stored records back into query or submit response details,
 * with statusMsg composing the status text. convertPay reads the bank account from the current
 * EBContext, and addBankSeqID writes that context's bizSeqID.
 */
package kd.ebg.note.business.noteReceivable.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.ebg.note.business.noteReceivable.atomic.INoteReceivable;
import kd.ebg.note.business.util.CheckUtil;
import kd.ebg.note.common.core.utils.FieldUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableBody;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableDetail;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableRequest;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableResponse;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableBody;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableDetail;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableRequest;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableResponse;
import kd.ebg.note.common.entity.biz.status.EbStatus;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.atomic.IBankBatchSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankDetailSeqIDCreator;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.BankBundleManager;
import kd.ebg.note.common.framework.utils.CurrencyUtils;
import kd.ebg.note.common.model.BankAcnt;
import kd.ebg.note.common.model.NoteReceivableInfo;
import kd.ebg.note.common.utils.StrUtil;

/**
 * 应收票据请求、返回与 NoteReceivableInfo 之间的转换，以及按银行实现分包
 */
public class NoteReceivableConvert {

    /**
     * Builds a query response. Each detail starts as a field copy of a record; bank message, id,
     * reply serial, flow serial, status, reserved text and status message are then set explicitly,
     * so they replace any copied value. The total count is the number of records, and the header
     * and batch number come from the request.
     */
    public static QueryNoteReceivableResponse convertToResponse(List<NoteReceivableInfo> infos, QueryNoteReceivableRequest request) {
        QueryNoteReceivableResponse response = new QueryNoteReceivableResponse();
        response.setHeader(request.getHeader());
        QueryNoteReceivableBody body = new QueryNoteReceivableBody();
        List<QueryNoteReceivableDetail> details = new ArrayList<>(infos.size());
        for (NoteReceivableInfo info : infos) {
            QueryNoteReceivableDetail detail = new QueryNoteReceivableDetail();
            FieldUtils.fieldsCopy(info, detail);
            details.add(detail);
            detail.setBankMsg(info.getBankMsg());
            detail.setEbSeqID(info.getId() + "");
            detail.setRspSerialNo(info.getRspserialno());
            detail.setFlowSerialNo(info.getObssid());
            // The stored status id is looked up as a PaymentState, mapped to the EBG status, and
            // that status's name is used.
            detail.setEbStatus(EbStatus.convertBankState2EBG(PaymentState.getEnumById(info.getStatus())).getName());
            detail.setReserveds(info.getReserved4());
            detail.setEbStatusMsg(statusMsg(info));
        }
        body.setDetails(details);
        body.setTotalCount(infos.size());
        body.setBatchSeqId(request.getBody().getBatchSeqId());
        response.setBody(body);
        return response;
    }

    /**
     * 请求头、批次号、总金额、总笔数取自请求
     */
    public static NoteReceivableResponse convertToResponse(List<NoteReceivableInfo> infos, NoteReceivableRequest request) {
        NoteReceivableResponse response = new NoteReceivableResponse();
        response.setHeader(request.getHeader());
        NoteReceivableBody body = new NoteReceivableBody();
        List<NoteReceivableDetail> details = new ArrayList<>(infos.size());
        for (NoteReceivableInfo info : infos) {
            NoteReceivableDetail detail = new NoteReceivableDetail();
            FieldUtils.fieldsCopy(info, detail);
            details.add(detail);
            detail.setBankMsg(info.getBankMsg());
            detail.setEbSeqID(info.getId() + "");
            detail.setEbStatus(EbStatus.convertBankState2EBG(PaymentState.getEnumById(info.getStatus())).getName());
            detail.setFlowSerialNo(info.getObssid());
            detail.setEbStatusMsg(statusMsg(info));
        }
        body.setDetails(details);
        body.setBatchSeqId(request.getBody().getBatchSeqId());
        body.setTotalAmount(request.getBody().getTotalAmount());
        // Totals are echoed from the request body and not recomputed from infos, so they can
        // differ from the number of details returned.
        body.setTotalCount(request.getBody().getTotalCount());
        response.setBody(body);
        return response;
    }

    /**
     * With status message S and error E, the result is the middleware prefix and S, followed by
     * the exception prefix and E. An empty error leaves only the prefix and S.
     */
    private static String statusMsg(NoteReceivableInfo info) {
        if (StringUtils.isNotEmpty(info.getErrorMsg())) {
            return "银企中间件：" + info.getStatusMsg() + ",银企异常：" + info.getErrorMsg();
        }
        return "银企中间件：" + info.getStatusMsg();
    }

    /**
     * Builds one unsaved record per detail from the header, the body and the bank account in the
     * current EBContext. The request is rejected on a count mismatch, an unmapped currency, a
     * blank or repeated detail sequence number, or an amount sum that differs from the stated
     * total.
     */
    public static List<NoteReceivableInfo> convertPay(NoteReceivableRequest request) {
        NoteReceivableBody body = request.getBody();
        String bizType = request.getHeader().getBizType();
        String subBizType = request.getHeader().getSubBizType();
        String currency = request.getHeader().getCurrency();
        int totalCount = body.getTotalCount();
        BigDecimal totalAmount = CheckUtil.checkBigDecimal(body.getTotalAmount(), "请求里的总金额");
        String batchSeqID = body.getBatchSeqId();
        List<NoteReceivableDetail> details = body.getDetails();
        BankAcnt bankAcnt = EBContext.getContext().getBankAcnt();
        // The request time arrives as epoch milliseconds and is read in the server's default time
        // zone.
        LocalDateTime requestTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(request.getHeader().getRequestTime()), ZoneId.systemDefault());
        // Checked before any record is built; for example, totalCount 3 with two details fails
        // with IllegalArgumentException.
        Preconditions.checkArgument(totalCount == details.size(),
                "提交的应收票据总数(" + details.size() + ")和该批次指示的总笔数(" + totalCount + ")不符");
        String bankCurrency = CurrencyUtils.convert2Bank(currency);
        Preconditions.checkArgument(Objects.nonNull(bankCurrency),
                "无法将标准币别：" + currency + "转换成银行币别,请维护正确的币别映射。");
        BigDecimal actualTotalAmount = new BigDecimal("0.00");
        Set<String> detailSeqIDSet = Sets.newHashSetWithExpectedSize(details.size());
        List<NoteReceivableInfo> infos = new ArrayList<>(details.size());
        // Bank serial numbers run 1, 2, 3 and so on, in detail order within this request.
        int bankSerialNo = 1;
        for (NoteReceivableDetail detail : details) {
            NoteReceivableInfo info = new NoteReceivableInfo();
            infos.add(info);
            // 先复制账号（银行版本、登录号、客户号），再复制明细，下面的赋值覆盖两者
            FieldUtils.fieldsCopy(bankAcnt, info);
            FieldUtils.fieldsCopy(detail, info);
            info.setBankSerialNo(String.valueOf(bankSerialNo++));
            // 本方账号记在出票人账号字段（银行插件以它作为操作账号），取自上下文中的账号
            info.setDrawerAccNo(bankAcnt.getAccNo());
            info.setDrawerAccName(bankAcnt.getAccName());
            info.setDrawerAccCountry(bankAcnt.getCountry());
            info.setDrawerAccProvince(bankAcnt.getProvince());
            info.setDrawerAccCity(bankAcnt.getCity());
            info.setDrawerBankAddress(bankAcnt.getBankAddress());
            info.setBatchSeqId(batchSeqID);
            info.setInsertBatchSeq(batchSeqID);
            info.setBizType(bizType);
            info.setSubBizType(subBizType);
            info.setTotalAmount(totalAmount);
            info.setTotalCount(totalCount);
            info.setRequestTime(requestTime);
            info.setRequestSeq(Sequence.genSequence());
            // This id is what the response methods later return as the EB sequence number.
            info.setId(Sequence.gen16NumSequence());
            info.setCurrency(bankCurrency);
            info.setRspserialno(detail.getRspSerialNo());
            info.setExplanation(detail.getDesc());
            info.setReserved1(detail.getReserved1());
            info.setReserved2(detail.getReserved2());
            info.setReserved3(detail.getReserved3());
            info.setReserved4(detail.getReserveds());
            String detailSeqID = detail.getDetailSeqID();
            Preconditions.checkArgument(StrUtil.isNotBlank(detailSeqID), "detailSeqID 不能为空");
            // A repeat within the same request throws IllegalStateException, and the records built
            // so far are never returned.
            Preconditions.checkState(!detailSeqIDSet.contains(detailSeqID), "detailSeqID 重复 : " + detailSeqID);
            detailSeqIDSet.add(detailSeqID);
            info.setDetailSeqId(detailSeqID);
            info.setAmount(CheckUtil.checkBigDecimal(detail.getAmount(), "票据金额"));
            actualTotalAmount = actualTotalAmount.add(info.getAmount());
            info.setOperationCode(detail.getTranType());
            info.setObssid(detail.getFlowSerialNo());
            info.setContractNo(detail.getContractNo());
        }
        // BigDecimal.equals compares scale as well as value, so the sum must match the stated
        // total in both. For example, 60.00 plus 40.00 gives 100.00.
        if (!actualTotalAmount.equals(totalAmount)) {
            throw EBExceiptionUtil.preCheckException("接入方传的 总金额 ：" + totalAmount + " 与计算后的总金额不符 ：" + actualTotalAmount);
        }
        return infos;
    }

    /**
     * 同一包内共用一个银行批次号，每笔一个银行明细号，状态置为已打包
     */
    private static void addBankSeqID(String bankVersionID, List<NoteReceivableInfo> infos) {
        // Without a bank-specific creator, Sequence.gen16Sequence is used. Either way, one batch
        // number is shared by every record in the pack.
        IBankBatchSeqIDCreator batchSeqIDCreator = BankBundleManager.getInstance().getBatchSeqIdImplOrNull(bankVersionID);
        String bankBatchSeqID = Objects.nonNull(batchSeqIDCreator) ? batchSeqIDCreator.getBankBatchSeqID() : Sequence.gen16Sequence();
        // The context keeps the last number written, so after packagePay it holds the batch number
        // of the final pack.
        EBContext.getContext().setBizSeqID(bankBatchSeqID);
        IBankDetailSeqIDCreator detailSeqIDCreator = BankBundleManager.getInstance().getDetailSeqIdImplOrNull(bankVersionID);
        for (NoteReceivableInfo info : infos) {
            info.setBankBatchSeqId(bankBatchSeqID);
            info.setStatus(PaymentState.PACKAGED.getId());
            info.setStatusName(PaymentState.PACKAGED.getEnName());
            info.setStatusMsg(PaymentState.PACKAGED.getCnName());
            // Detail numbers are drawn per record, from the bank's creator if there is one, and
            // otherwise from Sequence.genSequence.
            info.setBankDetailSeqId(Objects.nonNull(detailSeqIDCreator) ? detailSeqIDCreator.getBankDetailSeqID() : Sequence.genSequence());
        }
    }

    /**
     * 按实现类分组，再按该实现的每批笔数分包
     */
    public static Set<List<NoteReceivableInfo>> packagePay(List<NoteReceivableInfo> infos) {
        // The first record's bank version is used for every group, so the list must not be empty.
        String bankVersionID = infos.get(0).getBankVersionID();
        Set<List<NoteReceivableInfo>> result = new HashSet<>();
        Map<String, List<NoteReceivableInfo>> groups = Maps.newLinkedHashMap();
        for (NoteReceivableInfo info : infos) {
            groups.computeIfAbsent(info.getImplClassName(), key -> new ArrayList<>()).add(info);
        }
        for (Map.Entry<String, List<NoteReceivableInfo>> entry : groups.entrySet()) {
            INoteReceivable receivable = BankBundleManager.getInstance().getImplByClassName(bankVersionID, INoteReceivable.class, entry.getKey());
            // A batch size below 1 is treated as 1 so the loop always advances. For example, 5
            // records with batch size 2 give packs of 2, 2 and 1.
            int batchSize = Math.max(receivable.getBatchSize(), 1);
            List<NoteReceivableInfo> group = entry.getValue();
            for (int start = 0; start < group.size(); start += batchSize) {
                // The subList is copied, so each pack is a standalone list not backed by the
                // group.
                List<NoteReceivableInfo> pack = new ArrayList<>(group.subList(start, Math.min(start + batchSize, group.size())));
                addBankSeqID(bankVersionID, pack);
                result.add(pack);
            }
        }
        return result;
    }
}
