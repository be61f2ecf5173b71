/*
 * Sends the accept variant of the shared 420202 bank transaction. pack passes the request's note
 * list to the shared packer with type code "07". parse gives the bank reply and that same list to
 * the shared parser and returns the list. QueryAcceptNotePayableImpl is named as the follow-up
 * query.
 */
package kd.ebg.note.banks.bocom.dc.service.note.payable.accept;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NoteParser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class AcceptNotePayableImpl extends AbstractNotePayableImpl {

    @Override
    public long getBankInterval() {
        // There is no wait between bank calls and each call carries one info; the cancel and
        // receive submitters return the same two values.
        return 0;
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        // The framework uses this class to check the outcome of an accept submission.
        return QueryAcceptNotePayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "420202";
    }

    @Override
    public String getBizDesc() {
        return "提示承兑/提示收票/撤回/撤票（420202）";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        // "07" is the only thing that sets this class apart from the cancel and receive
        // submitters, which call the same packer with "06" and "10".
        return BOCOM_DC_NotePacker.acceptReceiveCanclePack(infos, "07");
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // No separate result list is built: the request's own list goes to the parser with the
        // reply and is then returned.
        BOCOM_DC_NoteParser.acceptReceiveCancleParse(notePayableInfos,responseStr);
        return notePayableInfos;
    }
}
