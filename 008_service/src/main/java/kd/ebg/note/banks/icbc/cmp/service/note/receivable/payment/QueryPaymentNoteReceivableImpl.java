/*
 * Queries the outcome of an earlier BIPPAY submission and maps the bank's answer onto the note's
 * payment state. pack sends a QBIPPAY query keyed by the first note's rspserialno, with no signing
 * step. parse decodes the reply and checks its header code. For result codes 15, 6, 16, 14 and 7
 * it sends a second, synchronous request, built by ICBC_CMP_NotePacker.packQueryDetailXml and sent
 * through StatusUtil. getstatus reads BillState from that reply, and parse stores it as the note
 * status before setting the payment state. Every other outcome leaves the note status untouched
 * and marks the state UNKNOWN.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.receivable.payment;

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

public class QueryPaymentNoteReceivableImpl extends AbstractQueryNoteReceivableImpl{
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "QBIPPAY";
    }

    @Override
    public String getBizDesc() {
        return "提示付款申请查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // Accepts every note, so this query class serves all of them.
        return true;
    }

    /**
     * QBIPPAY	 提示付款申请查询
     * <?xml version="1.0" encoding="GBK"?>
     * <ap>
     * <sec>
     * <sgn>XXX</sgn>
     * <cert>XXX</cert>
     * </sec>
     * <infp>
     * <pkgnm>GUAR160QBIPPAY</pkgnm>
     * <ver>200901</ver>
     * <orgid></orgid>
     * <sysid>01</sysid>
     * <pufn>N</pufn>
     * <bid>GUAR160QBIPPAY</bid>
     * <serialno></serialno>
     * <stm>8</stm>
     * </infp>
     * <body>
     * <QBIPPAY>
     * <QryfSeqno></QryfSeqno>
     * <QrySerialNo></QrySerialNo>
     * <ReqReserved1></ReqReserved1>
     * <ReqReserved2></ReqReserved2>
     * </QBIPPAY>
     * </body>
     * </ap>
     * @param request
     * @param pageTag
     * @return
     */
    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // Only element 0 supplies the query key; an empty array throws
        // ArrayIndexOutOfBoundsException.
        NoteReceivableInfo[] noteReceivableInfoarr = request.getNoteReceivableInfosAsArray();
        String TransCode = "QBIPPAY";
        Element root = ICBC_CMP_Packer.createICBCCMPRoot(TransCode);//公共请求头
        Element eb = root.getChild("eb");


        Element in = JDomUtils.addChild(eb, "in");

        JDomUtils.addChild(in, "QryfSeqno", "");
        // QrySerialNo carries the first note's rspserialno, while QryfSeqno and both reserved
        // fields go out empty.
        JDomUtils.addChild(in, "QrySerialNo", noteReceivableInfoarr[0].getRspserialno());
        JDomUtils.addChild(in, "ReqReserved1","");
        JDomUtils.addChild(in, "ReqReserved2","");

        String charset = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(root, charset);//更换报文中的编码

        // Unlike the BIPPAY pack, the serialised XML is wrapped with the head directly, with no
        // ICBC_CMP_Packer.sign call.
        return ICBC_CMP_Packer.createMessageWithHead(requestMessage, TransCode);
    }
    /**
     * <?xml version="1.0" encoding="GBK"?>
     *
     * <ap><!--请求报文中（加密前）,含有汉字，surelink2.6(及SURE Link 2.0)统一缺省GBK字符集；保留surelink2.3仍缺省GB2312-->
     * <sec>
     * <rc>
     * <ret>0</ret>
     * </rc>
     * <sgn></sgn>
     * </sec>
     * <infp>
     * <pkgnm>GUAR160QBIPPAY</pkgnm>
     * <ver>200901</ver>
     * <orgid>02100</orgid>    -------------------成功才返回[可缺省]
     * <sysid>36</sysid>    -------------------成功才返回[可缺省]
     * <pufn>N</pufn>    -------------------成功才返回[可缺省]
     * <bid>GUAR160QBIPPAY</bid>
     * <serialno>xxxxxxxxxxxxxxxxxxxxx</serialno>
     * <stm>3</stm>
     * </infp>
     * <rc>
     * <ret></ret>
     * <msg></msg>
     * </rc>
     * <body>
     * <QBIPPAY>
     * <Result>xxxxx</Result>
     * <iRetMsg>xxxxx</iRetMsg>
     * </QBIPPAY>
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

        NoteReceivableInfo[] noteReceivableInfoarr = request.getNoteReceivableInfosAsArray();
        // The list and the array come from the same request: the states are written to list
        // element 0, and the status query is packed from the array.
        NoteReceivableInfo noteReceivableInfo = noteReceivableInfoList.get(0);

        // The reply is decoded with decodeRsp before XML parsing; the second argument is true here
        // and in getstatus alike.
        String decode = ICBC_CMP_Parser.decodeRsp(responseStr, true);

        String charset = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(decode, charset);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankMsg = headRsp.getResponseMessage();
        // A header code other than "0" or a reply with no out element both yield UNKNOWN with the
        // bank's header message, so a rejected or empty query never marks the note failed.
        if (!"0".equals(headRsp.getResponseCode()) || eb.getChild("out") == null) {
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.UNKNOWN, "同步背书结果失败", bankMsg);
        } else {
            Element out = eb.getChild("out");
            String Result = out.getChildTextTrim("Result");
            String iRetMsg = out.getChildTextTrim("iRetMsg");

            // Result 15 maps to SUCCESS. In this branch and the next three, setNoteStatus runs
            // before setPaymentState. If getstatus throws on a failed status reply, the exception
            // leaves parse with the payment state still unset.
            if ("15".equals(Result)) {// 15 交易成功
                String msg = ICBC_CMP_NotePacker.packQueryDetailXml(noteReceivableInfoarr);//查询票据状态
                String returnmsg = new StatusUtil().sendAndRecvMsg(msg);
                noteReceivableInfo.setNoteStatus(getstatus(noteReceivableInfoarr, returnmsg));
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUCCESS, Result, "背书已签收");
            } else if ("6".equals(Result) || "16".equals(Result)) {
                // 6 交易失败
                // 16 人行处理异常
                String msg = ICBC_CMP_NotePacker.packQueryDetailXml(noteReceivableInfoarr);//查询票据状态
                String returnmsg = new StatusUtil().sendAndRecvMsg(msg);
                noteReceivableInfo.setNoteStatus(getstatus(noteReceivableInfoarr, returnmsg));
                // Codes 6 and 16 map to FAIL and keep the bank's iRetMsg as the message, whereas
                // codes 14 and 15 use fixed text.
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.FAIL, Result, iRetMsg);
            } else if ("14".equals(Result)){//签收方驳回
                String msg = ICBC_CMP_NotePacker.packQueryDetailXml(noteReceivableInfoarr);//查询票据状态
                String returnmsg = new StatusUtil().sendAndRecvMsg(msg);
                noteReceivableInfo.setNoteStatus(getstatus(noteReceivableInfoarr, returnmsg));
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.FAIL, Result, "签收方驳回");
            } else if ("7".equals(Result)){
                String msg = ICBC_CMP_NotePacker.packQueryDetailXml(noteReceivableInfoarr);//查询票据状态
                String returnmsg = new StatusUtil().sendAndRecvMsg(msg);
                noteReceivableInfo.setNoteStatus(getstatus(noteReceivableInfoarr, returnmsg));
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, Result, "银行处理中");
            } else {
                // 其他结果状态未知
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.UNKNOWN, Result, "银行处理中");
            }
        }
        return noteReceivableInfoList;
    }

    @Override
    public int getBatchSize() {
        // Returns 0, unlike the submission class's 1; pack and parse still read only the first
        // note either way.
        return 0;
    }
    /**
     * Reads the bill state from the reply to the detail query sent in parse. It decodes the reply,
     * parses it in the request charset and checks the header, then returns the trimmed BillState
     * text of eb/out, or null when that child is absent.
     */
    public String getstatus(NoteReceivableInfo[] receivableInfos, String rsp) {
        String decode = ICBC_CMP_Parser.decodeRsp(rsp, true);

        String charset = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(decode, charset);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankMsg = headRsp.getResponseMessage();
        // Any header code other than "0" throws a service exception, and parse does not catch it,
        // so it propagates to parse's caller.
        if (!"0".equals(headRsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException("同步结果失败");

        }
        Element out = eb.getChild("out");
        String BillNo = out.getChildTextTrim("BillNo");
        String result = out.getChildTextTrim("BillState");
        return result;

    }
}
