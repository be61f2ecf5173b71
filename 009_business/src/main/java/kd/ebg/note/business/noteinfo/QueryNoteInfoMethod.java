/*
 * Runs a note-information query for one account. It checks query permission, looks up the
 * bank-specific INoteInfo implementation by the account's bank version, and copies the client
 * request into a bank request. It calls the bank while holding an FEP access taken for the bank
 * version and login, then reduces the bank reply to a client NoteInfoResponse. The MDC key
 * "bussiness_type" is "bussiness_bank" during the call and is set back to "bussiness_process" on
 * every exit. The access is released in finally whether the call succeeds or fails.
 */
package kd.ebg.note.business.noteinfo;

import java.net.MalformedURLException;

import kd.ebg.note.business.noteinfo.atomic.INoteInfo;
import kd.ebg.note.business.noteinfo.bank.BankNoteInfoBody;
import kd.ebg.note.business.noteinfo.bank.BankNoteInfoRequest;
import kd.ebg.note.business.noteinfo.bank.EBBankNoteInfoResponse;
import kd.ebg.note.business.util.AccessUtils;
import kd.ebg.note.common.entity.biz.noteinfo.DetailResponseBody;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoResponse;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankHeader;
import kd.ebg.note.common.framework.biz.EBServiceMethod;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.BankBundleManager;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.lock.FEPAccess;
import kd.ebg.note.common.framework.lock.FEPAccessUtil;
import kd.ebg.note.common.model.BankAcnt;

import org.slf4j.MDC;

public class QueryNoteInfoMethod implements EBServiceMethod<NoteInfoRequest, NoteInfoResponse> {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(QueryNoteInfoMethod.class);


    @Override
    public NoteInfoResponse executeClientRequest(NoteInfoRequest request, EBContext ctx) throws MalformedURLException {
        AccessUtils.checkQueryAllowed(ctx);

        EBContext.initParameter();
        FEPAccess access = null;
        // The implementation is chosen from the account held in EBContext, read after
        // initParameter. This lookup sits outside the try, so a failure here is not turned into a
        // pre-check exception, and no access is held yet.
        INoteInfo biz = BankBundleManager.getInstance().getImpl(EBContext.getContext()
                .getBankAcnt().getBankVersionId(), INoteInfo.class, request);
        EBBankNoteInfoResponse ebBankNoteInfoResponse;
        try {
            MDC.put("bussiness_type", "bussiness_bank");
            // The access is taken inside the try so that finally always reaches release. If
            // access() itself throws, the variable is still null when release runs.
            access = FEPAccessUtil.access(ctx.getBankVersionID(), ctx.getBankLoginID());
            ebBankNoteInfoResponse = biz.noteInfo(buildRequest(ctx.getAcnt(), request));

        } catch (Exception e) {
            MDC.put("bussiness_type", "bussiness_process");
            // Any failure while taking the access, building the request or calling the bank is
            // rethrown as a pre-check exception, and the caught exception is passed along.
            throw EBExceiptionUtil.preCheckException("查询过程发生异常", e);
        } finally {
            MDC.put("bussiness_type", "bussiness_process");
            FEPAccessUtil.release(access);
        }
        // buildResponse runs after the access has been released and outside the try, so a failure
        // while mapping the reply is not wrapped.
        return buildResponse(ebBankNoteInfoResponse);
    }

    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return "queryNoteInfo";
    }

    public String register() {
        return null;
    }

    /**
     * 构建具体的银行报文信息
     */
    private BankNoteInfoRequest buildRequest(BankAcnt acnt, NoteInfoRequest noteInfoRequest) {
        BankNoteInfoRequest bankNoteInfoRequest = new BankNoteInfoRequest();

        BankHeader bankHeader = new BankHeader();
        BankNoteInfoBody body = new BankNoteInfoBody();

        bankNoteInfoRequest.setHeader(bankHeader);
        bankNoteInfoRequest.setBody(body);

        // The header fields are copied one for one from the client header, with three exceptions.
        // Bank version and login ID come from the account, and the sequence ID comes from the
        // client's log business sequence ID.
        bankHeader.setAcnt(acnt);
        bankHeader.setBizType(noteInfoRequest.getHeader().getBizType());
        bankHeader.setSubBizType(noteInfoRequest.getHeader().getSubBizType());
        bankHeader.setClientName(noteInfoRequest.getHeader().getClientName());
        bankHeader.setClientVersion(noteInfoRequest.getHeader().getClientVersion());
        bankHeader.setExtData(noteInfoRequest.getHeader().getExtData());
        bankHeader.setBankVersionID(acnt.getBankVersionId());
        bankHeader.setBankLoginID(acnt.getBankLoginId());
        bankHeader.setBizSeqID(noteInfoRequest.getHeader().getLogBizSeqID());
        bankHeader.setCustomerID(noteInfoRequest.getHeader().getCustomId());

        // Only these seven body fields reach the bank. Every other body field keeps its declared
        // default, and a null from the client replaces the default unchanged.
        bankNoteInfoRequest.getBody().setNoteNo(noteInfoRequest.getBody().getNoteNo());
        bankNoteInfoRequest.getBody().setAmount(noteInfoRequest.getBody().getAmount());
        bankNoteInfoRequest.getBody().setDiscountRate(noteInfoRequest.getBody().getDiscountRate());
        bankNoteInfoRequest.getBody().setDiscountAmount(noteInfoRequest.getBody().getDiscountAmount());
        bankNoteInfoRequest.getBody().setDueDate(noteInfoRequest.getBody().getDueDate());
        bankNoteInfoRequest.getBody().setPayRateType(noteInfoRequest.getBody().getPayRateType());
        bankNoteInfoRequest.getBody().setIncreaseRate(noteInfoRequest.getBody().getIncreaseRate());
        return bankNoteInfoRequest;
    }

    /**
     * 把银行返回的数据给到我们的EB数据模型中
     */
    private NoteInfoResponse buildResponse(EBBankNoteInfoResponse ebBankNoteInfoResponse) {

        // Only note number, discount rate, discount amount and amount are carried back. No
        // response header is set here.
        NoteInfoResponse noteInfoResponse = new NoteInfoResponse();

        DetailResponseBody body = new DetailResponseBody();
        noteInfoResponse.setBody(body);
        body.setNoteNo(ebBankNoteInfoResponse.getBody().getNoteNo());
        body.setDiscountRate(ebBankNoteInfoResponse.getBody().getDiscountRate());
        body.setDiscountAmount(ebBankNoteInfoResponse.getBody().getDiscountAmount());
        body.setAmount(ebBankNoteInfoResponse.getBody().getAmount());

        return noteInfoResponse;
    }

}
