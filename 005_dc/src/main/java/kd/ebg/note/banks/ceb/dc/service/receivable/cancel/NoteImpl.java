/*
 * Carries out the cancellation of a receivable-note operation, using bank transaction "b2e003070".
 * pack hands the request's infos to NotePacker to build the cancel message. parse lets NoteParser
 * write results into that same info array and returns it as a list. Status follow-ups go through
 * QueryCancelInfo. configFactory sets the CEBHelper connection settings before the superclass
 * configuration runs.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.cancel;

import java.util.Arrays;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class NoteImpl extends AbstractNoteReceivableImpl {
    public NoteImpl() {
    }

    public long getBankInterval() {
        return 1L;
    }

    public String getDeveloper() {
        return "devuser";
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return "撤销";
    }

    public void configFactory(ConnectionFactory factory) {
        // The transaction code must be applied before super.configFactory, so the shared setup
        // runs on a factory that is already bank-configured.
        CEBHelper.configFactory(factory, "b2e003070");
        super.configFactory(factory);
    }

    public int getBatchSize() {
        return 0;
    }

    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryCancelInfo.class;
    }

    public String pack(BankNoteReceivableRequest bankNoteReceivableRequest, String requestStr) {
        return (new NotePacker()).packPay(bankNoteReceivableRequest.getNoteReceivableInfosAsArray());
    }

    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest bankNoteReceivableRequest, String rspStr) {
        // The infos are updated in place by NoteParser, and Arrays.asList returns a view of that
        // same array.
        NoteReceivableInfo[] infos = bankNoteReceivableRequest.getNoteReceivableInfosAsArray();
        (new NoteParser()).parsePay(infos, rspStr);
        return Arrays.asList(infos);
    }

    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }
}
