/*
 * Handles the reply to creating a discount batch. On failure every note is marked FAIL with the
 * bank's code and message. On 0000 the returned BatchNo is stored as the first note's
 * rqstserialno, which the add-bill, query and commit packers then send as the batch number. No
 * payment state is set on success.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.discount;

import java.util.Arrays;

import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * 新增贴现批次(b2e003033)响应：成功时批次号记在第一笔的 rqstserialno，供新增明细、查询和提交使用。
 */
public class NoteParser {

    public void parsePay(NoteReceivableInfo[] infos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        if (!"0000".equals(response.getResponseCode())) {
            EBGNoteReceivableUtils.setPaymentState(Arrays.asList(infos), PaymentState.FAIL,
                    response.getResponseCode(), response.getResponseMessage());
            return;
        }
        Namespace ns = root.getNamespace();
        Element respData = root.getChild("TransContent", ns).getChild("RespData", ns);
        // TransContent and RespData must both be present on a 0000 reply; otherwise a
        // NullPointerException is thrown.
        infos[0].setRqstserialno(respData.getChildText("BatchNo", ns));
    }
}
