/*
 * Converts between note-payable request and response entities and the NotePayableInfo records used
 * inside the middleware, and splits records into bank packages. convertPay validates a submitted
 * batch and builds one record per detail, taking drawer fields from the account in the current
 * EBContext. packagePay groups those records by implementation class, slices each group by that
 * implementation's batch size, and stamps bank sequence IDs and the PACKAGED state. convert2Body
 * and convertBody turn records back into response details. isSameBank and isSameCity are
 * standalone matching helpers.
 */
package kd.ebg.note.business.notePayable.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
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

import kd.ebg.note.business.notePayable.atomic.INotePayable;
import kd.ebg.note.business.util.CheckUtil;
import kd.ebg.note.common.core.utils.FieldUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableBody;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableDetail;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableRequest;
import kd.ebg.note.common.entity.biz.notepayable.NotePayableResponse;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableBody;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableDetail;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableRequest;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableResponse;
import kd.ebg.note.common.entity.biz.status.EbStatus;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.atomic.IBankBatchSeqIDCreator;
import kd.ebg.note.common.framework.atomic.IBankDetailSeqIDCreator;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.BankBundleManager;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.CurrencyUtils;
import kd.ebg.note.common.model.BankAcnt;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.utils.StrUtil;

public class NotePayableConvert {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(NotePayableConvert.class);

    /**
     * The request header is echoed, and the batch sequence ID is copied from the request body, not
     * read from the records.
     */
    public static QueryNotePayableResponse convertToResponse(List<NotePayableInfo> paymentInfos, QueryNotePayableRequest queryNotePayableRequest) {
        QueryNotePayableResponse response = new QueryNotePayableResponse();
        response.setHeader(queryNotePayableRequest.getHeader());
        QueryNotePayableBody body = convertBody(paymentInfos);
        body.setBatchSeqId(queryNotePayableRequest.getBody().getBatchSeqId());
        response.setBody(body);
        return response;
    }

    /**
     * Total amount and total count are taken from the request body as sent; they are not
     * recomputed from the records.
     */
    public static NotePayableResponse convertToResponse(List<NotePayableInfo> paymentInfos, NotePayableRequest payRequest) {
        NotePayableResponse response = new NotePayableResponse();
        response.setHeader(payRequest.getHeader());
        NotePayableBody body = convert2Body(paymentInfos);
        body.setBatchSeqId(payRequest.getBody().getBatchSeqId());
        body.setTotalAmount(payRequest.getBody().getTotalAmount());
        body.setTotalCount(payRequest.getBody().getTotalCount());
        response.setBody(body);
        return response;
    }

    /**
     * Each detail starts as a field copy of its record. The explicit setters then fill ebSeqID
     * with the record id as text and flowSerialNo with the record's obssid.
     */
    public static NotePayableBody convert2Body(List<NotePayableInfo> notePayableInfos) {
        NotePayableBody body = new NotePayableBody();
        List<NotePayableDetail> details = new ArrayList<>(notePayableInfos.size());
        for (NotePayableInfo info : notePayableInfos) {
            NotePayableDetail detail = new NotePayableDetail();
            FieldUtils.fieldsCopy(info, detail);
            details.add(detail);
            detail.setBankMsg(info.getBankMsg());
            detail.setEbSeqID(info.getId() + "");
            // The stored status id maps to a PaymentState and then to the outward EbStatus, whose
            // name becomes ebStatus.
            PaymentState state = PaymentState.getEnumById(info.getStatus());
            EbStatus status = EbStatus.convertBankState2EBG(state);
            detail.setEbStatus(status.getName());
            detail.setFlowSerialNo(info.getObssid());
            // The status message always carries the middleware state text. The bank error text is
            // appended, after ",银企异常：", only when errorMsg is non-empty.
            if (StringUtils.isNotEmpty(info.getErrorMsg())) {
                detail.setEbStatusMsg("银企中间件：" + info.getStatusMsg() + ",银企异常：" + info.getErrorMsg());
            } else {
                detail.setEbStatusMsg("银企中间件：" + info.getStatusMsg());
            }
        }
        body.setDetails(details);
        return body;
    }

    /**
     * Uses the same mapping as convert2Body and adds the query fields: rspSerialNo, reserveds
     * taken from reserved4, and totalCount equal to the record count. An empty list gives no
     * details and a count of 0.
     */
    public static QueryNotePayableBody convertBody(List<NotePayableInfo> notePayableInfos) {
        QueryNotePayableBody body = new QueryNotePayableBody();
        List<QueryNotePayableDetail> details = new ArrayList<>(notePayableInfos.size());
        for (NotePayableInfo info : notePayableInfos) {
            QueryNotePayableDetail detail = new QueryNotePayableDetail();
            FieldUtils.fieldsCopy(info, detail);
            details.add(detail);
            detail.setBankMsg(info.getBankMsg());
            detail.setEbSeqID(info.getId() + "");
            detail.setRspSerialNo(info.getRspserialno());
            detail.setFlowSerialNo(info.getObssid());
            PaymentState state = PaymentState.getEnumById(info.getStatus());
            EbStatus status = EbStatus.convertBankState2EBG(state);
            detail.setEbStatus(status.getName());
            detail.setReserveds(info.getReserved4());
            if (StringUtils.isNotEmpty(info.getErrorMsg())) {
                detail.setEbStatusMsg("银企中间件：" + info.getStatusMsg() + ",银企异常：" + info.getErrorMsg());
            } else {
                detail.setEbStatusMsg("银企中间件：" + info.getStatusMsg());
            }


        }
        body.setDetails(details);
        body.setTotalCount(notePayableInfos.size());
        return body;
    }

    /**
     * Expands a submitted batch into one record per detail. Checks run in this order: the total
     * parses, the declared count equals the detail count, the currency maps, each detailSeqID is
     * non-blank and unique, each amount parses, and the summed amounts equal the total. Any
     * failure throws before a list is returned.
     */
    public static List<NotePayableInfo> convertPay(NotePayableRequest request) {
        NotePayableBody body = request.getBody();
        String bizType = request.getHeader().getBizType();
        String subBizType = request.getHeader().getSubBizType();
        String currency = request.getHeader().getCurrency();
        int totalCount = body.getTotalCount();
        BigDecimal totalAmount = CheckUtil.checkBigDecimal(body.getTotalAmount(), "请求里的付款总金额");
        String batchSeqID = body.getBatchSeqId();
        List<NotePayableDetail> payDetails = body.getDetails();
        EBContext context = EBContext.getContext();
        BankAcnt bankAcnt = context.getBankAcnt();
        long requestTimeStamp = request.getHeader().getRequestTime();
        // Epoch milliseconds are converted to a local date-time in the JVM default zone.
        LocalDateTime requestTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(requestTimeStamp), ZoneId.systemDefault());
        Preconditions.checkArgument(totalCount == payDetails.size(),
                "提交的付款单总数(" + payDetails.size() + ")和该批次指示的总笔数(" + totalCount + ")不符");
        BigDecimal actualTotalAmount = new BigDecimal("0.00");
        Set<String> detailSeqIDSet = Sets.newHashSetWithExpectedSize(payDetails.size());
        List<NotePayableInfo> paymentInfos = new ArrayList<>(payDetails.size());
        // Gives each record its 1-based position as bankSerialNo, so the third detail gets "3".
        int bankSerialNo = 1;
        BankAcnt acnt = EBContext.getContext().getBankAcnt();
        for (NotePayableDetail detail : payDetails) {
            NotePayableInfo info = new NotePayableInfo();
            paymentInfos.add(info);
            // Account fields are copied first and detail fields second. The setters below run
            // last, so they decide the final value of every field they set.
            FieldUtils.fieldsCopy(bankAcnt, info);
            FieldUtils.fieldsCopy(detail, info);
            info.setAcceptorAccCity(detail.getAcceptorAccCity());
            info.setAcceptorAccProvince(detail.getAcceptorAccProvince());
            info.setAcceptorAccCountry(detail.getAcceptorAccCountry());
            info.setAcceptorAccNo(detail.getAcceptorAccNo());
            info.setAcceptorAccName(detail.getAcceptorAccName());
            info.setAcceptorBankCnaps(detail.getAcceptorBankCnaps());
            info.setAcceptorBankName(detail.getAcceptorBankName());
            info.setAcceptorBankAddress(detail.getAcceptorBankAddress());
            info.setBankSerialNo(String.valueOf(bankSerialNo++));
            // Drawer account number, name, city, country, province and bank address come from the
            // context account; the drawer CNAPS code and bank name come from the detail.
            info.setDrawerAccNo(acnt.getAccNo());
            info.setDrawerBankCnaps(detail.getDrawerCnapsCode());
            info.setDrawerAccName(acnt.getAccName());
            info.setDrawerAccCity(acnt.getCity());
            info.setDrawerAccCountry(acnt.getCountry());
            info.setDrawerBankAddress(acnt.getBankAddress());
            info.setDrawerBankName(detail.getDrawerCnapsName());
            info.setDrawerAccProvince(acnt.getProvince());
            info.setBatchSeqId(batchSeqID);
            info.setBizType(bizType);
            info.setSubBizType(subBizType);
            info.setTotalAmount(totalAmount);
            info.setTotalCount(totalCount);
            info.setRspserialno(detail.getRspSerialNo());
            info.setRequestTime(requestTime);
            info.setRequestSeq(Sequence.genSequence());
            info.setInsertBatchSeq(request.getBody().getBatchSeqId());
            info.setDetailBizNo(detail.getDetailBizNo());
            // This id is what convert2Body later reports as ebSeqID.
            info.setId(Sequence.gen16NumSequence());
            info.setExplanation(detail.getDesc());
            info.setReserved1(detail.getReserved1());
            info.setReserved2(detail.getReserved2());
            info.setReserved3(detail.getReserved3());
            info.setReserved4(detail.getReserveds());

            String bankCurrency = CurrencyUtils.convert2Bank(currency);
            // A currency with no mapping stops the whole batch, and the error names the standard
            // currency.
            Preconditions.checkArgument(Objects.nonNull(bankCurrency),
                    "无法将标准币别：" + currency + "转换成银行币别,请维护正确的币别映射。");
            info.setCurrency(bankCurrency);

            info.setCurrency(CurrencyUtils.convert2Bank(currency));
            String detailSeqID = detail.getDetailSeqID();
            Preconditions.checkArgument(StrUtil.isNotBlank(detailSeqID), "detailSeqID 不能为空");
            // A repeated detailSeqID throws IllegalStateException, while the checks above throw
            // IllegalArgumentException.
            Preconditions.checkState(!detailSeqIDSet.contains(detailSeqID), "deetailSeqID 重复 : " + detailSeqID);
            detailSeqIDSet.add(detailSeqID);
            info.setDetailSeqId(detailSeqID);
            // The amount copied from the detail is turned to text and parsed again, so a missing
            // amount fails here. The parsed value is the one added to the running total.
            info.setAmount(CheckUtil.checkBigDecimal(Objects.toString(info.getAmount(), null), "付款金额"));
            info.setPayeeBankCnaps(detail.getPayeeCnapsCode());
            actualTotalAmount = actualTotalAmount.add(info.getAmount());
            info.setOperationCode(detail.getTranType());
            info.setObssid(detail.getFlowSerialNo());
            info.setContractNo(detail.getContractNo());
        }
        // BigDecimal.equals also compares scale, so a total of 10.0 does not equal a computed
        // 10.00.
        if (!actualTotalAmount.equals(totalAmount)) {
            throw EBExceiptionUtil.preCheckException("接入方传的 总金额 ：" + totalAmount + " 与计算后的总金额不符 ：" + actualTotalAmount);
        }
        return paymentInfos;
    }

    /**
     * First tries the account's bank name: the names are equal, or the incoming name contains it.
     * Otherwise it tries each keyword registered for the bank version, where containment either
     * way counts. For example, the keyword "X Bank" matches the incoming name "X Bank Branch", and
     * the incoming name "X" matches that keyword too.
     */
    public static boolean isSameBank(BankAcnt acnt, String incomeBankName) {
        String bankVersionID = acnt.getBankVersionId();
        String bankName = acnt.getBankName();
        if (bankName.equals(incomeBankName)
                || incomeBankName.contains(bankName)) {
            return true;
        } else {
            List<String> keyWords = BankBundleManager.getInstance().getBankKeyWords(bankVersionID);
            for (String keyWord : keyWords) {
                if (incomeBankName.contains(keyWord) ||
                        keyWord.contains(incomeBankName)) {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * A blank value on either side gives false. Otherwise equality or containment either way
     * counts, so "Shanghai" matches "Shanghai City".
     */
    public static boolean isSameCity(BankAcnt acnt, String incomeCity) {
        String payCity = acnt.getCity();
        if (StrUtil.isBlank(payCity) || StrUtil.isBlank(incomeCity)) {
            return false;
        }
        if (payCity.equals(incomeCity) || payCity.contains(incomeCity) ||
                incomeCity.contains(payCity)) {
            return true;
        }
        return false;
    }

    /**
     * Assigns one bank batch ID to the whole slice and a bank detail ID to each record. It prefers
     * the bank version's registered creators and falls back to Sequence values. It also moves
     * every record to PACKAGED.
     */
    private static void addBankSeqID(String bankVersionID, List<NotePayableInfo> infos) {
        String bankBatchSeqID = "";
        IBankBatchSeqIDCreator bankBatchSeqIDCreator =
                BankBundleManager.getInstance().getBatchSeqIdImplOrNull(bankVersionID);
        if (StringUtils.isEmpty(bankBatchSeqID)) {
            if (Objects.nonNull(bankBatchSeqIDCreator)) {
                bankBatchSeqID = bankBatchSeqIDCreator.getBankBatchSeqID();
            } else {
                bankBatchSeqID = Sequence.gen16Sequence();
            }

            // The batch ID is also written to the EBContext, so after packagePay the context holds
            // the ID of whichever slice ran last.
            EBContext.getContext().setBizSeqID(bankBatchSeqID);
        }
        for (NotePayableInfo info : infos) {
            info.setBankBatchSeqId(bankBatchSeqID);
            info.setStatus(PaymentState.PACKAGED.getId());
            info.setStatusName(PaymentState.PACKAGED.getEnName());
            info.setStatusMsg(PaymentState.PACKAGED.getCnName());
            IBankDetailSeqIDCreator bankDetailSeqIDCreator =
                    BankBundleManager.getInstance()
                            .getDetailSeqIdImplOrNull(bankVersionID);
            String bankDetailSeqID;
            if (Objects.nonNull(bankDetailSeqIDCreator)) {
                bankDetailSeqID = bankDetailSeqIDCreator.getBankDetailSeqID();
            } else {
                bankDetailSeqID = Sequence.genSequence();
            }
            info.setBankDetailSeqId(bankDetailSeqID);
        }
    }

    /**
     * The list must be non-empty, because the bank version is read from its first record and used
     * for all records. Records are grouped by implClassName, and each group is sliced by its
     * INotePayable batch size. The result is a HashSet, so slice order is not kept.
     */
    public static Set<List<NotePayableInfo>> packagePay(List<NotePayableInfo> paymentInfos) {
        String bankVersionID = paymentInfos.get(0).getBankVersionID();
        Set<List<NotePayableInfo>> result = new HashSet<>();
        Map<String, List<NotePayableInfo>> maps = Maps.newHashMap();
        for (NotePayableInfo info : paymentInfos) {
            String implClassName = info.getImplClassName();
            if (maps.containsKey(implClassName)) {
                List<NotePayableInfo> infos = maps.get(implClassName);
                infos.add(info);
            } else {
                List<NotePayableInfo> infos = Lists.newArrayList(info);
                maps.put(implClassName, infos);
            }
        }
        for (Map.Entry<String, List<NotePayableInfo>> entry : maps.entrySet()) {
            String implClass = entry.getKey();
            List<NotePayableInfo> infos = entry.getValue();
            INotePayable pay = BankBundleManager.getInstance().getImplByClassName(bankVersionID, INotePayable.class, implClass);
            int batchSize = pay.getBatchSize();
            // A batch size of zero or less becomes 1, which means one record per slice and keeps
            // the loop from stepping by zero.
            if (batchSize < 1) {
                batchSize = 1;
            }
            if (infos.size() <= batchSize) {
                addBankSeqID(bankVersionID, infos);
                result.add(infos);
                continue;
            }
            // With batch size 3 and 7 records, the slices cover indexes 0–2, 3–5 and 6, with the
            // last end capped at 7. The slices are subList views backed by the group list.
            for (int startIndex = 0; startIndex < infos.size(); startIndex += batchSize) {
                int endIndex = startIndex + batchSize;
                if (endIndex > infos.size()) {
                    endIndex = infos.size();
                }
                List<NotePayableInfo> temp = infos.subList(startIndex, endIndex);
                result.add(temp);
                addBankSeqID(bankVersionID, temp);
            }
        }
        return result;
    }
}
