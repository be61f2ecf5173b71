/*
 * Queries the result of a discount application (QBIDISC) by the response serial number stored on
 * the first note, and maps the bank's Result code onto that note's payment state. For result codes
 * 15, 6, 16, 14 and 7 it also sends a note detail query through StatusUtil and stores the returned
 * BillState as the note status before setting the state. A non-zero header code or a reply without
 * an out element marks every note in the list UNKNOWN. In every other case only the first note
 * receives a state.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.receivable.discount;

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

public class QueryDiscountNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "420102";
    }

    @Override
    public String getBizDesc() {
        return "贴现申请查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo[] infos = request.getNoteReceivableInfosAsArray();
        Element root = ICBC_CMP_Packer.createICBCCMPRoot("QBIDISC");
        Element eb = root.getChild("eb");
        Element in = JDomUtils.addChild(eb, "in");
        JDomUtils.addChild(in, "QryfSeqno", "");
        // The query relies on rspserialno already being filled on the first note by the earlier
        // discount exchange.
        JDomUtils.addChild(in, "QrySerialNo", infos[0].getRspserialno());
        JDomUtils.addChild(in, "ReqReserved1", "");
        JDomUtils.addChild(in, "ReqReserved2", "");
        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(root, encoding);
        // Unlike the discount request, this query message is not signed before the head is added.
        return ICBC_CMP_Packer.createMessageWithHead(requestMessage, "QBIDISC");
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        NoteReceivableInfo noteReceivableInfo = infos.get(0);
        // The reply is decoded with the flag true before XML parsing; getstatus decodes the detail
        // reply the same way.
        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(responseStr, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        headRsp.getResponseMessage();
        // Header failure or a missing out element is applied to the whole list, while the branches
        // below touch only the first note.
        if (!"0".equals(headRsp.getResponseCode()) || eb.getChild("out") == null) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, headRsp.getResponseCode(), headRsp.getResponseMessage());
        } else {
            Element out = eb.getChild("out");
            String Result = out.getChildTextTrim("Result");
            String iRetMsg = out.getChildTextTrim("iRetMsg");
            NoteReceivableInfo[] info = request.getNoteReceivableInfosAsArray();
            // Result 15 is the only success code; its message is fixed rather than taken from the
            // bank's iRetMsg.
            if ("15".equals(Result)) {
                String msg = ICBC_CMP_NotePacker.packQueryDetailXml(info);
                StatusUtil statusUtil = new StatusUtil();
                String returnmsg = statusUtil.sendAndRecvMsg(msg);
                String status = getstatus(info, returnmsg);
                noteReceivableInfo.setNoteStatus(status);
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUCCESS, Result, "交易成功");
            } else if ("6".equals(Result) || "16".equals(Result)) {
                String msg = ICBC_CMP_NotePacker.packQueryDetailXml(info);
                StatusUtil statusUtil = new StatusUtil();
                String returnmsg = statusUtil.sendAndRecvMsg(msg);
                String status = getstatus(info, returnmsg);
                noteReceivableInfo.setNoteStatus(status);
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.FAIL, Result, iRetMsg);
            } else if ("14".equals(Result)) {
                String msg = ICBC_CMP_NotePacker.packQueryDetailXml(info);
                StatusUtil statusUtil = new StatusUtil();
                String returnmsg = statusUtil.sendAndRecvMsg(msg);
                String status = getstatus(info, returnmsg);
                noteReceivableInfo.setNoteStatus(status);
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.FAIL, Result, "签收方驳回");
            } else if ("7".equals(Result)) {
                String msg = ICBC_CMP_NotePacker.packQueryDetailXml(info);
                StatusUtil statusUtil = new StatusUtil();
                String returnmsg = statusUtil.sendAndRecvMsg(msg);
                String status = getstatus(info, returnmsg);
                noteReceivableInfo.setNoteStatus(status);
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, Result, "银行处理中");
            } else {
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.UNKNOWN, Result, "银行处理中");
            }
        }
        return infos;
    }

    /**
     * Returns 0, while the discount request class uses 1; parse still reads only the first note
     * for its per-note state.
     */
    @Override
    public int getBatchSize() {
        return 0;
    }

    // 解析票据详情查询的响应，返回票据状态
    public String getstatus(NoteReceivableInfo[] receivableInfos, String rsp) {
        // A non-zero header code throws a service exception that propagates out of parse before
        // any payment state is set for that note; otherwise the trimmed BillState text of out is
        // returned, or null if the element is absent.
        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rsp, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        headRsp.getResponseMessage();
        if (!"0".equals(headRsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException("同步结果失败");
        } else {
            Element out = eb.getChild("out");
            out.getChildTextTrim("BillNo");
            String result = out.getChildTextTrim("BillState");
            return result;
        }
    }
}
