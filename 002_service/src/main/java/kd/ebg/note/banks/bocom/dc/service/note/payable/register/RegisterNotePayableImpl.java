/*
 * Sends a request to issue a draft for one payable note and turns the bank's reply into a payment
 * state. pack writes an XML body under the header from packRootForNote, and chooses several fields
 * by whether the payee's or the acceptor's bank name marks the same bank. parse writes the reply
 * code onto every entry of the request list, and any code other than success leaves the state
 * unknown. QueryRegisterNotePayableImpl is returned as the paired query class.
 */
package kd.ebg.note.banks.bocom.dc.service.note.payable.register;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class RegisterNotePayableImpl extends AbstractNotePayableImpl
{
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(RegisterNotePayableImpl.class);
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
    public Class<? extends IQueryNotePayable> defaultQueryClass()
    {
        return QueryRegisterNotePayableImpl.class;
    }

    @Override
    public String getDeveloper()
    {
        return "";
    }

    @Override
    public String getBizCode()
    {
        return "420201";
    }

    @Override
    public String getBizDesc()
    {
        return "出票处理-票据签发(420201)";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo)
    {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag)
    {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        // Only the first entry is packed, which matches the batch size of 1 above.
        NotePayableInfo paymentInfo = infos.get(0);

        // The transaction code passed to the header is the same value getBizCode returns, and the
        // entry's detail sequence id goes in with it.
        Element root = BOCOM_DC_NotePacker.packRootForNote("420201", paymentInfo.getDetailSeqId());
        Element body = JDomUtils.addChild(root, "body");

        JDomUtils.addChild(body, "DrwrAcctId", paymentInfo.getDrawerAccNo());
        JDomUtils.addChild(body, "Tp", paymentInfo.getDraftType());
        // String concatenation sends the amount in its default text form.
        JDomUtils.addChild(body, "IsseAmt", paymentInfo.getAmount()+"");
        JDomUtils.addChild(body, "Ccy", paymentInfo.getCurrency());

        String signDate4Test = RequestContextUtils.getParameter().getBankParameter("signDate4Test");
        boolean isProduction = StringUtils.isEmpty(signDate4Test);
        // The due date is written as eight digits, year then month then day.
        JDomUtils.addChild(body, "DueDt", infos.get(0).getDueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));

        JDomUtils.addChild(body, "BanEndrsmtMk", paymentInfo.getTransferFlag());

        boolean isSameBank=false;
        // The payee counts as same-bank when its bank name contains any of three fixed substrings;
        // a null name counts as another bank.
        if (paymentInfo.getPayeeBankName()!=null&&(paymentInfo.getPayeeBankName().contains("交行")
                ||paymentInfo.getPayeeBankName().contains("交通银行")||paymentInfo.getPayeeBankName().contains("交通行"))){
            isSameBank=true;
        }
        JDomUtils.addChild(body, "PyeeBankFlg", isSameBank?"0":"1");//如果是交行，这个设置为0
        JDomUtils.addChild(body, "PyeeAcctId", paymentInfo.getPayeeAccNo());

        // For a same-bank payee the name and clearing-code tags are still sent, but empty.
        // Otherwise they carry the payee name and its CNAPS code.
        if (isSameBank) {
            JDomUtils.addChild(body, "PyeeNm", "");
            JDomUtils.addChild(body, "PyeeAcctSvcr","");
        }
        else {
            JDomUtils.addChild(body, "PyeeNm", paymentInfo.getPayeeAccName());
            JDomUtils.addChild(body, "PyeeAcctSvcr", paymentInfo.getPayeeBankCnaps());
        }

        // The three credit-rating tags are always present and empty.
        JDomUtils.addChild(body, "DrwrCdtRatgs", "");
        JDomUtils.addChild(body, "CdtRatgAgcy", "");
        JDomUtils.addChild(body, "CdtRatgDueDt", "");

        boolean isAcceptSameBank=false;
        // This is the same substring test as for the payee, applied to the acceptor bank name. It
        // drives AccptrBankFlg and the three acceptor tags below.
        if (paymentInfo.getAcceptorBankName()!=null&&(paymentInfo.getAcceptorBankName().contains("交行")
                ||paymentInfo.getAcceptorBankName().contains("交通银行")||paymentInfo.getAcceptorBankName().contains("交通行"))){
            isAcceptSameBank=true;
        }
        JDomUtils.addChild(body, "AccptrBankFlg", isAcceptSameBank?"0":"1");
        // The acceptor account is blanked only when the draft type is exactly AC01 and the
        // acceptor is same-bank. Every other combination sends the acceptor account number.
        if ("AC01".equals(paymentInfo.getDraftType()) && isAcceptSameBank){
            JDomUtils.addChild(body, "AccptrAcctId", "");
        }else{
            JDomUtils.addChild(body, "AccptrAcctId", paymentInfo.getAcceptorAccNo());
        }

        if (isAcceptSameBank) {
            JDomUtils.addChild(body, "AccptrNm", "");
            JDomUtils.addChild(body, "AccptrAcctSvcr","");
        }
        else {
            JDomUtils.addChild(body, "AccptrNm", paymentInfo.getAcceptorAccName());
            JDomUtils.addChild(body, "AccptrAcctSvcr",paymentInfo.getAcceptorBankCnaps());
        }



        JDomUtils.addChild(body, "RmrkByPropsr", paymentInfo.getExplanation());
        String encoding = RequestContextUtils.getCharset();
        // The XML is serialized in the request context's charset and without an XML declaration.
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr)
    {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);

        //成功
        if ("0000".equals(rsp.getResponseCode())) {
            // Only the exact code 0000 marks the entries as submitted. Any other code, including a
            // null one, falls through to UNKNOWN below.
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, rsp.getResponseCode(), rsp.getResponseMessage());

            //需要解析回单号出来
            Element body = ap.getChild("body");
            Element head = ap.getChild("head");

            String flwNo = body.getChildTextTrim("FlwNo");
            logger.info("返回的网银流水号为："+flwNo);
            // The returned flow number is stored on the first entry only, matching the single note
            // that was sent. The request number from the header is only logged.
            notePayableInfos.get(0).setRspserialno(flwNo);
            String req_no = head.getChildTextTrim("req_no");
            logger.info("企业凭证号为："+req_no);

            return notePayableInfos;
        }

        /**
         * 设置为未知,需要查询进一步确认交易状态。
         */
        EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());

        return notePayableInfos;
    }
}
