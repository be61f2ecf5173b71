/*
 * Decides pledge-release results from the bill status query. parseBillStatus reads the response,
 * and the lambda matches the status against the lists below.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.repledge;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.AbstractQueryBillStatusImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 解除质押结果查询：按票据id查询票据状态(b2e003073)，P_02 为成功，P_08 为待对方签收。
 */
public class QueryRepledgeInfo extends AbstractQueryBillStatusImpl {

    private static final String[] SUCCESS = {"P_02"};
    /**
     * Only P_08 is waiting here, with no second waiting code as in the pledge and payment queries.
     */
    private static final String[] WAITING = {"P_08"};
    /**
     * Empty, so no release status is listed as failed.
     */
    private static final String[] FAIL = {};

    @Override
    public String getBizDesc() {
        return "解除质押结果查询";
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String rspStr) {
        return parseBillStatus(request, rspStr, billStatus -> stateOf(billStatus, SUCCESS, WAITING, FAIL));
    }
}
