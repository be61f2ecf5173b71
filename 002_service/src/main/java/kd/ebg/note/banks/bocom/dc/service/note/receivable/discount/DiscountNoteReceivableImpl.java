/*
 * Submits a discount application for one receivable note and maps the bank's reply code to a
 * payment state. pack builds the XML body under the header from packRootForNote, using the payee
 * fields as the discounting bank. It decides several tags by whether the payee's and the
 * acceptor's bank names mark the same bank. parse sets SUBMITED, FAIL or UNKNOWN on every entry of
 * the request list, and QueryDiscountNoteReceivableImpl is the default follow-up query.
 */
package kd.ebg.note.banks.bocom.dc.service.note.receivable.discount;

import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_Parser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.DateUtil;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class DiscountNoteReceivableImpl extends AbstractNoteReceivableImpl
{
    @Override
    public long getBankInterval()
    {
        return 0;
    }

    @Override
    public int getBatchSize()
    {
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass()
    {
        return QueryDiscountNoteReceivableImpl.class;
    }

    @Override
    public String getDeveloper()
    {
        return "";
    }

    @Override
    public String getBizCode()
    {
        return "420303";
    }

    @Override
    public String getBizDesc()
    {
        return "收票处理-票据贴现（420303）";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo)
    {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag)
    {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        // Only the first entry is packed, which matches the batch size of 1.
        NoteReceivableInfo receivableInfo = noteReceivableInfos.get(0);
        Element root = BOCOM_DC_NotePacker.packRootForNote("420303", receivableInfo.getDetailSeqId());
        Element body = JDomUtils.addChild(root, "body");

        // The drawer account is sent as the query account, and the bill number as the note id.
        JDomUtils.addChild(body, "QryAcct", receivableInfo.getDrawerAccNo());
        JDomUtils.addChild(body, "IdNb", receivableInfo.getBillNo());

        boolean isSameBank=false;
        // The acceptor and the payee are each tested for same-bank by looking for any of three
        // fixed substrings in their bank name; a null name counts as another bank.
        if (receivableInfo.getAcceptorBankName()!=null&&(receivableInfo.getAcceptorBankName().contains("交行")
                ||receivableInfo.getAcceptorBankName().contains("交通银行")||receivableInfo.getAcceptorBankName().contains("交通行"))){
            isSameBank=true;
        }
        boolean isSameBankPayee=false;
        if (receivableInfo.getPayeeBankName()!=null&&(receivableInfo.getPayeeBankName().contains("交行")
                ||receivableInfo.getPayeeBankName().contains("交通银行")||receivableInfo.getPayeeBankName().contains("交通行"))){
            isSameBankPayee=true;
        }

        // BankFlg1 follows the payee bank and BankFlg2 follows the acceptor bank, each 0 for
        // same-bank and 1 otherwise.
        JDomUtils.addChild(body, "BankFlg1", isSameBankPayee ? "0" : "1");
        JDomUtils.addChild(body, "BankFlg2", isSameBank ? "0" : "1");

        // The payee's bank name, CNAPS code and account are what this message sends as the
        // discounting bank.
        JDomUtils.addChild(body, "DscntBkNm", receivableInfo.getPayeeBankName());
        JDomUtils.addChild(body, "DscntBkAcctSvcr", receivableInfo.getPayeeBankCnaps());
        JDomUtils.addChild(body, "DscntBkAcctId", receivableInfo.getPayeeAccNo());

        JDomUtils.addChild(body, "AcctId", receivableInfo.getAcceptorAccNo());

        //贴现行为交行时RpdMk填写RM00
        if (isSameBankPayee) {
            JDomUtils.addChild(body, "RpdMk", "RM00");
        }
        else {
            // Otherwise the entry's operation code is passed through unchanged.
            JDomUtils.addChild(body, "RpdMk", receivableInfo.getOperationCode());
        }

        String signDate4Test = RequestContextUtils.getParameter().getBankParameter("signDate4Test");
        boolean isProduction = StringUtils.isEmpty(signDate4Test);
        // The application date is today's date formatted by DateUtil, unless the bank parameter
        // signDate4Test is non-empty; in that case that string is sent as it is.
        if (isProduction)
        {
            JDomUtils.addChild(body, "DsAppDt", DateUtil.formatDate(new Date()));//贴现申请日期
        }
        else
        {
            JDomUtils.addChild(body, "DsAppDt", signDate4Test);//贴现申请日期
        }
        JDomUtils.addChild(body, "IntrstRate", receivableInfo.getDisCountRate());
        JDomUtils.addChild(body, "Amt", receivableInfo.getDisCountAmount());//贴现金额
        JDomUtils.addChild(body, "BanEndrsmtMk", receivableInfo.getTransferFlag());

        // SttlmMk is SM00 only when autoAccept is exactly 0 and either the payee bank is another
        // bank or the acceptor is same-bank. For example, autoAccept 0 with a same-bank payee and
        // an other-bank acceptor gives SM01, and any autoAccept other than 0 always gives SM01.
        if (("0".equals(receivableInfo.getAutoAccept()) && !isSameBankPayee) || ("0".equals(receivableInfo.getAutoAccept()) && isSameBank)) {
            JDomUtils.addChild(body, "SttlmMk", "SM00");
        }
        else {
            JDomUtils.addChild(body, "SttlmMk", "SM01");
        }

        // The Rpd tags, TxlCtrctNb and InvcNb are always sent empty.
        JDomUtils.addChild(body, "RpdOpenDt", "");
        JDomUtils.addChild(body, "RpdDueDt", "");
        JDomUtils.addChild(body, "RpdIntrstRate", "");
        JDomUtils.addChild(body, "RpdAmt", "");
        JDomUtils.addChild(body, "TxlCtrctNb", "");
        JDomUtils.addChild(body, "InvcNb", "");
        JDomUtils.addChild(body, "RmrkByPropsr", receivableInfo.getExplanation());//用途
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr)
    {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);

        //成功
        if ("0000".equals(rsp.getResponseCode()))
        {
            // Only the exact code 0000 marks every entry as submitted; no body fields of the reply
            // are read.
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUBMITED, rsp.getResponseCode(), rsp.getResponseMessage());
        }
        else if ("9157".equals(rsp.getResponseCode()) || "9150".equals(
                rsp.getResponseCode()) || "9151".equals(
                rsp.getResponseCode()) || "9292".equals(rsp.getResponseCode()))
        {
            // Exactly four codes, 9157, 9150, 9151 and 9292, are treated as definite failures.
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.FAIL, rsp.getResponseCode(), rsp.getResponseMessage());
        }
        else
        {
            /**
             * 设置为未知,需要查询进一步确认交易状态。
             */
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.UNKNOWN, "银行返回非正常状态码，需要人工确认交易状态", rsp.getResponseCode(), rsp.getResponseMessage());
        }

        // The request's own list is returned in every branch, carrying whichever state was set
        // above. Any other code, null included, ends as UNKNOWN, and that branch adds a fixed note
        // asking for manual confirmation of the transaction state.
        return noteReceivableInfos;
    }
}
