/*
 * Endorses one receivable note per request: getBatchSize returns 1, and pack sends the request's
 * entries through this package's NotePacker, which reads only the first. parse gives the bank's
 * reply and the request's entries to NoteParser and returns those entries as a list. configFactory
 * applies CEBHelper settings for the same code string that NotePacker puts in the request head,
 * then the base class settings. defaultQueryClass supplies QueryEndorseInfo to the framework as
 * the query type.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.endorse;

import java.util.Arrays;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class NoteImpl extends AbstractNoteReceivableImpl {

    @Override
    public int getBatchSize() {
        // Matches NotePacker, which reads only index 0 of the array.
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryEndorseInfo.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest bankNoteReceivableRequest, String reqStr) {
        NotePacker notePacker = new NotePacker();
        String packPay = notePacker.packPay(bankNoteReceivableRequest.getNoteReceivableInfosAsArray());
        return packPay;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest bankNoteReceivableRequest, String rspStr) {
        NoteParser noteParser = new NoteParser();
        noteParser.parsePay(bankNoteReceivableRequest.getNoteReceivableInfosAsArray(), rspStr);
        // The parser's result is not kept; the returned list holds the request's entries after
        // parsePay has been given them.
        return Arrays.asList(bankNoteReceivableRequest.getNoteReceivableInfosAsArray());
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return "票据背书";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    @Override
    public long getBankInterval() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "dev01";
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // CEBHelper settings go first and base class settings second, using the code string found
        // in NotePacker's head.
        CEBHelper.configFactory(factory, "b2e003019");
        super.configFactory(factory);
    }
}
