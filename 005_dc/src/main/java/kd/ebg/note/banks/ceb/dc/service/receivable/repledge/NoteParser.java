/*
 * Passes the pledge-release submit response for the given notes to the shared submit parser,
 * together with the message that asks for a later release result sync.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.repledge;

import kd.ebg.note.banks.ceb.dc.service.SubmitParser;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 解除质押(b2e003050)响应：0000 为已提交，结果由同步查询确认；其它返回码为失败。
 */
public class NoteParser {

    public void parsePay(NoteReceivableInfo[] receivableInfos, String rspStr) throws EBServiceException {
        SubmitParser.parseSubmit(receivableInfos, rspStr, "解除质押已提交，请同步解除质押结果");
    }
}
