/*
 * Builds request XML messages for note transactions: signing messages for payable and receivable
 * notes, and several status and detail queries. Each method takes an array but reads only its
 * first element. It creates a root through ICBC_CMP_Packer, fills a new "in" element under the
 * root's "eb" child, serializes the tree with the request context charset and wraps the result
 * with createMessageWithHead. Only the two packPay overloads pass the serialized XML through
 * ICBC_CMP_Packer.sign before adding the head; the query messages are sent unsigned. Both packPay
 * overloads read the "signDate4Test" bank parameter to build SignTime.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.util;

import java.util.Date;

import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.ParserUtils;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * Holds only static methods and shares no mutable state, so calls can be made in any order; each
 * method builds its message from scratch.
 */
public class ICBC_CMP_NotePacker {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ICBC_CMP_NotePacker.class);

    /**
     * 应付票据签收报文（签名后）
     * @param notePayableInfos
     * @param transCode
     * @return
     */
    public static String packPay(NotePayableInfo[] notePayableInfos, String transCode) {
        // Only index 0 is used, so an empty array throws ArrayIndexOutOfBoundsException and any
        // further notes in the array are ignored.
        NotePayableInfo notePayableInfo=notePayableInfos[0] ;
        // The amount is logged both raw and after the cent-to-yuan conversion, next to the
        // transaction code, so the two values can be compared in the log.
        logger.info(transCode+",amount:"+notePayableInfo.getAmount());
        logger.info(transCode+",BillAmt:"+ParserUtils.convertCentStr2Yuan(notePayableInfo.getAmount().toString()).toString());

        // Unlike the other builders, this root is created with the note's bank batch sequence id
        // as well as the transaction code.
        Element root = ICBC_CMP_Packer.createICBCCMPRootForPay(transCode,notePayableInfo.getBankBatchSeqId());
        // The root is expected to already carry an "eb" child, and the request body "in" is
        // appended under it.
        Element elEb = JDomUtils.getChildElement(root, "eb");
        Element elIn = JDomUtils.addChild(elEb, "in");
        JDomUtils.addChild(elIn, "BillNo", notePayableInfo.getBillNo());
        JDomUtils.addChild(elIn, "BillOpenName", notePayableInfo.getDrawerAccName());
        // BillOpenAcc and AccNo both take the drawer account number in the payable case.
        JDomUtils.addChild(elIn, "BillOpenAcc", notePayableInfo.getDrawerAccNo());
        JDomUtils.addChild(elIn, "AccNo", notePayableInfo.getDrawerAccNo());
        // The stored amount goes through convertYuan2CentStr, so BillAmt carries the amount
        // expressed in cents as a string.
        JDomUtils.addChild(elIn, "BillAmt", ParserUtils.convertYuan2CentStr(notePayableInfo.getAmount()));
        // The sign flag and the reject fields are sent empty here, while the receivable overload
        // fills them.
        JDomUtils.addChild(elIn, "SignFlag",  "");
        JDomUtils.addChild(elIn, "Addr",  "");
        JDomUtils.addChild(elIn, "RejectReason",  "");
        JDomUtils.addChild(elIn, "RejectRemark",  "");
        JDomUtils.addChild(elIn, "SMSFlag",  "");
        JDomUtils.addChild(elIn, "RecList",  "");
        JDomUtils.addChild(elIn, "PhoneList", "");


        // 配置了测试签收日期时使用该日期，否则使用当前时间
        String signDate4Test = RequestContextUtils.getParameter().getBankParameter("signDate4Test");
        // An empty "signDate4Test" parameter means the normal path, where the whole SignTime comes
        // from the clock.
        boolean isProduct = StringUtils.isEmpty(signDate4Test);
        if(isProduct){
            // Produces a 17-character timestamp from year down to milliseconds.
            JDomUtils.addChild(elIn, "SignTime", DateTimeUtils.format(new Date(), "yyyyMMddHHmmssSSS"));
        }
        else {
            // The configured value replaces only the date part; the clock still supplies
            // HHmmssSSS, so an 8-character test date plus the 9 time characters keeps the
            // 17-character length of the normal format.
            JDomUtils.addChild(elIn, "SignTime",  signDate4Test+DateTimeUtils.format(new Date(), "HHmmssSSS"));
        }


        JDomUtils.addChild(elIn, "ReqReserved1",  "");
        JDomUtils.addChild(elIn, "ReqReserved2",  "");

        // The charset used for serializing must match the one the signature and transport expect,
        // which is why it is read from the request context rather than fixed.
        String encoding = RequestContextUtils.getCharset();
        String reqstMsg = JDomUtils.root2String(root, encoding);
        // Signing runs on the fully serialized XML, so every child, including SignTime, must be
        // added before this call or it would not be covered by the signature.
        String msgSigned = ICBC_CMP_Packer.sign(reqstMsg);
        return ICBC_CMP_Packer.createMessageWithHead(msgSigned, transCode);
    }

    /**
     * 应收票据签收报文（签名后）
     * @param noteReceivableInfos
     * @param transCode
     * @return
     */
    public static String packPay(NoteReceivableInfo[] noteReceivableInfos, String transCode) {
        // As with the payable overload, only the first note is packed.
        NoteReceivableInfo noteReceivableInfo=noteReceivableInfos[0] ;
        Element root =  ICBC_CMP_Packer.createICBCCMPRoot(transCode);
        Element elEb =  JDomUtils.getChildElement(root, "eb");
        Element elIn = JDomUtils.addChild(elEb, "in");
        JDomUtils.addChild(elIn, "BillNo", noteReceivableInfo.getBillNo());
        // For receivable notes the opener name and account come from the payee fields, while AccNo
        // uses the drawer account number.
        JDomUtils.addChild(elIn, "BillOpenName", noteReceivableInfo.getPayeeAccName());
        JDomUtils.addChild(elIn, "BillOpenAcc", noteReceivableInfo.getPayeeAccNo());
        JDomUtils.addChild(elIn, "AccNo", noteReceivableInfo.getDrawerAccNo());
        JDomUtils.addChild(elIn, "BillAmt", ParserUtils.convertYuan2CentStr(noteReceivableInfo.getAmount()));
        // 签收标志取自 otherInfo
        JDomUtils.addChild(elIn, "SignFlag",noteReceivableInfo.getOtherInfo());
        // Calling equals on the literal means a null otherInfo takes the reject branch rather than
        // throwing.
        if("SU00".equals(noteReceivableInfo.getOtherInfo())){ // 不填拒绝原因
            JDomUtils.addChild(elIn, "Addr",  "");
            JDomUtils.addChild(elIn, "RejectReason",  "");
            JDomUtils.addChild(elIn, "RejectRemark",  "");
        }else{     // 拒绝原因取自 explanation
            JDomUtils.addChild(elIn, "Addr",  "");
            // Addr and RejectRemark stay empty in both branches; only RejectReason differs.
            JDomUtils.addChild(elIn, "RejectReason",noteReceivableInfo.getExplanation());
            JDomUtils.addChild(elIn, "RejectRemark",  "");
        }
        JDomUtils.addChild(elIn, "SMSFlag",  "");
        JDomUtils.addChild(elIn, "RecList",  "");
        JDomUtils.addChild(elIn, "PhoneList", "");


        // 配置了测试签收日期时使用该日期，否则使用当前时间
        String signDate4Test = RequestContextUtils.getParameter().getBankParameter("signDate4Test");
        // Same SignTime rule as the payable overload.
        boolean isProduct = StringUtils.isEmpty(signDate4Test);
        if(isProduct){
            JDomUtils.addChild(elIn, "SignTime", DateTimeUtils.format(new Date(), "yyyyMMddHHmmssSSS"));
        }
        else {
            JDomUtils.addChild(elIn, "SignTime",  signDate4Test+DateTimeUtils.format(new Date(), "HHmmssSSS"));
        }


        JDomUtils.addChild(elIn, "ReqReserved1",  "");
        JDomUtils.addChild(elIn, "ReqReserved2",  "");

        String encoding = RequestContextUtils.getCharset();
        String reqstMsg = JDomUtils.root2String(root, encoding);
        // As in the payable case, the XML is signed before the head is added.
        String msgSigned = ICBC_CMP_Packer.sign(reqstMsg);
        return ICBC_CMP_Packer.createMessageWithHead(msgSigned, transCode);
    }

    /**
     * 开票人电子银行登记信息结果查询
     * @param notePayableInfos
     * @param transCode
     * @return
     */
    public static String packQueryStatusXml(NotePayableInfo[] notePayableInfos, String transCode){
        // Status queries use the plain root without a batch sequence id.
        Element root = ICBC_CMP_Packer.createICBCCMPRoot(transCode);
        Element elEb =  root.getChild("eb");
        Element elIn = JDomUtils.addChild(elEb, "in");
        // The query is keyed by the original batch sequence id together with the detail sequence
        // id in RefNo.
        JDomUtils.addChild(elIn, "QryfSeqno", notePayableInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(elIn, "QrySerialNo", "");
        JDomUtils.addChild(elIn, "RefNo", notePayableInfos[0].getBankDetailSeqId());
        JDomUtils.addChild(elIn, "ReqReserved1",  "");
        JDomUtils.addChild(elIn, "ReqReserved2",  "");

        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(root, encoding);
        // The serialized XML is wrapped directly, with no signing step.
        return ICBC_CMP_Packer.createMessageWithHead(requestMessage, transCode);
    }



    /**
     * 票据登记信息按照原交易流水号查询
     * @param notePayableInfos
     * @param transCode
     * @return
     */
    public static String packQueryStatus(NotePayableInfo[] notePayableInfos, String transCode){
        // Differs from packQueryStatusXml only in that it sends no RefNo, so the lookup relies on
        // the batch sequence id alone.
        Element root = ICBC_CMP_Packer.createICBCCMPRoot(transCode);
        Element elEb =  root.getChild("eb");
        Element elIn = JDomUtils.addChild(elEb, "in");
        JDomUtils.addChild(elIn, "QryfSeqno", notePayableInfos[0].getBankBatchSeqId()); //原系统流水号
        JDomUtils.addChild(elIn, "QrySerialNo", "");//原交易流水号
        JDomUtils.addChild(elIn, "ReqReserved1", "");
        JDomUtils.addChild(elIn, "ReqReserved2", "");

        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(root, encoding);
        return ICBC_CMP_Packer.createMessageWithHead(requestMessage, transCode);
    }


/**
 * 按票号查询票据信息
 * @param notePayableInfos
 * @param transCode
 * @return
 */
public static String packQueryStatusDetailInfoXml(NotePayableInfo[] notePayableInfos,String transCode){
    Element root = ICBC_CMP_Packer.createICBCCMPRoot(transCode);
    Element elEb =  root.getChild("eb");
    Element elIn = JDomUtils.addChild(elEb, "in");
    // The bill number is the only key; NextTag is left empty.
    JDomUtils.addChild(elIn, "BillNo", notePayableInfos[0].getBillNo());
    JDomUtils.addChild(elIn, "NextTag", "");
    JDomUtils.addChild(elIn, "ReqReserved1", "");
    JDomUtils.addChild(elIn, "ReqReserved2", "");

    String encoding = RequestContextUtils.getCharset();
    String requestMessage = JDomUtils.root2String(root, encoding);
    return ICBC_CMP_Packer.createMessageWithHead(requestMessage, transCode);
}

    /**
     * 票据信息查询
     * @param notePayableInfos
     * @param transCode
     * @return
     */
    public static String packQueryStatusNewXml(NotePayableInfo[] notePayableInfos, String transCode){
        Element root = ICBC_CMP_Packer.createICBCCMPRoot(transCode);
        Element elEb =  root.getChild("eb");
        Element elIn = JDomUtils.addChild(elEb, "in");
        // Every filter except BillNo is sent empty, so the query is narrowed by bill number alone.
        JDomUtils.addChild(elIn, "BillStat", "");
        JDomUtils.addChild(elIn, "DateType", "");
        JDomUtils.addChild(elIn, "BeginDate", "");
        JDomUtils.addChild(elIn, "EndDate", "");
        JDomUtils.addChild(elIn, "BillNo", notePayableInfos[0].getBillNo());
        JDomUtils.addChild(elIn, "AccType", "");
        JDomUtils.addChild(elIn, "AccNo", "");
        JDomUtils.addChild(elIn, "MinAmt", "");
        JDomUtils.addChild(elIn, "MaxAmt", "");
        JDomUtils.addChild(elIn, "NextTag", "");
        JDomUtils.addChild(elIn, "ReqReserved1", "");
        JDomUtils.addChild(elIn, "ReqReserved2", "");

        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(root, encoding);
        return ICBC_CMP_Packer.createMessageWithHead(requestMessage, transCode);
    }

    /**
     * 签收信息按照原交易流水号查询
     * @param receivableInfos
     * @param transCode
     * @return
     */
    public static String packQueryStatusXml(NoteReceivableInfo[] receivableInfos, String transCode){
        Element root = ICBC_CMP_Packer.createICBCCMPRoot(transCode);
        Element elEb =  root.getChild("eb");
        Element elIn = JDomUtils.addChild(elEb, "in");
        // For receivable notes the lookup goes the other way: QryfSeqno is empty and the serial
        // number returned in the earlier response is used as QrySerialNo.
        JDomUtils.addChild(elIn, "QryfSeqno", "");
        JDomUtils.addChild(elIn, "QrySerialNo", receivableInfos[0].getRspserialno());
        JDomUtils.addChild(elIn, "ReqReserved1", "");
        JDomUtils.addChild(elIn, "ReqReserved2", "");

        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(root, encoding);
        return ICBC_CMP_Packer.createMessageWithHead(requestMessage, transCode);
    }

    /**--查询票据信息
     * @param receivableInfos
     * @return
     */
    public static String packQueryDetailXml(NoteReceivableInfo[] receivableInfos){
        // The transaction code is fixed here rather than passed in, and the same value is used
        // both for the root and for the message head.
        String transCode = "QBIINFO";
        Element root = ICBC_CMP_Packer.createICBCCMPRoot(transCode);
        Element elEb =  root.getChild("eb");
        Element elIn = JDomUtils.addChild(elEb, "in");
        JDomUtils.addChild(elIn, "BillNo", receivableInfos[0].getBillNo());
        JDomUtils.addChild(elIn, "NextTag", "");
        JDomUtils.addChild(elIn, "ReqReserved1", "");
        JDomUtils.addChild(elIn, "ReqReserved2", "");

        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(root, encoding);
        return ICBC_CMP_Packer.createMessageWithHead(requestMessage, transCode);
    }
    /**
     * Builds the same fixed-code bill detail query as packQueryDetailXml, but takes the bill
     * number from a payable note.
     */
    public static String packQueryDetailPayableXml(NotePayableInfo[] notePayableInfos){
        String transCode = "QBIINFO";
        Element root = ICBC_CMP_Packer.createICBCCMPRoot(transCode);
        Element elEb =  root.getChild("eb");
        Element elIn = JDomUtils.addChild(elEb, "in");
        JDomUtils.addChild(elIn, "BillNo", notePayableInfos[0].getBillNo());
        JDomUtils.addChild(elIn, "NextTag", "");
        JDomUtils.addChild(elIn, "ReqReserved1", "");
        JDomUtils.addChild(elIn, "ReqReserved2", "");

        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(root, encoding);
        return ICBC_CMP_Packer.createMessageWithHead(requestMessage, transCode);
    }

}
