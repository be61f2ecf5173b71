/*
 * Presents receivable notes for payment. pack builds the request with this package's NotePacker
 * from the request's entries. parse gives the bank's reply and those same entries to NoteParser,
 * then returns the entries as a list. configFactory applies CEBHelper settings for a fixed code
 * before the base class settings, and defaultQueryClass supplies QueryPaymentInfo as the query
 * type.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.payment;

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
        // Returns 0 where the endorse and pledge variants return 1; the base framework decides
        // what 0 means.
        return 0;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryPaymentInfo.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest bankNoteReceivableRequest, String reqStr) {
        NotePacker notePacker = new NotePacker();
        String pay = notePacker.packPay(bankNoteReceivableRequest.getNoteReceivableInfosAsArray());
        return pay;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest bankNoteReceivableRequest, String rspStr) {
        // The array is fetched once and reused, so the returned list holds exactly the entries
        // handed to the parser.
        NoteReceivableInfo[] infos = bankNoteReceivableRequest.getNoteReceivableInfosAsArray();
        NoteParser noteParser = new NoteParser();
        noteParser.parsePay(infos, rspStr);
        return Arrays.asList(infos);
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return "提示付款";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    @Override
    public long getBankInterval() {
        // Interval of 1, as in the endorse and pledge variants; the framework defines its unit.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "dev01";
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // CEBHelper settings for this code are applied before the base class settings.
        CEBHelper.configFactory(factory, "b2e003022");
        super.configFactory(factory);
    }
}
