/*
 * Reads the reply to a status query on a receivable cancellation. When the header code is not
 * "0000", every info is set to UNKNOWN with the bank's code and message. Otherwise a single
 * TransContent/RespData BillStatus is looked up directly in CEBHelper.CEBBILLSTATUS, with no
 * BILLSTATUS step. Success is reported only for particular pairs of operation code and bill
 * status. That result and the note status are set on the first info alone.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.cancel;

import java.util.Arrays;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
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
import org.jdom.Namespace;

public class QueryParser {
    public QueryParser() {
    }

    public void parseQueryPay(NoteReceivableInfo[] receivableInfos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        Namespace ns = root.getNamespace();
        if (!"0000".equals(response.getResponseCode())) {
            QueryNotePayableUtil.setPaymentState(Arrays.asList(receivableInfos), PaymentState.UNKNOWN, response.getResponseCode(), response.getResponseMessage());
        } else {
            // This reply carries a single RespData, not a batch list, and a missing TransContent
            // causes a NullPointerException.
            Element respData = root.getChild("TransContent", ns).getChild("RespData", ns);
            String billStatus = respData.getChildText("BillStatus", ns);
            String[] status = CEBHelper.CEBBILLSTATUS.get(billStatus);
            if (status == null) {
                // For an unmapped status, the raw bill status goes in the bank-code slot and the
                // message is left empty.
                QueryNotePayableUtil.setPaymentState(Arrays.asList(receivableInfos), PaymentState.UNKNOWN, billStatus, "");
            } else {
                String operationCode = receivableInfos[0].getOperationCode();
                // For example, operation "02" with status "A_01" gives SUCCESS. Operation "03"
                // needs "B_02", and "03" with "A_01" falls through to UNKNOWN.
                if ("02".equals(operationCode) && "A_01".equals(billStatus)) {
                    this.setNoteBusinessStatus(receivableInfos[0], PaymentState.SUCCESS, billStatus, "承兑撤销成功");
                } else if ("03".equals(operationCode) && "B_02".equals(billStatus)) {
                    this.setNoteBusinessStatus(receivableInfos[0], PaymentState.SUCCESS, billStatus, "提示收票撤销成功");
                } else {
                    // Any mapped status outside the two success pairs stays UNKNOWN, and its
                    // message adds the header's response text.
                    this.setNoteBusinessStatus(receivableInfos[0], PaymentState.UNKNOWN, billStatus, "状态未知：" + response.getResponseMessage());
                }

                // The length check guards the read of index 1, which is the note status.
                if (status.length > 1) {
                    receivableInfos[0].setNoteStatus(status[1]);
                }

            }
        }
    }

    /**
     * Sets the state (with its name and message) of a single info.
     */
    private void setNoteBusinessStatus(NoteReceivableInfo info, PaymentState state, String bankStatus, String bankMsg) {
        // This uses the single-info overload of EBGNoteReceivableUtils, whereas the list-wide
        // branches above go through QueryNotePayableUtil.
        EBGNoteReceivableUtils.setPaymentState(info, state, bankStatus, bankMsg);
    }
}
