/*
 * Decides present-payment results from the bill status query. The status that parseBillStatus
 * hands to the lambda is matched against the success, waiting and failure lists below.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.payment;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.AbstractQueryBillStatusImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 提示付款结果查询：按票据id查询票据状态(b2e003073)，R_16 为成功，R_08 为待对方签收，R_22~R_24 拒付为失败。
 */
public class QueryPaymentInfo extends AbstractQueryBillStatusImpl {

    private static final String[] SUCCESS = {"R_16"};
    /**
     * R_11 also counts as waiting here, so it stays pending just like R_08.
     */
    private static final String[] WAITING = {"R_08", "R_11"};
    private static final String[] FAIL = {"R_22", "R_23", "R_24"};

    @Override
    public String getBizDesc() {
        return "提示付款结果查询";
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String rspStr) {
        return parseBillStatus(request, rspStr, billStatus -> stateOf(billStatus, SUCCESS, WAITING, FAIL));
    }
}
