/*
 * Queries the bank for the state of an accept request. pack builds the query from the request's
 * note list. parse reads the reply and sets a payment state on that same list. A response code
 * other than "0000" gives UNKNOWN with the bank's code and message. Otherwise the body's Sts value
 * chooses between SUBMITED and SUCCESS.
 */
package kd.ebg.note.banks.bocom.dc.service.note.payable.accept;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class QueryAcceptNotePayableImpl extends AbstractQueryNotePayableImpl {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "421102";
    }

    @Override
    public String getBizDesc() {
        return "提示承兑查询";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        // This is the same query packer the receive query uses; only the parsing differs between
        // the two classes.
        return BOCOM_DC_NotePacker.queryAcceptReceiveCanclePack(infos);
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(responseStr, encoding);
        //解析公共返回报文部分
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);

        // A non-"0000" code marks the outcome UNKNOWN rather than failed, and the bank's own code
        // and message are passed on for display.
        if (!"0000".equals(rsp.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            Element body = ap.getChild("body");
            String Sts = body.getChildTextTrim("Sts");
            if (!StringUtils.isEmpty(Sts)) {
                // Only "020006" gives SUCCESS. "020001" and "030001" give SUBMITED and also copy
                // the code into the note status. For example, Sts "030001" gives SUBMITED with
                // note status "030001".
                if ("020001".equals(Sts)) {//银行处理中
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, "银行处理中", "银行处理中");
                    // The note status is set only on the first element; the batch size of one
                    // keeps that element as the sole info.
                    notePayableInfos.get(0).setNoteStatus("020001");
                } else if ("020006".equals(Sts)) {//银行处理成功
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUCCESS, "银行处理成功", "银行处理成功");
                    notePayableInfos.get(0).setNoteStatus("020006");
                } else if ("030001".equals(Sts)) {
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, "银行处理中", "银行处理中");
                    notePayableInfos.get(0).setNoteStatus("030001");
                } else {//其他状态按处理中处理
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, "银行处理中", "银行处理中");
                }
            } else {
                // A missing or blank Sts gives UNKNOWN, and the message appends that blank or null
                // value as the status code.
                EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, "银行交易未确认，返回状态码：" + Sts, "银行交易未确认，返回状态码：" + Sts);
            }
        }
        return notePayableInfos;
    }

    @Override
    public int getBatchSize() {
        // The single-element note status writes above assume one info per query.
        return 1;
    }
}
