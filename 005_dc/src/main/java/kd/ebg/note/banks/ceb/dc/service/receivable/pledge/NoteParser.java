package kd.ebg.note.banks.ceb.dc.service.receivable.pledge;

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

/**
 * 质押(b2e003045)响应：0000 为已提交，结果由同步查询确认；其它返回码为失败。
 */
public class NoteParser {

    public void parsePay(NoteReceivableInfo[] receivableInfos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        if ("0000".equals(response.getResponseCode())) {
            EBGNoteReceivableUtils.setPaymentState(Arrays.asList(receivableInfos), PaymentState.SUBMITED,
                    response.getResponseCode(), "质押已提交，请同步质押结果");
        } else {
            EBGNoteReceivableUtils.setPaymentState(Arrays.asList(receivableInfos), PaymentState.FAIL,
                    response.getResponseCode(), response.getResponseMessage());
        }
    }
}
