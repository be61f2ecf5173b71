/*
 * Handles a queryNoteDetail request for a bank account. It checks query access, throttles "hold"
 * queries, and picks the INoteDetail implementation for the account's bank version. The bank call
 * runs while an FEP access slot is held, and the result is mapped to the client response.
 * buildRequest copies header fields and parses yyyyMMdd date strings into LocalDate. buildResponse
 * stamps every detail with CNY and counts them. The MDC key "bussiness_type" is bussiness_bank
 * during the bank call and bussiness_process afterwards.
 */
package kd.ebg.note.business.noteDetail;

import java.net.MalformedURLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kd.ebg.note.business.noteDetail.atomic.INoteDetail;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.business.util.AccessUtils;
import kd.ebg.note.common.cache.CosmicCache;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.DetailResponseBody;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailResponse;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankHeader;
import kd.ebg.note.common.framework.biz.EBServiceMethod;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.BankBundleManager;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.lock.FEPAccess;
import kd.ebg.note.common.framework.lock.FEPAccessUtil;
import kd.ebg.note.common.model.BankAcnt;

import org.slf4j.MDC;

public class NoteDetailMethod implements EBServiceMethod<NoteDetailRequest, NoteDetailResponse> {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(NoteDetailMethod.class);

    /**
     * Throttles first, then calls the bank, then converts the result. Only the bank-call phase is
     * wrapped in exception translation.
     */
    @Override
    public NoteDetailResponse executeClientRequest(NoteDetailRequest request, EBContext context) throws MalformedURLException {
        AccessUtils.checkQueryAllowed(context);

        String customId = context.getCustomID();
        BankAcnt bankAcnt = context.getBankAcnt();

        // Only the "hold" sub-business is throttled.
        if("hold".equals(context.getSubBizName())){
            // For example, customId "C1", account "622", draftType "AC01" and pageNum 1 give
            // "C1|622noteDetailholdAC011". Another page or draft type therefore gets its own
            // ten-minute window.
            String noteDetailKey = customId + "|" + bankAcnt.getAccNo() + "noteDetail"
                    + context.getSubBizName() + request.getBody().getDraftType() + request.getBody().getPageNum();
            String cache_token = CosmicCache.get(noteDetailKey);
            if (StringUtils.isNotEmpty(cache_token)) {
                throw EBExceiptionUtil.serviceException("同一账号十分钟内只能查询一次，请稍后再试");
            } else {
                // A non-null result from putIfAbsentWithExpire is treated as the key already being
                // present. The key is written before the bank call and nothing here removes it, so
                // a failed query still blocks the same query for 600 seconds.
                if (CosmicCache.putIfAbsentWithExpire(noteDetailKey, noteDetailKey, 600, TimeUnit.SECONDS) != null) {
                    throw EBExceiptionUtil.serviceException("同一账号十分钟内只能查询一次，请稍后再试");
                }
            }
        }

        EBContext.initParameter();
        FEPAccess access = null;

        // The implementation is chosen by the bank version id of the account held in the static
        // context, and the request is passed along to the lookup.
        INoteDetail detail = BankBundleManager.getInstance().
                getImpl(EBContext.getContext().getBankAcnt().getBankVersionId(), INoteDetail.class, request);
        EBBankDetailResponse response;
        try {
            MDC.put("bussiness_type", "bussiness_bank");
            // access is acquired inside the try so the finally releases it. If acquisition itself
            // throws, access stays null and release receives null.
            access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());
            response = detail.detail(buildRequest(context.getAcnt(), request));
        }catch (EBServiceException e) {
            MDC.put("bussiness_type", "bussiness_process");
            throw e;
        }catch (Exception e2) {
            MDC.put("bussiness_type", "bussiness_process");
            throw EBExceiptionUtil.serviceException("查询异常", e2);
        }finally {
            MDC.put("bussiness_type", "bussiness_process");
            FEPAccessUtil.release(access);
        }

        NoteDetailResponse noteDetailResponse = buildResponse(response);
        return noteDetailResponse;
    }

    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return "queryNoteDetail";
    }

    public String register() {
        return null;
    }

    /**
     * Header fields come from the client request header, except the bank version and login ids,
     * which are taken from acnt.
     */
    private BankNoteDetailRequest buildRequest(BankAcnt acnt, NoteDetailRequest detailRequest) {
        BankNoteDetailRequest request = new BankNoteDetailRequest();
        BankHeader header = new BankHeader();
        BankNoteDetailRequestBody body = new BankNoteDetailRequestBody();
        request.setHeader(header);
        request.setBody(body);
        header.setAcnt(acnt);
        header.setBizType(detailRequest.getHeader().getBizType());
        header.setSubBizType(detailRequest.getHeader().getSubBizType());
        header.setClientName(detailRequest.getHeader().getClientName());
        header.setClientVersion(detailRequest.getHeader().getClientVersion());
        header.setExtData(detailRequest.getHeader().getExtData());
        header.setBankVersionID(acnt.getBankVersionId());
        header.setBankLoginID(acnt.getBankLoginId());
        header.setBizSeqID(detailRequest.getHeader().getLogBizSeqID());
        header.setCustomerID(detailRequest.getHeader().getCustomId());

        request.getBody().setDraftType(detailRequest.getBody().getDraftType());
        request.getBody().setTranType(detailRequest.getBody().getTranType());
        request.getBody().setNoteNo(detailRequest.getBody().getNoteNo());
        request.getBody().setPageNum(detailRequest.getBody().getPageNum());
        // Each date is parsed only when non-empty, otherwise the field stays unset. The value must
        // be eight digits, year then month then day, with no separators.
        if(!StringUtils.isEmpty(detailRequest.getBody().getStartDueDate())){
            request.getBody().setStartDueDate(
                    LocalDate.parse(detailRequest.getBody().getStartDueDate(),
                            DateTimeFormatter.ofPattern("yyyyMMdd").withLocale(Locale.CHINA))
            );
        }
        if(!StringUtils.isEmpty(detailRequest.getBody().getEndDueDate())){
            request.getBody().setEndDueDate(
                    LocalDate.parse(detailRequest.getBody().getEndDueDate(),
                            DateTimeFormatter.ofPattern("yyyyMMdd").withLocale(Locale.CHINA))
            );
        }
        if(!StringUtils.isEmpty( detailRequest.getBody().getStartIssueDate())){
            request.getBody().setStartIssueDate(
                    LocalDate.parse(detailRequest.getBody().getStartIssueDate(),
                            DateTimeFormatter.ofPattern("yyyyMMdd").withLocale(Locale.CHINA))
            );
        }
        if(!StringUtils.isEmpty(detailRequest.getBody().getEndIssueDate())){
            request.getBody().setEndIssueDate(
                    LocalDate.parse(detailRequest.getBody().getEndIssueDate(),
                            DateTimeFormatter.ofPattern("yyyyMMdd").withLocale(Locale.CHINA))
            );
        }
        return request;
    }


    /**
     * Mutates the bank's detail list in place and hands the same list to the response. A null list
     * throws a NullPointerException here, outside the exception translation above.
     */
    private NoteDetailResponse buildResponse(EBBankDetailResponse ebBankDetailResponse) {
        NoteDetailResponse detailResponse = new NoteDetailResponse();
        DetailResponseBody detailResponseBody = new DetailResponseBody();
        detailResponse.setBody(detailResponseBody);
        List<Detail> list = ebBankDetailResponse.getDetails();
        for(Detail detail : list){
            detail.setCurrency("CNY");
        }
        detailResponseBody.setDetails(list);
        // totalCount is the number of details in this response.
        detailResponseBody.setTotalCount(ebBankDetailResponse.getDetails().size());
        detailResponseBody.setKeepFlag(ebBankDetailResponse.getKeepFlag());
        return detailResponse;
    }
}
