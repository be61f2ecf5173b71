/*
 * Submits a BCBILL batch revocation for payable notes. pack passes every note in the request to
 * the shared payable packer, and parse updates the request's own note list from the reply through
 * the shared parser, returning that same list. The follow-up status check runs through
 * QueryRevocationNotePayableImpl, which defaultQueryClass names.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.payable.revocation;

import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NotePacker;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NoteParser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 业务批量承兑撤票处理
 *
 */
public class RevocationNotePayableImpl extends AbstractNotePayableImpl {
    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        // The framework is pointed at the QBCBILL query, whose pack reads the serial numbers left
        // on the first note.
        return QueryRevocationNotePayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "BCBILL";
    }

    @Override
    public String getBizDesc() {
        return "撤票";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo[] notePayableInfos = request.getNotePayableInfosAsArray();
        // The whole array goes to the packer, unlike the matching query, which reads only the
        // first note.
        return ICBC_CMP_NotePacker.packPay(notePayableInfos, "BCBILL");
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // The results are written into the request's list, so the caller sees them on the same
        // objects it sent.
        ICBC_CMP_NoteParser.parsePayable(notePayableInfos, responseStr);
        return notePayableInfos;
    }
}
