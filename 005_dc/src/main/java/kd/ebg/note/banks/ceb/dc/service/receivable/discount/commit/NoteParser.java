/*
 * Maps the discount-batch submit reply onto the whole list. On 0000 the first note's reserved1 is
 * set to discounting and every note becomes SUBMITED with a sync message. Otherwise every note
 * becomes FAIL with a fixed message plus the bank's code and message.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.discount.commit;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 贴现批次提交(b2e003036)响应：成功后第一笔记为 discounting，之后的查询按贴现受理状态同步。
 */
public class NoteParser {

    public void parsePay(List<NoteReceivableInfo> infos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        if ("0000".equals(response.getResponseCode())) {
            // Only the first note carries the discounting marker; it is the same note that holds
            // the batch number in rqstserialno.
            infos.get(0).setReserved1("discounting");
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED,
                    response.getResponseCode(), "贴现批次提交成功，请同步贴现结果");
        } else {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, "提交贴现批次失败，系统无法继续处理",
                    response.getResponseCode(), response.getResponseMessage());
        }
    }
}
