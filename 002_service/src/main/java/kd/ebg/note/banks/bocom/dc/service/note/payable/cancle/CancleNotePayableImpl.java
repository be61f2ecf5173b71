/*
 * Sends the cancel variant of the shared 420202 bank transaction. Its flow matches the accept and
 * receive submitters except for the type code "06" given to the shared packer. parse hands the
 * reply and the request's list to the shared parser and returns that list.
 * QueryCancleNotePayableImpl is named as the follow-up query.
 */
package kd.ebg.note.banks.bocom.dc.service.note.payable.cancle;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NoteParser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.model.NotePayableInfo;

public class CancleNotePayableImpl extends AbstractNotePayableImpl {

    private EBGNotePayableUtils PayableEBGBusinessUtils;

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
        // The framework uses this class to check the outcome of a cancel submission.
        return QueryCancleNotePayableImpl.class;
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
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // "06" selects the cancel variant of the shared 420202 message; the accept and receive
        // classes pass "07" and "10" to the same packer.
        return BOCOM_DC_NotePacker.acceptReceiveCanclePack(notePayableInfos, "06");
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfoList = request.getNotePayableInfoList();
        // Parsing is shared with the accept and receive submitters, so any change to
        // BOCOM_DC_NoteParser.acceptReceiveCancleParse affects all three.
        BOCOM_DC_NoteParser.acceptReceiveCancleParse(notePayableInfoList,responseStr);
        return notePayableInfoList;
    }
}
