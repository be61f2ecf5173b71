/*
 * Turns the bank's reply to a submitted batch into note states. It has one version for payable
 * notes and one for receivable notes. Each parses the reply to an XML root and reads the return
 * code through CCB_DC_Parser. On success it stamps the whole list with the accept number and then
 * marks it submitted. Any other code marks the list unknown, with the bank's code and message.
 * Both versions use acceptNo to pull the number out of the reply body.
 */
package kd.ebg.note.banks.ccb.dc.services.note;

import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 提交类交易的应答：000000 表示银行已受理，票据置为已提交，应答中的受理流水号 BkListNo1 存入 obssid 供结果查询；
 * 其他返回码说明不了每张票的结果，置为状态未知。
 */
public class NoteCommonParser {

    public static void parsePayable(List<NotePayableInfo> notePayableInfos, String responseStr) {
        Element root = CCB_DC_Parser.parseString2Root(responseStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        // The code is compared exactly, so a padded code or a null code takes the unknown branch.
        if ("000000".equals(response.getResponseCode())) {
            // The batch number is written before the state, so a later result query can already
            // find it. When the reply has no TX_INFO, null is written.
            EBGNotePayableUtils.setBatchNo(notePayableInfos, acceptNo(root));
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, response.getResponseCode(),
                    response.getResponseMessage() + "提交银行成功");
        } else {
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, response.getResponseCode(),
                    response.getResponseMessage());
        }
    }

    public static void parsePay(List<NoteReceivableInfo> noteReceivableInfos, String responseStr) {
        Element root = CCB_DC_Parser.parseString2Root(responseStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        if ("000000".equals(response.getResponseCode())) {
            EBGNoteReceivableUtils.setNoteBatchNo(noteReceivableInfos, acceptNo(root));
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUBMITED, response.getResponseCode(),
                    response.getResponseMessage() + "提交银行成功");
        } else {
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.UNKNOWN, response.getResponseCode(),
                    response.getResponseMessage());
        }
    }

    /**
     * Returns null instead of failing when TX_INFO is absent. The text is trimmed, so a padded
     * number comes back without spaces.
     */
    private static String acceptNo(Element root) {
        Element txInfo = JDomUtils.getChildElement(root, "TX_INFO");
        return txInfo == null ? null : JDomUtils.getChildTextTrim(txInfo, "BkListNo1");
    }
}
