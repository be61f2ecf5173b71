/*
 * Queries the bank for the state of a receive request. It packs with the same query packer as the
 * accept query. Interpreting the reply is delegated to the shared note parser, which is given the
 * request's list, and that list is returned.
 */
package kd.ebg.note.banks.bocom.dc.service.note.payable.receive;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NoteParser;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class QueryReceiveNotePayableImpl extends AbstractQueryNotePayableImpl {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "421102";
    }

    @Override
    public String getBizDesc() {
        return "提示收票查询";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        return BOCOM_DC_NotePacker.queryAcceptReceiveCanclePack(infos);
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        // Unlike QueryAcceptNotePayableImpl, this class does not map Sts codes inline; the mapping
        // is left to the shared parser.
        BOCOM_DC_NoteParser.queryAcceptReceiveCancleParser(infos,responseStr);
        return infos;
    }

    @Override
    public int getBatchSize() {
        // Each query carries one info, the same as the accept query.
        return 1;
    }
}
