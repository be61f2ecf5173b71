/*
 * Passes the present-payment submit response for the given notes to the shared submit parser,
 * together with the message that asks for a later present-payment result sync.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.payment;

import kd.ebg.note.banks.ceb.dc.service.SubmitParser;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 提示付款(b2e003022)响应：0000 为已提交，结果由同步查询确认；其它返回码为失败。
 */
public class NoteParser {

    public void parsePay(NoteReceivableInfo[] receivableInfos, String rspStr) throws EBServiceException {
        SubmitParser.parseSubmit(receivableInfos, rspStr, "提示付款已提交，请同步提示付款结果");
    }
}
