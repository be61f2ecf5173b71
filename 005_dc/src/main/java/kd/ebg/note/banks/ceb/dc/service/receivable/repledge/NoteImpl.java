/*
 * Handles the pledge-release application for receivable notes over bank transaction b2e003050.
 * configFactory tags the connection factory with that code, and pack hands the request's notes to
 * this package's NotePacker.packPay. parse passes the bank response and the same note array to
 * NoteParser.parsePay, and QueryRepledgeInfo is named for later status queries.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.repledge;

import java.util.Arrays;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class NoteImpl extends AbstractNoteReceivableImpl {
    public long getBankInterval() {
        return 1;
    }

    public String getDeveloper() {
        return "devteam";
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return "解质押申请";
    }

    public String pack(BankNoteReceivableRequest bankNoteReceivableRequest, String s) {
        String packData = new NotePacker().packPay(bankNoteReceivableRequest.getNoteReceivableInfosAsArray());
        return packData;
    }

    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest bankNoteReceivableRequest, String s) {
        // parsePay receives the request's own array, so anything it sets lands on those note
        // objects; Arrays.asList then returns a fixed-size list backed by that array rather than a
        // copy.
        NoteReceivableInfo[] noteReceivableInfosAsArray = bankNoteReceivableRequest.getNoteReceivableInfosAsArray();
        new NoteParser().parsePay(noteReceivableInfosAsArray, s);
        return Arrays.asList(noteReceivableInfosAsArray);
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        // The bank-specific setup with the transaction code runs before the superclass's own
        // configuration.
        CEBHelper.configFactory(connectionFactory, "b2e003050");
        super.configFactory(connectionFactory);
    }

    public int getBatchSize() {
        return 1;
    }

    @SuppressWarnings("unchecked")
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        // Casting through raw Class lets QueryRepledgeInfo.class fit the bounded wildcard return
        // type without a compile-time check, hence the unchecked suppression.
        return (Class<? extends IQueryNoteReceivable>) (Class) QueryRepledgeInfo.class;
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }
}
