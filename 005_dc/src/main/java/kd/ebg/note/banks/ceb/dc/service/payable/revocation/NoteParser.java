/*
 * Delegates to SubmitParser.parseSubmitWithBillNo, so on 0000 the first note keeps the returned
 * BillNo that QueryRevocationInfo sends as its filter.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.revocation;

import kd.ebg.note.banks.ceb.dc.service.SubmitParser;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 撤票(b2e003015)响应：0000 为已提交，回写票据号码供撤票查询匹配；其它返回码为失败。
 */
public class NoteParser {

    public void parsePay(NotePayableInfo[] notePayableInfos, String rspStr) throws EBServiceException {
        SubmitParser.parseSubmitWithBillNo(notePayableInfos, rspStr, "撤票已提交，请同步撤票结果");
    }
}
