/*
 * Sends a list of receivable notes to the bank in one request exchange. The work is done in doBiz,
 * not in the pack and parse overrides, which return null here. doBiz hands the list to noteOpReal.
 * noteOpReal builds the request text with NotePacker, opens an exchange connection from the
 * inherited connection factory, writes the request and reads the whole reply. NoteParser then gets
 * the reply with the same NoteReceivableInfo objects, and the response wraps that list, so callers
 * read outcomes from the entries they passed in.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.discount.commit;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.utils.IOUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class NoteImpl extends AbstractNoteReceivableImpl {
    /**
     * Code string that configFactory hands to CEBHelper; noteOpReal configures the factory with
     * its own literal instead.
     */
    public static final String transCode = "b2e003036";

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return null;
    }

    @Override
    public String pack(BankNoteReceivableRequest bankNoteReceivableRequest, String reqStr) {
        return null;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest bankNoteReceivableRequest, String rspStr) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }

    /**
     * Returns a response built on the same list it was given, after noteOpReal has run over it; a
     * failure ends in an EBServiceException instead of a response.
     */
    public EBBankNoteReceivableResponse doBiz(List<NoteReceivableInfo> receivableInfos) {
        noteOpReal(receivableInfos);
        return new EBBankNoteReceivableResponse(receivableInfos);
    }
    private void noteOpReal(List<NoteReceivableInfo> receivableInfos) throws EBServiceException {
        try {
            NotePacker notePacker = new NotePacker();
            String rqstStr = notePacker.packPay(receivableInfos);
            ConnectionFactory factory = this.getConnectionFactory();
            IConnection conn = factory.createExchangeConnection();
            // CEBHelper settings are applied before the base class settings, the same order
            // configFactory uses below.
            CEBHelper.configFactory(factory, "b2e003006");
            super.configFactory(factory);
            conn.openConnection();

            // Filled by the read below; if the read fails the method throws, so the parser never
            // sees this empty value.
            String rspStr = "";

            // The reply is read only after the whole request has been sent, and the output stream
            // is closed when this block ends.
            try (OutputStream os = conn.getOutputStream()) {
                IOUtils.sendFully(os, rqstStr);
                try (InputStream is = conn.getInputStream()) {
                    rspStr = IOUtils.readFully(is);
                } catch (Exception e) {
                    // A read failure is wrapped here, caught by the enclosing catch and wrapped
                    // again, then wrapped once more by the outermost catch, so callers get it
                    // nested several levels deep.
                    throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
                }
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
            } finally {
                // Runs whether sending or reading succeeded, so the connection is closed before
                // parsing starts or an error leaves the method.
                conn.closeConnection();
            }
            NoteParser noteParser = new NoteParser();
            // The parser's return value is not kept; doBiz returns the list that was passed to it.
            noteParser.parsePay(receivableInfos, rspStr);

        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
    @Override
    public void configFactory(ConnectionFactory factory) {
        // Settings for transCode are applied before the base class settings.
        CEBHelper.configFactory(factory, transCode);
        super.configFactory(factory);
    }
}
