/*
 * Reuses AbstractQueryBillStatusImpl for the cancel-result query and supplies only the description
 * and the parse step, which passes all receivables to QueryParser and returns the same list.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.cancel;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.AbstractQueryBillStatusImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 撤销结果查询(b2e003073)：按票据id查询票据状态，由 QueryParser 判断撤销结果。
 */
public class QueryCancelInfo extends AbstractQueryBillStatusImpl {

    @Override
    public String getBizDesc() {
        return "撤销结果查询";
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String rspStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        // The array copy shares the note objects with infos, so QueryParser's updates show in the
        // returned list.
        new QueryParser().parseQueryPay(infos.toArray(new NoteReceivableInfo[0]), rspStr);
        return infos;
    }
}
