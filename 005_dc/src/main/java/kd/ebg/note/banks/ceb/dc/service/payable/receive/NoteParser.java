/*
 * Delegates to SubmitParser.parseSubmitWithBillNo, so on 0000 the first note gets the returned
 * BillNo that QueryNotePacker later sends as its filter.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.receive;

import kd.ebg.note.banks.ceb.dc.service.SubmitParser;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 提示收票(b2e003010)响应：0000 为已提交，回写票据号码供提示收票查询匹配；其它返回码为失败。
 */
public class NoteParser {

    public void parsePay(NotePayableInfo[] notePayableInfos, String rspStr) throws EBServiceException {
        SubmitParser.parseSubmitWithBillNo(notePayableInfos, rspStr, "提示收票已提交，请同步收票结果");
    }
}
