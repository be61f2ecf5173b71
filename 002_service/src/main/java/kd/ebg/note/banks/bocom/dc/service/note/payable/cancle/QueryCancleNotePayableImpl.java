/*
 * Queries the result of a cancellation (cancle) of submitted notes by bill number through 421102.
 * Message building and reading are handed to shared helpers. pack passes along the request's note
 * list. parse gives that same list to the parser and returns the same list object, so any result
 * has to be written onto those objects. With a batch size of 1, each request carries one note.
 */
package kd.ebg.note.banks.bocom.dc.service.note.payable.cancle;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NoteParser;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 票据状态查询（421102），按票号查询撤票结果
 */
public class QueryCancleNotePayableImpl extends AbstractQueryNotePayableImpl {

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
        return "撤票查询";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        return BOCOM_DC_NotePacker.queryAcceptReceiveCanclePack(request.getNotePayableInfoList());
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        BOCOM_DC_NoteParser.queryAcceptReceiveCancleParser(infos, responseStr);
        return infos;
    }

    @Override
    public int getBatchSize() {
        // One note per query request, though the packer is handed the whole list.
        return 1;
    }
}
