/*
 * Base for result queries on receivable operations. pack builds a single status query for the
 * request's notes, using the subclass's operation code with this account as initiator. parse hands
 * the response to the parser and returns the request's own note list.
 */
package kd.ebg.note.banks.cib.dc.services;

import java.util.List;

import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 应收票据业务结果查询：按本账户作为发起方的某类业务（getOperationCode，见 Constants）查询票据状态（EBSTMTQUERYTRNRQ），按票号对应
 */
public abstract class AbstractQueryNoteReceivableStatusImpl extends AbstractQueryNoteReceivableImpl {

    protected abstract String getOperationCode();

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        return CIB_DC_Notepc_QueryPayPacker.packQueryReceivable(request.getNoteReceivableInfos(),
                getOperationCode(), Constants.INITIATOR);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        // The parser returns nothing, so any results must land in these same objects, which are
        // then returned as the request's own list.
        CIB_DC_Notepc_QueryPayParser.parseQueryReceivable(infos, responseStr);
        return infos;
    }

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // Accepts every note, so this query handles every record routed to it.
        return true;
    }
}
