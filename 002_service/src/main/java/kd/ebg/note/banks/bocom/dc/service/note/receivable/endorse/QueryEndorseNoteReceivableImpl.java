/*
 * Follows up an endorsement by querying the bank for a single note's details by bill number and
 * writing the result back onto the request's notes. pack hands the whole note list to the shared
 * packer, and parse hands the raw response to the shared parser with the tag endorse.
 */
package kd.ebg.note.banks.bocom.dc.service.note.receivable.endorse;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NoteParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class QueryEndorseNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "420102";
    }

    @Override
    public String getBizDesc() {
        return "背书转让查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request,String pageTag) {
        // An empty string is passed as the second argument, where the payment query passes 020000
        // to a different packer method.
        return BOCOM_DC_NotePacker.packQuerySingleNoteInfoByBillNo(request.getNoteReceivableInfos(), "");
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        BOCOM_DC_NoteParser.QuerySingleNoteInfoByBillNo(noteReceivableInfos, responseStr,"endorse");
        return noteReceivableInfos;
    }

    @Override
    public int getBatchSize() {
        // Returns 0, unlike the submitting class, which returns 1.
        return 0;
    }

}
