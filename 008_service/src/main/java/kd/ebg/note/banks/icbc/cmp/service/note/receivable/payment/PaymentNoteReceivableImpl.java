/*
 * Builds and reads the bank's BIPPAY request for a receivable note, the transaction this class
 * describes as 提示付款. pack takes the first NoteReceivableInfo of the request and lays its fields
 * into an XML body under the common header's eb element. It then serialises the body in the
 * request charset, signs it through ICBC_CMP_Packer and wraps it with a transaction head. parse
 * hands the bank's reply and the request's list to ICBC_CMP_NoteParser.parsePay and returns that
 * same list. Follow-up result queries go through QueryPaymentNoteReceivableImpl, which
 * defaultQueryClass names.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.receivable.payment;

import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NoteParser;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Packer;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.utils.ParserUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class PaymentNoteReceivableImpl extends AbstractNoteReceivableImpl  {
    @Override
    public long getBankInterval() {
        // Returns zero, so this class asks for no wait between bank calls.
        return 0;
    }

    @Override
    public int getBatchSize() {
        // One note per batch, which matches pack reading only index 0 of the request's list.
        return 1;
    }
    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        // Links each BIPPAY submission to the class that packs and reads the QBIPPAY result query.
        return QueryPaymentNoteReceivableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "BIPPAY";
    }

    @Override
    public String getBizDesc() {
        return "提示付款";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;//不管是哪个企业都走这个
    }

    /**
     * GUCS780BIP	提示付款
     * <?xml version="1.0" encoding="GBK"?>
     * <ap>
     * <sec>
     * <sgn>XXX</sgn>
     * <cert>XXX</cert>
     * </sec>
     * <infp>
     * <pkgnm>GUCS780BIP</pkgnm>
     * <ver>200901</ver>
     * <orgid>02100</orgid>
     * <sysid>01</sysid>
     * <pufn>N</pufn>
     * <bid>GUCS780BIP</bid>
     * <serialno></serialno>
     * <stm>8</stm>
     * </infp>
     * <body>
     * <BIPPAYIN>
     * <MstSeqno></MstSeqno>
     * <BillNo></BillNo>
     * <BillOpenName></BillOpenName>
     * <BillOpenAcc></BillOpenAcc>
     * <AccNo></AccNo>
     * <BillAmt></BillAmt>
     * <DueFlag></DueFlag>
     * <ValueDate></ValueDate>
     * <OnlineFlag></OnlineFlag>
     * <Reason></Reason>
     * <SMSFlag></SMSFlag>
     * <RecList></RecList>
     * <PhoneList></PhoneList>
     * <SignTime></SignTime>
     * <ReqReserved1></ReqReserved1>
     * <ReqReserved2></ReqReserved2>
     * </BIPPAYIN>
     * </body>
     * </ap>
     *
     * @param request 只取第1个票据信息组包
     * @param pageTag
     * @return
     */
    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        List<NoteReceivableInfo> noteReceivableInfoList = request.getNoteReceivableInfos();
        // Only the first note is packed; an empty list makes get(0) throw
        // IndexOutOfBoundsException before anything is built.
        NoteReceivableInfo noteReceivableInfo = noteReceivableInfoList.get(0);

        String TransCode = "BIPPAY";
        // The note's batch sequence id goes into the header builder here, whereas the query class
        // builds its root with createICBCCMPRoot and no id.
        Element root = ICBC_CMP_Packer.createICBCCMPRootForPay(TransCode, noteReceivableInfo.getBankBatchSeqId());//公共请求头
        // The in element is attached beneath the eb child that the header builder placed in the
        // root.
        Element eb = root.getChild("eb");


        Element in = JDomUtils.addChild(eb, "in");

        JDomUtils.addChild(in, "BillNo", noteReceivableInfo.getBillNo());
        JDomUtils.addChild(in, "BillOpenName", noteReceivableInfo.getRegisterNmae());
        JDomUtils.addChild(in, "BillOpenAcc", noteReceivableInfo.getRegisterAcno());
        JDomUtils.addChild(in, "AccNo", noteReceivableInfo.getDrawerAccNo());
        // The note's amount is passed through ParserUtils.convertYuan2CentStr, and BillAmt carries
        // whatever string that helper returns.
        JDomUtils.addChild(in, "BillAmt", ParserUtils.convertYuan2CentStr(noteReceivableInfo.getAmount()));
        // DueFlag, ValueDate, SMSFlag, RecList, PhoneList and both reserved fields are sent as
        // empty elements, so every tag still appears in the body.
        JDomUtils.addChild(in, "DueFlag","");
        JDomUtils.addChild(in, "ValueDate","");
        JDomUtils.addChild(in, "OnlineFlag", noteReceivableInfo.getOtherInfo());//在线否标识
        JDomUtils.addChild(in, "Reason",noteReceivableInfo.getExplanation());
        JDomUtils.addChild(in, "SMSFlag", "");
        JDomUtils.addChild(in, "RecList", "");
        JDomUtils.addChild(in, "PhoneList", "");
        // When the bank parameter signDate4Test is blank, SignTime is the full current stamp in
        // yyyyMMddHHmmssSSS, which is 17 digits. Otherwise it is the parameter followed by the
        // current HHmmssSSS, so a configured string D yields D plus 9 time digits.
        String signDate4Test = RequestContextUtils.getParameter().getBankParameter("signDate4Test");
        if (StringUtils.isEmpty(signDate4Test)) {
            JDomUtils.addChild(in, "SignTime", DateTimeUtils.format(new Date(), "yyyyMMddHHmmssSSS"));
        } else {
            JDomUtils.addChild(in, "SignTime", signDate4Test + DateTimeUtils.format(new Date(), "HHmmssSSS"));
        }
        JDomUtils.addChild(in, "ReqReserved1", "");
        JDomUtils.addChild(in, "ReqReserved2", "");

        String charset = RequestContextUtils.getCharset();
        // The signature is computed over this exact string, so any element added to root after
        // this point would not be covered by it.
        String reqstMsg = JDomUtils.root2String(root, charset);//更换报文中的编码

        String msgSigned = ICBC_CMP_Packer.sign(reqstMsg);// 签名
        // The signed text, not the raw XML, is wrapped with the head for transaction code BIPPAY.
        return ICBC_CMP_Packer.createMessageWithHead(msgSigned, TransCode);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> noteReceivableInfoList = request.getNoteReceivableInfos();
        // The request's own list is handed to parsePay and returned as the same reference, so
        // callers read the results from those objects as parsePay leaves them.
        ICBC_CMP_NoteParser.parsePay(noteReceivableInfoList, responseStr);
        return noteReceivableInfoList;
    }

}
