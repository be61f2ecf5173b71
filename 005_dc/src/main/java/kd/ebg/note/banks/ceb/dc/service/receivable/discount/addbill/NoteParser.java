/*
 * Applies the bank's reply to the request that adds bill details to a discount batch.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.discount.addbill;

import java.util.Arrays;

import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.notePayable.util.QueryNotePayableUtil;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class NoteParser {
    public void parsePay(NoteReceivableInfo[] infos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);

        // A head code other than "0000" marks every record FAIL with the bank's code and message
        // plus a note that the transaction stopped. Success marks only the first record SUBMITED
        // and asks for a later sync.
        if (!"0000".equals(response.getResponseCode())) {
            QueryNotePayableUtil.setPaymentState(Arrays.asList(infos), PaymentState.FAIL,
                    response.getResponseCode(), response.getResponseMessage(),"新增贴现明细失败，交易终止");

        } else {
            EBGNoteReceivableUtils.setPaymentState(infos[0], PaymentState.SUBMITED, "", "贴现明细新增成功，请继续同步");
        }

    }
}
