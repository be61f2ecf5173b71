/*
 * Checks the status of a 提示收票 submission made by ReceiveNotePayableImpl. pack builds a "QBIPCOL"
 * query from the request's notes, and parse lets ICBC_CMP_NoteParser.parsePayable update the
 * request's note list in place before returning it.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.payable.receive;

import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NotePacker;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NoteParser;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 提示收票查询
 */
public class QueryReceiveNotePayableImpl extends AbstractQueryNotePayableImpl {
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "QBIPCOL";
    }

    @Override
    public String getBizDesc() {
        return "提示收票查询";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Accepts every note.
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        // Unlike the cancellation query, there is no operation-code check, so every request is
        // packed.
        String xml = ICBC_CMP_NotePacker.packQueryStatus(request.getNotePayableInfosAsArray(), "QBIPCOL");
        return xml;
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        ICBC_CMP_NoteParser.parsePayable(infos, responseStr);
        return infos;
    }

    @Override
    public int getBatchSize() {
        // One note per query.
        return 1;
    }
}
