/*
 * Reads the bank's reply to the batch commit and sets the notes' state from the header code. A
 * code of 0000 marks them submitted and tags the first note; any other code marks them failed.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.register.commit;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class NoteParser {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteParser.class);

    public void parsePay(List<NotePayableInfo> notePayableInfos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        if ("0000".equals(response.getResponseCode())) {
            // The marker in reserved1 is stored only on the first note and only on success; the
            // message tells the user that the issuing result still has to be synchronised.
            notePayableInfos.get(0).setReserved1("accepting");
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED,
                    response.getResponseCode(),
                    "批次提交成功，请同步出票结果");
        } else {
            // Unlike the success branch, this call passes a fixed explanatory text ahead of the
            // bank's code and message.
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.FAIL,
                    "提交批次失败，系统无法继续处理",
                    response.getResponseCode(),
                    response.getResponseMessage());
        }
    }

}
