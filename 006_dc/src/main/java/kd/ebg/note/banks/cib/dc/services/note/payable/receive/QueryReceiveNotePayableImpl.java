/*
 * Checks the bank's result for a batch of prompt-receipt (提示收票) submissions. pack builds a query
 * from the notes through the shared serial-number packer. parse lets the shared parser work on the
 * same NotePayableInfo objects from the request and returns that list. Up to 10 notes are queried
 * at once, and every note matches.
 */
package kd.ebg.note.banks.cib.dc.services.note.payable.receive;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.CIB_DC_Notepc_QueryPayPacker;
import kd.ebg.note.banks.cib.dc.services.CIB_DC_Notepc_QueryPayParser;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 提示收票结果查询
 */
public class QueryReceiveNotePayableImpl extends AbstractQueryNotePayableImpl {

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        return CIB_DC_Notepc_QueryPayPacker.packQueryPayBySerialNo(request.getNotePayableInfoList());
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {

        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();

        // Any return value of the parser is ignored, so results reach the caller only through
        // changes made to these same objects.
        CIB_DC_Notepc_QueryPayParser.parseQueryPayBySerialNo(notePayableInfos, responseStr);

        return notePayableInfos;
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
    public String getBizDesc() {
        return "提示收票";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }
}
