/*
 * Follows up an endorsement whose outcome is unclear by querying it under QBIENDO. pack sends the
 * first note's bank serial number. parse decodes the reply, checks the header and maps the Result
 * in the out element to a payment state on the first note. For each Result it recognizes, parse
 * also sends a detail request through StatusUtil, and getstatus copies BillState from that reply
 * into the note status. The request's own list is returned with these updates.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.receivable.endorse;

import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.payable.cancle.StatusUtil;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NotePacker;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Packer;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Parser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 票据查询
 */
public class QueryEndorseNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "QBIENDO";
    }

    @Override
    public String getBizDesc() {
        return "背书转让查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo[] infos = request.getNoteReceivableInfosAsArray();

        String bizCode = "QBIENDO";

        // The root is built with createICBCCMPRoot rather than the pay variant used by the submit,
        // and no batch sequence id is passed.
        Element root = ICBC_CMP_Packer.createICBCCMPRoot(bizCode);

        Element eb = root.getChild("eb");

        Element in = JDomUtils.addChild(eb, "in");

        JDomUtils.addChild(in, "QryfSeqno", "");//业务流水号
        // Only the first note is queried, matched by its bank serial number, while QryfSeqno is
        // sent empty; an empty request array fails here.
        JDomUtils.addChild(in, "QrySerialNo", infos[0].getRspserialno());//行内流水号

        JDomUtils.addChild(in, "ReqReserved1", "");//请求方保留字段1
        JDomUtils.addChild(in, "ReqReserved2", "");//请求方保留字段2
        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(root, encoding);
        // Unlike the submit, the body is wrapped with the head without a sign step.
        return ICBC_CMP_Packer.createMessageWithHead(requestMessage, bizCode);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {

        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        // The list supplies the note to update and is returned, while the array view feeds the
        // detail request.
        NoteReceivableInfo[] info = request.getNoteReceivableInfosAsArray();

        NoteReceivableInfo noteReceivableInfo = noteReceivableInfos.get(0);

        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(responseStr, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankMsg = headRsp.getResponseMessage();

        // A non-zero header code, or a reply with no out element, leaves the note UNKNOWN with the
        // bank's message, because no endorsement result can be read.
        if (!"0".equals(headRsp.getResponseCode()) || eb.getChild("out") == null) {
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.UNKNOWN,
                    "同步背书结果失败", bankMsg);
        } else {

            Element out = eb.getChild("out");
            String Result = out.getChildTextTrim("Result");
            String iRetMsg = out.getChildTextTrim("iRetMsg");
            // Result 15 maps to SUCCESS, 6, 16 and 14 map to FAIL, and 7 maps to SUBMITED. Any
            // other value stays UNKNOWN with that Result stored as the code, and only that branch
            // skips the detail query.
            if ("15".equals(Result)) {
                String msg = ICBC_CMP_NotePacker.packQueryDetailXml(info);
                // The detail request is sent synchronously in the middle of parsing. If its reply
                // header is not 0, getstatus throws and parse ends without setting a payment
                // state.
                String returnmsg = new StatusUtil().sendAndRecvMsg(msg);

                noteReceivableInfo.setNoteStatus(getstatus(info, returnmsg));

                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUCCESS, Result,
                        "背书已签收");
            }
            else if ("6".equals(Result) || "16".equals(Result)) {
                String msg = ICBC_CMP_NotePacker.packQueryDetailXml(info);
                String returnmsg = new StatusUtil().sendAndRecvMsg(msg);

                noteReceivableInfo.setNoteStatus(getstatus(info, returnmsg));
                // For 6 and 16 the bank's own iRetMsg is kept as the message, while the other
                // branches use fixed text.
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.FAIL, Result,
                        iRetMsg);
            }
            else if ("14".equals(Result)) {
                //失败
                String msg = ICBC_CMP_NotePacker.packQueryDetailXml(info);
                String returnmsg = new StatusUtil().sendAndRecvMsg(msg);

                noteReceivableInfo.setNoteStatus(getstatus(info, returnmsg));
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.FAIL, Result,
                        "签收方驳回");
            } else if ("7".equals(Result)) {
                String msg = ICBC_CMP_NotePacker.packQueryDetailXml(info);
                String returnmsg = new StatusUtil().sendAndRecvMsg(msg);

                noteReceivableInfo.setNoteStatus(getstatus(info, returnmsg));
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, Result,
                        "银行处理中");

            } else {
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.UNKNOWN, Result,
                        "银行处理中");
            }

        }

        return noteReceivableInfos;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    /**
     * Decodes and parses a detail-query reply the same way as the main response, then returns the
     * trimmed BillState text from its out element. A header code other than 0 throws a service
     * exception instead of returning a state.
     */
    public String getstatus(NoteReceivableInfo[] receivableInfos, String rsp) {

        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rsp, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankMsg = headRsp.getResponseMessage();
        if (!"0".equals(headRsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException("同步结果失败");
        }
        Element out = eb.getChild("out");
        String BillNo = out.getChildTextTrim("BillNo");
        String result = out.getChildTextTrim("BillState");
        return result;
    }
}
