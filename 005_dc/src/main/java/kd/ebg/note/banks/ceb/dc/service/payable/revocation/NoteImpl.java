/*
 * Carries out a payable-note revocation with the bank and writes the results back onto the
 * request's note infos. pack hands the request's infos to NotePacker to build the bank message.
 * parse lets NoteParser fill in results on that same info array and returns it. configFactory
 * applies the CEBHelper connection settings for transaction "b2e003015" before the superclass
 * setup. Follow-up status queries are routed to QueryRevocationInfo through defaultQueryClass.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.revocation;

import java.util.Arrays;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NotePayableInfo;

public class NoteImpl extends AbstractNotePayableImpl {
    public NoteImpl() {
    }

    public int getBatchSize() {
        return 0;
    }

    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryRevocationInfo.class;
    }

    public String pack(BankNotePayableRequest bankNotePayableRequest, String requestStr) {
        return (new NotePacker()).packPay(bankNotePayableRequest.getNotePayableInfosAsArray());
    }

    public List<NotePayableInfo> parse(BankNotePayableRequest bankNotePayableRequest, String rspStr) {
        // NoteParser updates these infos in place. Arrays.asList wraps the same array without
        // copying, so the returned list carries those updates.
        NotePayableInfo[] infos = bankNotePayableRequest.getNotePayableInfosAsArray();
        (new NoteParser()).parsePay(infos, rspStr);
        return Arrays.asList(infos);
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return "撤票";
    }

    public boolean match(NotePayableInfo notePayableInfo) {
        return false;
    }

    public long getBankInterval() {
        return 0L;
    }

    public void configFactory(ConnectionFactory factory) {
        // The bank-specific transaction code is set on the factory first, and only then does the
        // shared superclass configuration run.
        CEBHelper.configFactory(factory, "b2e003015");
        super.configFactory(factory);
    }
}
