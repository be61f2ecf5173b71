/*
 * Checks the result of a cancellation sent by CancleNotePayableImpl. pack builds a "QBCPCOL"
 * status query, again only for operation code "03". parse decodes the bank reply, checks the
 * header in the pub element and maps the Result code in the out element to a PaymentState and a
 * readable note status on the first note. When Result is "15", it sends a second, detail query
 * through StatusUtil, and getstatus pulls the BillState from that reply to use as the note status.
 * Batch size is 1, so each query and each reply concern a single note.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.payable.cancle;

import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NotePacker;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class QueryCancleNotePayableImpl extends AbstractQueryNotePayableImpl {
    @Override
    public String getDeveloper() {

        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return "QBCPCOL";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return false;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo[] notePayableInfos = request.getNotePayableInfosAsArray();
        String operationCode = notePayableInfos[0].getOperationCode();
        if ("03".equals(operationCode)) {
            String xml = ICBC_CMP_NotePacker.packQueryStatus(notePayableInfos, "QBCPCOL");
            return xml;
        } else
            throw EBExceiptionUtil.serviceException("暂时不支持的撤销类型");
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // Only the first note is updated; with a batch size of 1 it is the only one.
        NotePayableInfo notePayableInfo = notePayableInfos.get(0);
        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(responseStr, true);
        // The decoded reply is parsed with the charset of the current request context.
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankMsg = headRsp.getResponseMessage();
        // A non-"0" response code or a missing out element means the result could not be read, so
        // the state becomes UNKNOWN rather than FAIL, and the bank message is kept.
        if (!"0".equals(headRsp.getResponseCode()) || eb.getChild("out") == null) {
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.UNKNOWN, "同步交易结果失败", bankMsg);
        } else {
            Element out = eb.getChild("out");
            String BillNo = out.getChildTextTrim("BillNo"); // 票号
            String BillOpenDate = out.getChildTextTrim("BillOpenDate");//票据生效日期
            String BillDueDate = out.getChildTextTrim("BillDueDate"); // 票据到期日
            String Result = out.getChildTextTrim("Result");//交易结果
            // Result mapping: "0", "1", "2", "7" and "9" give SUBMITED, "6" and "16" give FAIL,
            // and "15" gives SUCCESS. Any other value leaves the payment state and note status as
            // they were, although the bill number below is still saved.
            if (Result.equals("0")) {//提交成功,等待银行处理
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, Result, "提交成功,等待银行处理");
                notePayableInfo.setNoteStatus("提交成功,等待银行处理");
            } else if (Result.equals("1")) {//授权成功,等待银行处理（预留）
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, Result, "授权成功,等待银行处理（预留）");
                notePayableInfo.setNoteStatus("授权成功,等待银行处理");
            } else if (Result.equals("2")) {// 提交成功，等待授权（预留）
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, Result, "提交成功，等待授权（预留）");
                notePayableInfo.setNoteStatus("提交成功，等待授权");
            } else if (Result.equals("6")) {// 被银行拒绝
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.FAIL, Result, "被银行拒绝");
                notePayableInfo.setNoteStatus("被银行拒绝");
            } else if (Result.equals("7")) {//指令提交成功

                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, Result, "指令提交成功");
                notePayableInfo.setNoteStatus("指令提交成功");
            } else if (Result.equals("9")) { // 银行正在处理
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, Result, "银行正在处理");
                notePayableInfo.setNoteStatus("银行正在处理");
            } else if (Result.equals("15")) {//指令提交成功，人行处理成功
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUCCESS, Result, "指令提交成功，人行处理成功");
                // For "15", the note status is not a fixed text. A detail query is built from all
                // notes in the request and sent as an extra round trip, and getstatus returns the
                // BillState read from its reply.
                NotePayableInfo[] infos = request.getNotePayableInfosAsArray();
                String msg = ICBC_CMP_NotePacker.packQueryDetailPayableXml(infos);
                // A new StatusUtil is created for each call and used only for its send-and-receive
                // method.
                StatusUtil statusUtil = new StatusUtil();
                String returnmsg = statusUtil.sendAndRecvMsg(msg);
                notePayableInfo.setNoteStatus(getstatus(infos,returnmsg));
            } else if (Result.equals("16")) {//指令提交成功，人行处理失败
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.FAIL, Result, "指令提交成功，人行处理失败");
                notePayableInfo.setNoteStatus("指令提交成功，人行处理失败");
            }
            //保存票号
            notePayableInfos.get(0).setBillNo(BillNo);
        }
        return notePayableInfos;
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * Decodes and reads the detail reply the same way parse does. A non-"0" response code throws
     * the "同步撤销结果失败" service exception instead of setting a state. Otherwise it returns the
     * trimmed BillState text of the out element, which is null if that element is absent.
     */
    public String getstatus(NotePayableInfo[] notePayableInfos, String rspStr) {
        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rspStr, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankMsg = headRsp.getResponseMessage();
        if (!"0".equals(headRsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException("同步撤销结果失败");
        } else {
            Element out = eb.getChild("out");
            String BillNo = out.getChildTextTrim("BillNo"); // 票号
            String BillState = out.getChildTextTrim("BillState");//票据状态
            return BillState;
        }
    }


}
