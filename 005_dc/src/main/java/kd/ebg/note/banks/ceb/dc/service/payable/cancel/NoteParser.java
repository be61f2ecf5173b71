/*
 * Maps the header of a payable cancel reply onto every note in the batch. Code 0000 marks all
 * notes SUBMITED with a fixed message asking for a result sync. Any other code marks them FAIL
 * with the bank's own code and message.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.cancel;

import java.util.Arrays;

import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 撤销(b2e003070)响应：0000 为已受理，结果由撤销结果查询确认；其它返回码为失败。
 */
public class NoteParser {

    public void parsePay(NotePayableInfo[] notePayableInfos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        // Same outcome as SubmitParser.parseSubmit for receivables, but applied to payable notes
        // and without reading BillNo.
        if ("0000".equals(response.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.SUBMITED,
                    response.getResponseCode(), "撤销已提交，请同步撤销结果");
        } else {
            EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.FAIL,
                    response.getResponseCode(), response.getResponseMessage());
        }
    }
}
