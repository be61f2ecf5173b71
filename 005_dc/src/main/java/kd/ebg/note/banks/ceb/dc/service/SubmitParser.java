/*
 * Turns the header of a submit-type bank reply into a payment state on every note in the batch.
 * Both methods parse the reply with the request charset and read the code through
 * Parser.parseNoteHeader. On 0000 the notes become SUBMITED with the caller's message; otherwise
 * they become FAIL with the bank's code and message. The payable variant also copies a returned
 * BillNo onto the first note before marking success.
 */
package kd.ebg.note.banks.ceb.dc.service;

import java.util.Arrays;

import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * 提交类交易的响应：返回码 0000 为已提交（记 submittedMsg，结果由同步查询确认）；其它返回码为失败，
 * 记银行的返回码和返回信息。
 */
public class SubmitParser {

    public static void parseSubmit(NoteReceivableInfo[] receivableInfos, String rspStr, String submittedMsg)
            throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        // Only the exact string 0000 counts as accepted; a null or any other code falls to FAIL.
        if ("0000".equals(response.getResponseCode())) {
            EBGNoteReceivableUtils.setPaymentState(Arrays.asList(receivableInfos), PaymentState.SUBMITED,
                    response.getResponseCode(), submittedMsg);
        } else {
            EBGNoteReceivableUtils.setPaymentState(Arrays.asList(receivableInfos), PaymentState.FAIL,
                    response.getResponseCode(), response.getResponseMessage());
        }
    }

    /**
     * 同上，应付票据：已提交时把应答的票据号码（非空时）回写到第一笔，供结果查询按票据号码匹配。
     */
    public static void parseSubmitWithBillNo(NotePayableInfo[] notePayableInfos, String rspStr, String submittedMsg)
            throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        // Failure returns early, so RespData is never read from a rejected reply.
        if (!"0000".equals(response.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.FAIL,
                    response.getResponseCode(), response.getResponseMessage());
            return;
        }
        Namespace ns = root.getNamespace();
        // TransContent is assumed present on a 0000 reply; if it is absent, this throws
        // NullPointerException before any state is set.
        Element respData = root.getChild("TransContent", ns).getChild("RespData", ns);
        if (respData != null && StringUtils.isNotEmpty(respData.getChildText("BillNo", ns))) {
            // Only the first note receives the number, and an empty or absent BillNo leaves that
            // note's existing value untouched.
            notePayableInfos[0].setBillNo(respData.getChildText("BillNo", ns));
        }
        EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.SUBMITED,
                response.getResponseCode(), submittedMsg);
    }
}
