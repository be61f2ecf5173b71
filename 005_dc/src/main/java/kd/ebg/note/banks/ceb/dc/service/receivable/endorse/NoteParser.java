/*
 * Passes the endorsement submit response for the given notes to the shared submit parser, together
 * with the message that asks for a later endorsement result sync.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.endorse;

import kd.ebg.note.banks.ceb.dc.service.SubmitParser;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 背书(b2e003019)响应：0000 为已提交，结果由同步查询确认；其它返回码为失败。
 */
public class NoteParser {

    public void parsePay(NoteReceivableInfo[] receivableInfos, String rspStr) throws EBServiceException {
        SubmitParser.parseSubmit(receivableInfos, rspStr, "背书已提交，请同步背书结果");
    }
}
