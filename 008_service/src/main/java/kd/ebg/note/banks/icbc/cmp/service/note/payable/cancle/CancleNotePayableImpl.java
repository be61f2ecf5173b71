/*
 * Sends a cancellation (撤销) of a payable note to the bank under business code "BCPCOL" and names
 * QueryCancleNotePayableImpl as the class that checks the outcome afterwards. pack turns the
 * request's notes into XML, but only when the first note carries operation code "03". parse hands
 * the bank reply to ICBC_CMP_NoteParser.parsePayable, which updates the notes in the request's own
 * list, and then returns that same list.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.payable.cancle;

import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NotePacker;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NoteParser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 撤销
 */
public class CancleNotePayableImpl extends AbstractNotePayableImpl {
    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        // One note per request, which is why pack can decide everything from the note at index 0.
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryCancleNotePayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "BCPCOL";
    }

    @Override
    public String getBizDesc() {
        return "撤销";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Accepts every note; unsupported operation codes are rejected later, in pack.
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo[] notePayableInfos = request.getNotePayableInfosAsArray();
        String operationCode = notePayableInfos[0].getOperationCode();
        // "03" is the only accepted code; any other value, null included, makes equals return
        // false and raises the "暂时不支持的撤销类型" service exception, so no XML is built.
        if ("03".equals(operationCode)) {
            String xml = ICBC_CMP_NotePacker.packPay(notePayableInfos, "BCPCOL");
            return xml;
        } else
            throw EBExceiptionUtil.serviceException("暂时不支持的撤销类型");
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        // The request's own list is updated in place and returned, not a copy.
        List<NotePayableInfo> notePayableInfoList = request.getNotePayableInfoList();
        ICBC_CMP_NoteParser.parsePayable(notePayableInfoList, responseStr);
        return notePayableInfoList;
    }
}
