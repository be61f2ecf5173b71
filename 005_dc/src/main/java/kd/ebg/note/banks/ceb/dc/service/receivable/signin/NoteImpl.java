/*
 * Handles sign-for-receipt of receivable notes over transaction b2e003069, the same code this
 * package's NotePacker writes into the request head. pack builds the XML from the request's notes
 * through NotePacker.packPay. parse hands the response and those same notes to
 * NoteParser.parsePay, and QuerySignInfo is named for later status queries.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.signin;

import java.util.Arrays;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class NoteImpl extends AbstractNoteReceivableImpl {
    public int getBatchSize() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        // The cast through raw Class lets QuerySignInfo.class fit the bounded wildcard return
        // type.
        return (Class<? extends IQueryNoteReceivable>) (Class) QuerySignInfo.class;
    }

    public String pack(BankNoteReceivableRequest bankNoteReceivableRequest, String s) {
        String packData = new NotePacker().packPay(bankNoteReceivableRequest.getNoteReceivableInfosAsArray());
        return packData;
    }

    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest bankNoteReceivableRequest, String s) {
        // The returned list wraps this same array, so the caller receives whatever parsePay set on
        // the notes.
        NoteReceivableInfo[] noteReceivableInfosAsArray = bankNoteReceivableRequest.getNoteReceivableInfosAsArray();
        new NoteParser().parsePay(noteReceivableInfosAsArray, s);
        return Arrays.asList(noteReceivableInfosAsArray);
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return "签收";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    public long getBankInterval() {
        return 0;
    }

    public String getDeveloper() {
        return "devteam";
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        // Registers the transaction code on the factory first, then lets the superclass finish
        // configuring it.
        CEBHelper.configFactory(connectionFactory, "b2e003069");
        super.configFactory(connectionFactory);
    }
}
