/*
 * Submits a pledge for one receivable note: getBatchSize returns 1, and pack builds the XML with
 * this package's NotePacker from the request's entries. parse gives the bank's reply and the same
 * array to NoteParser, then returns that array as a list. configFactory applies CEBHelper settings
 * for the code that NotePacker also uses in its head, then the base class settings.
 * defaultQueryClass supplies QueryPledgeInfo as the query type.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.pledge;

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
        // Matches NotePacker, which reads only the first entry.
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryPledgeInfo.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest bankNoteReceivableRequest, String reqStr) {
        NotePacker notePacker = new NotePacker();

        String xml = notePacker.packPay(bankNoteReceivableRequest.getNoteReceivableInfosAsArray());

        return xml;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest bankNoteReceivableRequest, String rspStr) {
        // Fetched once so the parser and the returned list share the same array.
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
        return "质押申请";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    @Override
    public long getBankInterval() {
        return 1L;
    }

    @Override
    public String getDeveloper() {
        return "dev01";
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // CEBHelper settings go before the base class settings, with the same code string as the
        // head NotePacker builds.
        CEBHelper.configFactory(factory, "b2e003045");
        super.configFactory(factory);
    }
}
