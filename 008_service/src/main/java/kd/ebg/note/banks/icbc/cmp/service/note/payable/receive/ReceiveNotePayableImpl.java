/*
 * Sends 提示收票 for a payable note under business code "BIPCOL" and names QueryReceiveNotePayableImpl
 * as the class that checks its status. It uses the same packPay builder and parsePayable reader as
 * the cancellation flow, but does not check the operation code. The reply updates the request's
 * own note list, which parse then returns.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.payable.receive;

import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NotePacker;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NoteParser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 提示收票
 */
public class ReceiveNotePayableImpl extends AbstractNotePayableImpl {
    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        // One note per request.
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryReceiveNotePayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "BIPCOL";
    }

    @Override
    public String getBizDesc() {
        return "提示收票";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Accepts every note, whatever its operation code.
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        // The notes are packed as they are, with no check on their operation code.
        String xml = ICBC_CMP_NotePacker.packPay(request.getNotePayableInfosAsArray(), "BIPCOL");
        return xml;
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        // parsePayable writes the result into these same objects, and the updated list is then
        // returned.
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        ICBC_CMP_NoteParser.parsePayable(notePayableInfos, responseStr);
        return notePayableInfos;
    }
}
