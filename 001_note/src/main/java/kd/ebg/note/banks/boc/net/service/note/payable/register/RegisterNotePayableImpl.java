/*
 * Registers a new note as b2e0528, one note per request. pack first ensures an external system ID,
 * then builds the body from the drawer, amount, currency, due date, payee, acceptor and the
 * auto-prompt flags. On success the base class stores queryType "register", and
 * QueryRegisterNotePayableImpl looks the note up, since the bank assigns the note number later.
 */
package kd.ebg.note.banks.boc.net.service.note.payable.register;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.note.payable.AbstractSubmitNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 出票登记（b2e0528），一笔一个请求。以外部系统ID（obssid）登记，票号由出票查询（b2e0529）返回。
 */
public class RegisterNotePayableImpl extends AbstractSubmitNotePayableImpl {

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryRegisterNotePayableImpl.class;
    }

    @Override
    public String getBizCode() {
        return "b2e0528";
    }

    @Override
    public String getBizDesc() {
        return "出票登记";
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        NotePayableInfo info = infos.get(0);
        // 外部系统ID：未指定时取银行明细流水号，出票查询按此查找
        if (StringUtils.isEmpty(info.getObssid())) {
            EBGNotePayableUtils.setBatchNo(infos, info.getBankDetailSeqId());
        }
        return BocNetUtils.packRequest("b2e0528", rq -> {
            JDomUtils.addChild(rq, "actacn", info.getDrawerAccNo());
            JDomUtils.addChild(rq, "actname", info.getDrawerAccName());
            JDomUtils.addChild(rq, "obssid", info.getObssid());
            JDomUtils.addChild(rq, "drafttype", info.getDraftType());
            // Both amount and due date must be set. toPlainString writes the amount without an
            // exponent, so a value of 1E+4 is sent as "10000".
            JDomUtils.addChild(rq, "amount", info.getAmount().toPlainString());
            JDomUtils.addChild(rq, "currency", info.getCurrency());
            // The due date is sent as 8 digits in the pattern yyyyMMdd.
            JDomUtils.addChild(rq, "duedate", info.getDueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(rq, "trsflg", info.getTransferFlag());
            JDomUtils.addChild(rq, "toactn", info.getPayeeAccNo());
            JDomUtils.addChild(rq, "toname", info.getPayeeAccName());
            JDomUtils.addChild(rq, "tobknum", info.getPayeeBankCnaps());
            JDomUtils.addChild(rq, "tobkname", info.getPayeeBankName());
            JDomUtils.addChild(rq, "acpactn", info.getAcceptorAccNo());
            JDomUtils.addChild(rq, "acpname", info.getAcceptorAccName());
            JDomUtils.addChild(rq, "acpbknum", info.getAcceptorBankCnaps());
            JDomUtils.addChild(rq, "acpbkname", info.getAcceptorBankName());
            // 1：登记成功后自动提示承兑 / 承兑签收后自动提示收票
            JDomUtils.addChild(rq, "autoaccept", "1".equals(info.getAutoAccept()) ? "1" : "0");
            // Like autoaccept, any value other than exactly "1", null included, is sent as "0".
            JDomUtils.addChild(rq, "autoreceive", "1".equals(info.getAutoReceive()) ? "1" : "0");
            JDomUtils.addChild(rq, "remark", info.getExplanation());
        });
    }

    @Override
    protected String getQueryType(BocNetUtils.Result result) {
        // Tells the sync class that the registration itself is the business to look up.
        return "register";
    }
}
