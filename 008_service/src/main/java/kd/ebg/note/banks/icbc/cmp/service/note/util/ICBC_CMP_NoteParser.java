/*
 * Turns the bank's XML replies for note (bill) operations into states on payable and receivable
 * note records. Every method decodes the raw reply with ICBC_CMP_Parser.decodeRsp, parses it with
 * JDom under the request charset, and reads the header under eb/pub. When the header code is "0"
 * it also reads the body under eb/out. It then writes a PaymentState, a status code, a message and
 * sometimes serial, bill number or note status onto the records passed in. The five list-taking
 * methods start with get(0), so they need a non-empty list; parseQueryNoteMessage also calls
 * getstatus on the reply of a second, detail query.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.util;

import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.payable.cancle.StatusUtil;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class ICBC_CMP_NoteParser {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ICBC_CMP_NoteParser.class);

    /**
     * Handles the reply to a payable-note submission. Header failures mark the whole list UNKNOWN,
     * and a missing body marks the whole list SUBMITED. A Result code in the body updates only the
     * first record.
     */
    public static void parsePayable(List<NotePayableInfo> notePayableInfos, String rspStr) {
        NotePayableInfo notePayableInfo = notePayableInfos.get(0);
        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rspStr, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        String SerialNo = pub.getChildText("SerialNo");
        logger.info("SerialNo:{}", SerialNo);
        String fSeqno = pub.getChildText("fSeqno");
        logger.info("fSeqno:{}", fSeqno);
        // The bank's serial numbers are stored before the header check, so they are kept even when
        // the reply reports a failure.
        notePayableInfo.setRspserialno(SerialNo);
        notePayableInfo.setRqstserialno(fSeqno);
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        // Wraps the header code in a tag for use as the stored bank status; a header code B001
        // gives the text <RetCode>B001</RetCode>.
        String bankStatus = new StringBuilder("<RetCode>").append(headRsp.getResponseCode()).append("</RetCode>").toString();
        logger.info("parsePay RetCode=" + headRsp.getResponseCode() + ", parsePay RetMsg=" + headRsp.getResponseMessage());
        // A non-zero header code marks the list UNKNOWN and ends the parse.
        if (!"0".equals(headRsp.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, bankStatus, headRsp.getResponseMessage());
            return;
        }

        Element out = eb.getChild("out");
        // Both log values are guarded on out being null because the body is optional here; the
        // null case is handled just below.
        String outstr = out == null ? null : JDomUtils.element2StringPlain(out, "UTF-8");
        logger.info("outstr 中报文是：" + outstr);
        String resultstr = out == null ? null : out.getChildTextTrim("Result");
        logger.info("outstr 中result是：" + resultstr + ",是否为15:" + "15".equals(resultstr));

        // With no body there is no Result to map, so a successful header is taken as a submission
        // that is still pending.
        if (out == null) {
            if (notePayableInfos.size() != 0) {
                EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, headRsp.getResponseCode(), headRsp.getResponseMessage());
            } else
                EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, bankStatus, headRsp.getResponseMessage());
            return;
        }
        // Unlike the header and no-body paths above, this Result mapping touches only the first
        // record in the list.
        String result = out.getChildTextTrim("Result");

        // Codes 0, 1, 2, 7 and 9 give SUBMITED, 15 gives SUCCESS, and 6 and 16 give FAIL. Any
        // other code falls through every branch and leaves the record's state as it was.
        if (result.equals("0")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, result, "提交成功,等待银行处理");
        } else if (result.equals("1")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, result, "授权成功,等待银行处理（预留）");
        } else if (result.equals("2")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, result, "提交成功，等待授权（预留）");
        } else if (result.equals("6")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.FAIL, result, "被银行拒绝");
        } else if (result.equals("7")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, result, "指令提交成功");
        } else if (result.equals("9")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, result, "银行正在处理");
        } else if (result.equals("15")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUCCESS, result, "指令提交成功，人行处理成功");
        } else if (result.equals("16")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.FAIL, result, "指令提交成功，人行处理失败");
        }
    }

    /**
     * Handles the reply to a bill-detail query for a payable note. It maps the body's BillState
     * code to a PaymentState and copies the code into the note status. Unlike parsePayable, every
     * path here updates only the first record.
     */
    public static void parserDetailInfo(List<NotePayableInfo> notePayableInfos, String rspStr) {
        NotePayableInfo notePayableInfo = notePayableInfos.get(0);
        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rspStr, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankStatus = new StringBuilder("<RetCode>").append(headRsp.getResponseCode()).append("</RetCode>").toString();
        logger.info("parsePay RetCode=" + headRsp.getResponseCode() + ", parsePay RetMsg=" + headRsp.getResponseMessage());
        // A failing header sets FAIL and a failure note status and ends the parse.
        if (!"0".equals(headRsp.getResponseCode())) {
            // A failed header sets FAIL rather than UNKNOWN on this query path, and it stores a
            // fixed failure text as the note status in place of a bill state code.
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.FAIL, bankStatus, headRsp.getResponseMessage());
            notePayableInfo.setNoteStatus("查询票据状态失败");
            return;
        }

        Element out = eb.getChild("out");
        String outstr = out == null ? null : JDomUtils.element2StringPlain(out, "UTF-8");
        logger.info("outstr 中报文是：" + outstr);

        // With no body, a successful header leaves the record SUBMITED with the wrapped header
        // code as its status.
        if (out == null) {
            if (notePayableInfos.size() != 0) {
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, bankStatus, headRsp.getResponseMessage());
            } else {
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.UNKNOWN, bankStatus, headRsp.getResponseMessage());
            }
            return;
        }

        // BillState is the only body field read; its value becomes both the status code and, for
        // known codes, the note status.
        String BillState = out.getChildTextTrim("BillState");
        logger.info("outstr 中BillState是：" + BillState);

        // Codes ending in 0001 or 0004 are treated as awaiting sign-off and stay SUBMITED. Codes
        // ending in 0006 (signed) and 000002 count as SUCCESS. For example, 020006 sets SUCCESS
        // and note status 020006.
        if (BillState.equals("010004")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, BillState, "出票已登记");
            notePayableInfo.setNoteStatus("010004");
        } else if (BillState.equals("020001")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, BillState, "提示承兑待签收");
            notePayableInfo.setNoteStatus("020001");
        } else if (BillState.equals("020006")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUCCESS, BillState, "提示承兑已签收");
            notePayableInfo.setNoteStatus("020006");
        } else if (BillState.equals("030001")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, BillState, "提示收票待签收");
            notePayableInfo.setNoteStatus("030001");
        } else if (BillState.equals("030006")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUCCESS, BillState, "提示收票已签收");
            notePayableInfo.setNoteStatus("030006");
        } else if (BillState.equals("000002")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUCCESS, BillState, "票据已作废");
            notePayableInfo.setNoteStatus("000002");
        } else if (BillState.equals("100001")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, BillState, "背书待签收");
            notePayableInfo.setNoteStatus("100001");
        } else if (BillState.equals("100006")) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUCCESS, BillState, "背书已签收");
            notePayableInfo.setNoteStatus("100006");
        } else {
            // For an unlisted code the note status is not written, so the record keeps whatever
            // note status it had.
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.UNKNOWN, BillState, "状态未知");
        }

    }

    /**
     * Handles the reply to a receivable-note operation and sets the state on every record in the
     * list. A failed header becomes FAIL or UNKNOWN depending on ICBC_CMP_FailErrorCodes.
     * Otherwise the body's Result is mapped the same way as in parsePayable.
     */
    public static void parsePay(List<NoteReceivableInfo> infos, String rsp) {
        NoteReceivableInfo info = infos.get(0);

        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rsp, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");

        // The raw RetMsg text is kept so it can be appended to the messages for the rejected codes
        // 6 and 16 below.
        String retmsg = pub.getChildText("RetMsg");

        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankStatus = new StringBuilder("<RetCode>").append(headRsp.getResponseCode()).append("</RetCode>").toString();
        String SerialNo = pub.getChildText("SerialNo");
        logger.info("获取到的流水号：" + SerialNo);
        // The bank serial is stored both as the response serial and as the bank reference key.
        // This happens before the header check, so it is kept on failure too.
        info.setRspserialno(SerialNo);
        info.setBankRefKey(SerialNo);
        if (!"0".equals(headRsp.getResponseCode())) {
            // Only header codes that ICBC_CMP_FailErrorCodes lists as failures become FAIL. Any
            // other non-zero code stays UNKNOWN, because the outcome of the operation cannot be
            // known from it.
            if (ICBC_CMP_FailErrorCodes.isFailed(headRsp.getResponseCode()))
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, bankStatus, headRsp.getResponseMessage());
            else
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, bankStatus, headRsp.getResponseMessage());
            return;
        }

        Element out = eb.getChild("out");

        // The <out> branch and the no-<out> branch are exclusive here.
        if (out == null) {
            if (infos.size() != 0)
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, bankStatus, headRsp.getResponseMessage());
            else
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, bankStatus, headRsp.getResponseMessage());
        } else {
            // Result codes apply to every record in the list here. Codes not listed below leave
            // the states unchanged.
            String result = out.getChildTextTrim("Result");
            if (result.equals("0")) {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, result, "提交成功,等待银行处理");
            } else if (result.equals("1")) {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, result, "授权成功,等待银行处理（预留）");
            } else if (result.equals("2")) {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, result, "提交成功，等待授权（预留）");
            } else if (result.equals("6")) {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, result, "被银行拒绝:" + retmsg);
            } else if (result.equals("7")) {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, result, "指令提交成功");
            } else if (result.equals("9")) {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, result, "银行正在处理");
                // Of all the Result codes, only 9 also writes a note status on the first record.
                info.setNoteStatus("银行正在处理");
            } else if (result.equals("15")) {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, result, "指令提交成功，人行处理成功");
            } else if (result.equals("16")) {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, result, "指令提交成功，人行处理失败" + ":" + retmsg);
            }
        }
    }

    /**
     * Handles the reply to an issuance-result query for payable notes. It sets the state on every
     * record in the list, and the note status and bill number on the first record. A failed header
     * or missing body marks the list UNKNOWN with a fixed label in place of the bank code.
     */
    public static void parseQueryNoteMessagePayable(List<NotePayableInfo> paymentInfos, String rspStr) {
        NotePayableInfo paymentinfo = paymentInfos.get(0);
        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rspStr, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        JDomUtils.element2StringPlain(root, "UTF-8");

        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        logger.info("parseQueryNoteMessage RetCode=" + headRsp.getResponseCode() + ", parseQueryNoteMessage RetMsg=" + headRsp.getResponseMessage());
        logger.info("parseQueryNoteMessage batchSeqId=" + paymentinfo.getBatchSeqId());
        logger.info("paymentInfos.length=" + paymentInfos.size());

        // The status code here is a fixed Chinese label, not the wrapped header code used by the
        // other methods. The bank's own message is still passed along as the message.
        if (!"0".equals(headRsp.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "同步出票结果失败", headRsp.getResponseMessage());
        } else {
            Element out = eb.getChild("out");
            if (out == null) {
                EBGNotePayableUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "同步出票结果失败", headRsp.getResponseMessage());
                return;
            }
            String outstr = JDomUtils.element2StringPlain(out, "UTF-8");
            logger.info("outstr 中报文是：" + outstr);
            // On this path the body is known to be present, so Result is read without a null guard
            // on out.
            String resultstr = out.getChildTextTrim("Result");
            logger.info("outstr 中result是：" + resultstr + ",是否为15:" + resultstr.equals("15"));
            // The bill number is read before the Result mapping and stored after it, so it is
            // saved whatever Result code came back.
            String BillNo = out.getChildTextTrim("BillNo");
            out.getChildTextTrim("BillOpenDate");
            out.getChildTextTrim("BillDueDate");
            String result = out.getChildTextTrim("Result");

            if (result.equals("0")) {
                EBGNotePayableUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, result, "提交成功,等待银行处理");
            } else if (result.equals("1")) {
                EBGNotePayableUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, result, "授权成功,等待银行处理（预留）");
            } else if (result.equals("2")) {
                EBGNotePayableUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, result, "提交成功，等待授权（预留）");
            } else if (result.equals("6")) {
                // A rejected or failed issuance sets note status 000002 on the first record. This
                // is the same code that parserDetailInfo maps to a voided bill.
                EBGNotePayableUtils.setPaymentState(paymentInfos, PaymentState.FAIL, result, "被银行拒绝");
                paymentinfo.setNoteStatus("000002");
            } else if (result.equals("7")) {
                EBGNotePayableUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, result, "指令提交成功");
            } else if (result.equals("9")) {
                EBGNotePayableUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, result, "银行正在处理");
            } else if (result.equals("15")) {
                EBGNotePayableUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, result, "指令提交成功，人行处理成功");
                // Code 15 sets note status 010004, the code parserDetailInfo treats as issuance
                // registered.
                paymentinfo.setNoteStatus("010004");

            } else if (result.equals("16")) {
                EBGNotePayableUtils.setPaymentState(paymentInfos, PaymentState.FAIL, result, "指令提交成功，人行处理失败");
                paymentinfo.setNoteStatus("000002");
            }
            // The bill number is written only to the first record, even though the state above
            // went to the whole list.
            paymentinfo.setBillNo(BillNo);

        }
    }

    /**
     * Handles the reply to a transaction-result query for a receivable note and updates only the
     * first record. After a successful header it sends a second, detail query to the bank to fill
     * in the note status. Then it maps Result as in the other methods and stores the bill number.
     */
    public static void parseQueryNoteMessage(List<NoteReceivableInfo> receivableInfos, String rsp) {
        NoteReceivableInfo noteReceivableInfo = receivableInfos.get(0);
        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rsp, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankMsg = headRsp.getResponseMessage();
        // A failed header or a missing body leaves the record UNKNOWN with a fixed label, and no
        // detail query is sent.
        if (!"0".equals(headRsp.getResponseCode())) {
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.UNKNOWN, "同步交易结果失败", bankMsg);
        } else {
            Element out = eb.getChild("out");
            if (out == null) {
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.UNKNOWN, "同步交易结果失败", bankMsg);
                return;
            }
            String BillNo = out.getChildTextTrim("BillNo");
            out.getChildTextTrim("BillOpenDate");
            out.getChildTextTrim("BillDueDate");
            String result = out.getChildTextTrim("Result");
            // query the bill detail from the bank to obtain the current bill state
            String msg = ICBC_CMP_NotePacker.packQueryDetailXml(receivableInfos.toArray(new NoteReceivableInfo[receivableInfos.size()]));
            // This second bank call happens before the Result mapping. If sending fails or
            // getstatus throws, the exception propagates and the record's state and bill number
            // are left unset.
            String returnmsg = new StatusUtil().sendAndRecvMsg(msg);
            noteReceivableInfo.setNoteStatus(getstatus(returnmsg));

            // The Result mapping here uses the same codes and states as parsePayable, applied to
            // the first record alone.
            if (result.equals("0")) {
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, result, "提交成功,等待银行处理");
            } else if (result.equals("1")) {
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, result, "授权成功,等待银行处理（预留）");
            } else if (result.equals("2")) {
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, result, "提交成功，等待授权（预留）");
            } else if (result.equals("6")) {
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.FAIL, result, "被银行拒绝");
            } else if (result.equals("7")) {
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, result, "指令提交成功");
            } else if (result.equals("9")) {
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, result, "银行正在处理");
            } else if (result.equals("15")) {
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUCCESS, result, "指令提交成功，人行处理成功");
            } else if (result.equals("16")) {
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.FAIL, result, "指令提交成功，人行处理失败");
            }
            // The bill number is stored after the Result mapping and on every successful-header
            // path, matching or not.
            noteReceivableInfo.setBillNo(BillNo);

        }

    }

    /**
     * Extracts the BillState code from a bill-detail reply and returns it as the note status. It
     * works on the raw reply string and touches no records. A non-zero header code is turned into
     * a service exception, which reaches the caller.
     */
    public static String getstatus(String rsp) {
        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rsp, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        headRsp.getResponseMessage();
        // Throwing rather than returning a marker means parseQueryNoteMessage sets no state at all
        // when the detail query's header fails.
        if (!"0".equals(headRsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException("同步结果失败");
        } else {
            Element out = eb.getChild("out");
            out.getChildTextTrim("BillNo");
            // The trimmed BillState text is returned unchanged. It uses the same codes that
            // parserDetailInfo maps, such as 010004 or 100006.
            String result = out.getChildTextTrim("BillState");
            return result;
        }

    }


}
