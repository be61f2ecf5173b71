/*
 * Builds XML request strings for bank note operations. Each public packer reads the first record
 * of its list, gets an "ap" root with a shared head from packRootForNote under a fixed trade code,
 * adds a "body" with fields from that record, and serializes the tree with the request context's
 * charset and no XML declaration. The head reads bank parameters from RequestContextUtils, so a
 * request context must be set up before any packer is called.
 */
package kd.ebg.note.banks.bocom.dc.service.note.util;

import java.util.Date;
import java.util.List;

import kd.ebg.note.common.core.utils.DateUtil;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * Holds no state; every method is static, so each call builds a fresh element tree.
 */
public class BOCOM_DC_NotePacker {

    //==========================payable=begin==================//

    public static String packQueryPayable(List<NotePayableInfo> notePayableInfos, String mesgtype) {

        //一个组织 一个单据 对应一条报文信息
        NotePayableInfo paymentInfo = notePayableInfos.get(0);
        //1 root
        Element root = packRootForNote("420105", "");
        //2 body
        Element body = JDomUtils.addChild(root, "body");
        // The query key is the record's detail sequence id. The head's req_no is generated because
        // an empty sequence is passed above.
        JDomUtils.addChild(body, "qry_no", paymentInfo.getDetailSeqId());
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

    }

    /**
     * Callers must pass at least one record, because get(0) on an empty list throws; later records
     * are ignored. Unlike the other packers, this one passes the record's own detail sequence id
     * as req_no, so the head does not get a time-based number unless that id is empty.
     */
    public static String acceptReceiveCanclePack(List<NotePayableInfo> notePayableInfos, String ActionCode) {
        //一个组织 一个单据 对应一条报文信息
        NotePayableInfo paymentInfo = notePayableInfos.get(0);
        //1 root
        Element root = packRootForNote("420202", paymentInfo.getDetailSeqId());
        //2 body
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "QryAcct", paymentInfo.getDrawerAccNo());
        JDomUtils.addChild(body, "IdNb", paymentInfo.getBillNo());
        JDomUtils.addChild(body, "ActionCode", ActionCode);
        // These three fields are always sent empty, but they are still written, so the body
        // carries all six elements.
        JDomUtils.addChild(body, "TxlCtrCtnb", "");
        JDomUtils.addChild(body, "INVCNB", "");
        JDomUtils.addChild(body, "RmrkByPropsr", "");
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

    }
    //==========================payable=end====================//

    //==========================receivable=begin===============//

    public static String packQueryPay(List<NoteReceivableInfo> noteReceivableInfos, String mesgtype) {
        //一个组织 一个单据 对应一条报文信息
        NoteReceivableInfo receivableInfo = noteReceivableInfos.get(0);
        //1 root
        Element root = packRootForNote("420105", "");
        //2 body
        Element body = JDomUtils.addChild(root, "body");
        // The body has the same shape and trade code as packQueryPayable, but the key is read from
        // a receivable record.
        JDomUtils.addChild(body, "qry_no", receivableInfo.getDetailSeqId());
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    //==========================receivable=end=================//

    //==========================single receivable info=begin===========//

    public static String packQuerySingleNoteInfoByBillNo(List<NoteReceivableInfo> noteReceivableInfos, String mesgtype) {
        //一个组织 一个单据 对应一条报文信息
        NoteReceivableInfo receivableInfo = noteReceivableInfos.get(0);
        //1 root
        Element root = packRootForNote("420102", "");
        //2 body
        Element body = JDomUtils.addChild(root, "body");
        // The account and bill number together pick out the single note to query.
        JDomUtils.addChild(body, "QryAcct", receivableInfo.getDrawerAccNo());
        JDomUtils.addChild(body, "IdNb", receivableInfo.getBillNo());
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    //==========================single receivable info=end=============//


    public static Element packRootForNote(String tradeCode, String seq) {
        Element root = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "tr_code", tradeCode);
        JDomUtils.addChild(head, "corp_no", RequestContextUtils.getBankParameterValue(
                "corp_no"));
        JDomUtils.addChild(head, "user_no", RequestContextUtils.getBankParameterValue(
                "user_no"));

        // A null or empty seq falls back to a generated value. For example, a millisecond time of
        // 1234567890123 gives req_no "67890123".
        if (StringUtils.isEmpty(seq)) {
            String timeStr = System.currentTimeMillis() + "";
            // no sequence given: use the last 8 digits of the current time
            seq = timeStr.substring(timeStr.length() - 8, timeStr.length());
        }
        JDomUtils.addChild(head, "req_no",seq);

        // A non-empty "signDate4Test" bank parameter replaces the accounting date; when it is
        // missing or empty, today's date is used.
        String signDate4Test = RequestContextUtils.getParameter().getBankParameter("signDate4Test");
        boolean isProduct = StringUtils.isEmpty(signDate4Test);

        if (isProduct) {
            JDomUtils.addChild(head, "tr_acdt", DateUtil.formatDate(new Date()));
        } else {
            // The parameter is written as it is, so it must already match the date format the bank
            // expects.
            JDomUtils.addChild(head, "tr_acdt", signDate4Test);
        }
        // The time is always the current time, even when the date above comes from the test
        // parameter.
        JDomUtils.addChild(head, "tr_time", DateUtil.formatTime(new Date()));
        JDomUtils.addChild(head, "atom_tr_count", "1");
        JDomUtils.addChild(head, "channel", "0");
        JDomUtils.addChild(head, "reserved", "");
        return root;
    }

    /**
     * The lookup is keyed by the response serial number stored on the record, not by its bill
     * number.
     */
    public static String packQueryRegister(List<NotePayableInfo> notePayableInfos) {

        //一个组织 一个单据 对应一条报文信息
        NotePayableInfo paymentInfo = notePayableInfos.get(0);
        //1 root
        Element root = packRootForNote("420104", "");
        //2 body
        Element body = JDomUtils.addChild(root, "body");
        // A null serial number is passed straight to JDomUtils.addChild, and how that is handled
        // depends on that helper.
        JDomUtils.addChild(body, "FlwNo", paymentInfo.getRspserialno());
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

    }

    public static String queryAcceptReceiveCanclePack(List<NotePayableInfo> notePayableInfos) {
        //一个组织 一个单据 对应一条报文信息
        NotePayableInfo paymentInfo = notePayableInfos.get(0);
        //1 root
        Element root = packRootForNote("421102", "");
        //2 body
        Element body = JDomUtils.addChild(root, "body");
        // The body fields are the same account and bill number as in acceptReceiveCanclePack, but
        // under a different trade code and with a generated req_no.
        JDomUtils.addChild(body, "QryAcct", paymentInfo.getDrawerAccNo());
        JDomUtils.addChild(body, "IdNb", paymentInfo.getBillNo());
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

}
