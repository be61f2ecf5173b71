/*
 * Decides endorsement results from the bill status query. parseBillStatus in the base class reads
 * the response and hands a bill status to the lambda, which stateOf checks against the three code
 * lists below.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.endorse;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.AbstractQueryBillStatusImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 背书结果查询：按票据id查询票据状态(b2e003073)，E_02 为成功，E_08 为待对方签收。
 */
public class QueryEndorseInfo extends AbstractQueryBillStatusImpl {

    private static final String[] SUCCESS = {"E_02"};
    private static final String[] WAITING = {"E_08"};
    /**
     * Empty, so no endorsement status is listed as failed.
     */
    private static final String[] FAIL = {};

    @Override
    public String getBizDesc() {
        return "背书结果查询";
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String rspStr) {
        return parseBillStatus(request, rspStr, billStatus -> stateOf(billStatus, SUCCESS, WAITING, FAIL));
    }
}
