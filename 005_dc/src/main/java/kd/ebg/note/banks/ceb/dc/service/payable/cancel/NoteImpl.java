/*
 * Sends a note cancellation request (b2e003070) by passing the request body to NotePacker and
 * reading the reply through NoteParser. Results are checked afterwards through
 * QueryCancelInfoImpl. The factory is built and set up here directly, not through configFactory.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.cancel;

import java.util.Arrays;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.payable.cancel.queryinfo.QueryCancelInfoImpl;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NotePayableInfo;

public class NoteImpl extends AbstractNotePayableImpl {
    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "b2e003070";
    }

    @Override
    public String getBizDesc() {
        return "撤销";
    }

    @Override
    public ConnectionFactory getConnectionFactory() throws EBServiceException {
        // Each call makes and configures its own factory for b2e003070, and the base class setup
        // is not invoked.
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        CEBHelper.configFactory(factory, "b2e003070");
        return factory;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }


    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryCancelInfoImpl.class;
    }

    @Override
    public String pack(BankNotePayableRequest bankNotePayableRequest, String s) {
        // The page tag is ignored; NotePacker uses only the first note of the array.
        return new NotePacker().packPay(bankNotePayableRequest.getNotePayableInfosAsArray());
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest bankNotePayableRequest, String s) {
        // NoteParser updates the notes in this array in place. Arrays.asList then gives a
        // fixed-size list view of that same array, so the states it set are visible to the caller.
        NotePayableInfo[] payableInfosAsArray = bankNotePayableRequest.getNotePayableInfosAsArray();
        new NoteParser().parsePay(payableInfosAsArray, s);
        return Arrays.asList(payableInfosAsArray);
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Returns false for every note.
        return false;
    }
}
