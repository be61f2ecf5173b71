/*
 * Sends the receive variant of the shared 420202 bank transaction. pack gives the request's note
 * list to the shared packer with type code "10". parse passes the reply and that list to the
 * shared parser and returns the list. QueryReceiveNotePayableImpl is named as the follow-up query.
 */
package kd.ebg.note.banks.bocom.dc.service.note.payable.receive;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NoteParser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class ReceiveNotePayableImpl extends AbstractNotePayableImpl {

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        // The framework uses this class to check the outcome of a receive submission.
        return QueryReceiveNotePayableImpl.class;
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
        return "出票处理-提示承兑/提示收票/撤回/撤票（420202）";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        // "10" is the only value that separates this class from the accept ("07") and cancel
        // ("06") submitters.
        return BOCOM_DC_NotePacker.acceptReceiveCanclePack(request.getNotePayableInfoList(), "10");
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // The returned list is the request's own list, which the parser receives along with the
        // reply.
        BOCOM_DC_NoteParser.acceptReceiveCancleParse(notePayableInfos,responseStr);
        return notePayableInfos;
    }
}
