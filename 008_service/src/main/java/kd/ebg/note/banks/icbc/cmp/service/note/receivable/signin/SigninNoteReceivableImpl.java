/*
 * Packs and parses the bank sign-in request for a receivable note, choosing the transaction by the
 * first note's operation code. Code "02" builds a BSACPT body that holds a single rd record inside
 * totals. The other codes build a flat body for BSENDO, BSPPAY or BSPCOL with sign and reject
 * fields. Both paths serialise in the request charset and sign the text, but they wrap it with
 * different head builders. parse hands the reply to ICBC_CMP_NoteParser.parsePay, the same parser
 * the BIPPAY class uses, and follow-up queries go to QuerySigninNoteReceivableImpl.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.receivable.signin;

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

public class SigninNoteReceivableImpl extends AbstractNoteReceivableImpl {
    @Override
    public long getBankInterval() {
        // Returns zero, so this class asks for no wait between bank calls.
        return 0;
    }

    @Override
    public int getBatchSize() {
        // One note per batch, which matches pack's use of element 0 and the fixed TotalNum of 1.
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        // Result queries use QuerySigninNoteReceivableImpl, whose pack maps "10" and "20" as this
        // class does and sends any other code, "02" included, as QBSPCOL.
        return QuerySigninNoteReceivableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "票据签收";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // Accepts every note.
        return true;
    }

    /**
     * BSPCOL     提示承兑签收
     * BSENDO     背书签收
     * BSPPAY     提示付款签收
     * <?xml version="1.0" encoding="GBK"?>
     * <ap>
     * <sec>
     * <sgn>XXX</sgn>
     * <cert>XXX</cert>
     * </sec>
     * <infp>
     * <pkgnm>GUAC000BSPCOL</pkgnm>
     * <ver>200000</ver>
     * <orgid>02100</orgid>
     * <sysid>01</sysid>
     * <pufn>N</pufn>
     * <bid>GUAC000BSPCOL</bid>
     * <serialno>xxxxxxxxxxxxxxxxxxxxx</serialno>
     * <stm>5</stm>
     * </infp>
     * <body>
     * <BSPCOL>
     * <TotalNum>xxxxx</TotalNum>
     * <TotalAmt>xxxxx</TotalAmt>
     * <SignTime>xxxxxxxxxxxxxxxxx</SignTime>
     * <rd>
     * <iSeqno>xxxxx </iSeqno>
     * <BillNo>xxxxxxxxxxxxxxxxxxxxx</BillNo>
     * <BillSerialNo>xxxxxxxxxxxxxxxxxxxxx</BillSerialNo>
     * <BillOpener>xxxxx</BillOpener>
     * <BillOpenAcct>xxxxx</BillOpenAcct>
     * <Account>xxxxx</Account>
     * <BillAmt>xxxxx</BillAmt>
     * <SignResult>xxxxx</SignResult>
     * </rd>
     * </BSPCOL>
     * </body>
     * </ap>
     * <p>
     * <p>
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
        // Only the first note is packed; an empty list throws IndexOutOfBoundsException.
        NoteReceivableInfo noteReceivableInfo = noteReceivableInfoList.get(0);
        String operationCode = noteReceivableInfo.getOperationCode();
        // "10" gives BSENDO, "20" gives BSPPAY and "02" gives BSACPT. Any other value keeps
        // BSPCOL, including null, because equals is called on the literal.
        String TransCode = "BSPCOL";
        if ("10".equals(operationCode)) {
            TransCode = "BSENDO";
        } else if ("20".equals(operationCode)) {
            TransCode = "BSPPAY";
        } else if ("02".equals(operationCode)) {
            TransCode = "BSACPT";
        }
        // The "02" check is repeated because BSACPT needs a different body layout and head builder
        // than the other three codes.
        if ("02".equals(operationCode)) {
            Element root = ICBC_CMP_Packer.createICBCCMPRootForPay(TransCode, noteReceivableInfo.getBankBatchSeqId());//公共请求头
            Element eb = JDomUtils.getChildElement(root, "eb");
            Element in = JDomUtils.addChild(eb, "in");

            // TotalNum is fixed at 1 and TotalAmt is the single note's converted amount, so
            // TotalAmt and rd/BillAmt carry the same string; this holds only because one note is
            // packed per call.
            JDomUtils.addChild(in, "TotalNum", "1");
            JDomUtils.addChild(in, "TotalAmt", ParserUtils.convertYuan2CentStr(noteReceivableInfo.getAmount()));
            // SignTime follows the same rule in both branches. When signDate4Test is blank it is
            // the full current yyyyMMddHHmmssSSS stamp; otherwise it is that parameter followed by
            // the current HHmmssSSS.
            String signDate4Test = RequestContextUtils.getParameter().getBankParameter("signDate4Test");

            if (StringUtils.isEmpty(signDate4Test)) {
                JDomUtils.addChild(in, "SignTime", DateTimeUtils.format(new Date(), "yyyyMMddHHmmssSSS"));
            } else {
                JDomUtils.addChild(in, "SignTime", signDate4Test + DateTimeUtils.format(new Date(), "HHmmssSSS"));
            }

            // A single rd record with iSeqno 1 describes the note; BillSerialNo is sent empty.
            Element rd = JDomUtils.addChild(in, "rd");
            JDomUtils.addChild(rd, "iSeqno", "1");
            JDomUtils.addChild(rd, "BillNo", noteReceivableInfo.getBillNo());
            JDomUtils.addChild(rd, "BillSerialNo", "");
            JDomUtils.addChild(rd, "BillOpener", noteReceivableInfo.getRegisterNmae());
            JDomUtils.addChild(rd, "BillOpenAcct", noteReceivableInfo.getRegisterAcno());
            JDomUtils.addChild(rd, "Account", noteReceivableInfo.getDrawerAccNo());
            JDomUtils.addChild(rd, "BillAmt", ParserUtils.convertYuan2CentStr(noteReceivableInfo.getAmount()));
            JDomUtils.addChild(rd, "SignResult", noteReceivableInfo.getOtherInfo());//签收状态


            String charset = RequestContextUtils.getCharset();
            String reqstMsg = JDomUtils.root2String(root, charset);//更换报文中的编码

            String msgSigned = ICBC_CMP_Packer.sign(reqstMsg);// 签名
            // This branch wraps with createMessageWithHeadNew, while the other codes use
            // createMessageWithHead; both wrap the signed text, not the raw XML.
            return ICBC_CMP_Packer.createMessageWithHeadNew(msgSigned, TransCode);
        } else {
            Element root = ICBC_CMP_Packer.createICBCCMPRootForPay(TransCode, noteReceivableInfo.getBankBatchSeqId());//公共请求头
            // The other codes share one flat body under in, built from the same note fields as the
            // "02" branch.
            Element eb = JDomUtils.getChildElement(root, "eb");


            Element in = JDomUtils.addChild(eb, "in");

            JDomUtils.addChild(in, "BillNo", noteReceivableInfo.getBillNo());
            JDomUtils.addChild(in, "BillOpenName", noteReceivableInfo.getRegisterNmae());
            JDomUtils.addChild(in, "BillOpenAcc", noteReceivableInfo.getRegisterAcno());
            JDomUtils.addChild(in, "AccNo", noteReceivableInfo.getDrawerAccNo());
            JDomUtils.addChild(in, "BillAmt", ParserUtils.convertYuan2CentStr(noteReceivableInfo.getAmount()));
            // SignFlag takes the note's otherInfo, the same field the "02" branch sends as
            // SignResult.
            JDomUtils.addChild(in, "SignFlag", noteReceivableInfo.getOtherInfo());
            // Only an otherInfo of "SU00" sends an empty RejectReason; any other value, null
            // included, sends "DC08". Addr and RejectRemark are empty in both cases.
            if ("SU00".equals(noteReceivableInfo.getOtherInfo())) {
                JDomUtils.addChild(in, "Addr", "");
                JDomUtils.addChild(in, "RejectReason", "");
                JDomUtils.addChild(in, "RejectRemark", "");
            } else {
                JDomUtils.addChild(in, "Addr", "");
                JDomUtils.addChild(in, "RejectReason", "DC08");
                JDomUtils.addChild(in, "RejectRemark", "");
            }
            // SMSFlag, RecList, PhoneList and both reserved fields are sent as empty elements, so
            // each tag is still present.
            JDomUtils.addChild(in, "SMSFlag", "");
            JDomUtils.addChild(in, "RecList", "");
            JDomUtils.addChild(in, "PhoneList", "");
            String signDate4Test = RequestContextUtils.getParameter().getBankParameter("signDate4Test");

            if (StringUtils.isEmpty(signDate4Test)) {
                JDomUtils.addChild(in, "SignTime", DateTimeUtils.format(new Date(), "yyyyMMddHHmmssSSS"));
            } else {
                JDomUtils.addChild(in, "SignTime", signDate4Test + DateTimeUtils.format(new Date(), "HHmmssSSS"));
            }
            JDomUtils.addChild(in, "ReqReserved1", "");
            JDomUtils.addChild(in, "ReqReserved2", "");


            String charset = RequestContextUtils.getCharset();
            // The signature covers exactly this serialised string, so every element must be added
            // before this point.
            String reqstMsg = JDomUtils.root2String(root, charset);//更换报文中的编码

            String msgSigned = ICBC_CMP_Packer.sign(reqstMsg);// 签名
            // The signed text is wrapped with the head for whichever of BSENDO, BSPPAY or BSPCOL
            // was chosen above.
            return ICBC_CMP_Packer.createMessageWithHead(msgSigned, TransCode);
        }
    }


    /**
     * GUCS780BIP	提示付款
     * <?xml version="1.0" encoding="GBK"?>
     * <ap>
     * <sec>
     * <rc>
     * <ret>0</ret>
     * </rc>
     * <sgn>XXX</sgn>
     * </sec>
     * <infp>
     * <pkgnm>GUCS780BIP</pkgnm>
     * <ver>200901</ver>
     * <orgid>02100</orgid>    -------------------成功才返回[可缺省]
     * <sysid>01</sysid>    -------------------成功才返回[可缺省]
     * <pufn>N</pufn>    -------------------成功才返回[可缺省]
     * <bid>GUCS780BIP</bid>
     * <serialno>xxxxxxxxxxxxxxxxxxxx</serialno>
     * <stm>14</stm>
     * </infp>
     * <rc>
     * <ret>0</ret>
     * <msg>交易成功</msg>
     * </rc>
     * <body>
     * <BIPPAYOUT>
     * <res>
     * <rseq>0</rseq>
     * <dbResult>0000</dbResult>
     * <dbText>0</dbText>
     * <cocnum>xxxxxxxxxxxxxxxxxxx</cocnum>
     * </res>
     * </BIPPAYOUT>
     * </body>
     * </ap>
     *
     * @param request
     * @param responseStr
     * @return
     */
    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> noteReceivableInfoList = request.getNoteReceivableInfos();
        // parsePay here is the same parser the BIPPAY class uses. The request's own list is
        // returned, so callers read results from those objects as parsePay leaves them.
        ICBC_CMP_NoteParser.parsePay(noteReceivableInfoList, responseStr);
        return noteReceivableInfoList;
    }
}
