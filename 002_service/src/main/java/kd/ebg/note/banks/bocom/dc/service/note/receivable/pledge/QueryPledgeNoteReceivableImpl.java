/*
 * Queries the bank for the outcome of pledges sent by PledgeNoteReceivableImpl, reusing the shared
 * query packer and parser with the pledge query type 018000. parse writes the results into the
 * request's own note list and returns that list.
 */
package kd.ebg.note.banks.bocom.dc.service.note.receivable.pledge;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NoteParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class QueryPledgeNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(PledgeNoteReceivableImpl.class);

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        // The whole list is passed to packQueryPay; because getBatchSize returns 1, it holds one
        // note.
        return BOCOM_DC_NotePacker.packQueryPay(receivableInfos, "018000"); // 质押
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        // parseQueryPay updates the notes in place, so the list returned below carries the query
        // results.
        BOCOM_DC_NoteParser.parseQueryPay(receivableInfos, responseStr);
        return receivableInfos;
    }

    @Override
    public int getBatchSize() {
        return 1;//批量为1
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
    public String getBizDesc() {
        return "质押结果查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

}
