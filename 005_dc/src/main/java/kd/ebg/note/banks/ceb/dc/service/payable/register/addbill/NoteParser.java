/*
 * Reads the bank's reply to the add-detail request and writes the outcome onto the notes. A header
 * code other than 0000 marks the notes failed with the bank's code and message. A code of 0000
 * stores the returned bill id on the first note and marks the notes submitted, leaving the batch
 * to be confirmed by the commit transaction.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.register.addbill;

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
import org.jdom.Namespace;

public class NoteParser {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteParser.class);

    public void parsePay(List<NotePayableInfo> notePayableInfos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        if (!"0000".equals(response.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.FAIL,
                    response.getResponseCode(),
                    response.getResponseMessage());
        } else {
            // Child lookups pass the root's namespace; without it getChild would not match
            // elements in a namespaced reply.
            Namespace ns = root.getNamespace();
            Element transEle = root.getChild("TransContent", ns);
            Element rs = transEle.getChild("RespData", ns);
            // If the BillId element is absent, getChildText yields null and that null is stored on
            // the first note; a missing RespData makes rs null.
            String billId = rs.getChildText("BillId",ns);
            //billId需要设定
            notePayableInfos.get(0).setObssid(billId);
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED,
                    response.getResponseCode(),
                    "新增明细成功，请继续同步进行批次确认");
            logger.info("新增票据详情完成");
        }
    }
}
