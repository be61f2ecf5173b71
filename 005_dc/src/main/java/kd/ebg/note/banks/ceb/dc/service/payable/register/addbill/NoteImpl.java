/*
 * Submits one payable note's detail to the bank as transaction b2e003008 and returns the same note
 * list with the outcome written onto it. doBiz has NotePacker turn the first note into request
 * XML, configures the connection factory with this code, sends the request over an exchange
 * connection and reads the whole reply. NoteParser then writes the bill id and state back onto the
 * notes. The connection is closed in a finally block whether sending or reading fails, and parsing
 * starts only after it is closed.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.register.addbill;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.utils.IOUtils;
import kd.ebg.note.common.model.NotePayableInfo;

public class NoteImpl extends AbstractNotePayableImpl {

    /**
     * Transaction code shared by NotePacker, which puts it in the request head, and by CEBHelper
     * when the factory is configured.
     */
    public static final String transCode = "b2e003008";

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        try {
            NotePacker packer = new NotePacker();
            String rqstStr = packer.packPay(notePayableInfos);
            ConnectionFactory factory = this.getConnectionFactory();
            // Bank settings for this code are applied before the base settings, the same order
            // configFactory uses.
            CEBHelper.configFactory(factory, this.transCode);
            super.configFactory(factory);
            IConnection conn = factory.createExchangeConnection();
            conn.openConnection();
            String rspStr = "";
            try (
                    OutputStream os = conn.getOutputStream()
            ) {
                IOUtils.sendFully(os, rqstStr);
                try (
                        InputStream is = conn.getInputStream();
                ) {
                    // If reading fails, the exception is thrown instead, so the parser never
                    // receives the initial empty string.
                    rspStr = IOUtils.readFully(is);
                } catch (Exception e) {
                    throw EBExceiptionUtil.serviceException(e);
                }
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
            } finally {
                conn.closeConnection();
            }
            NoteParser parser = new NoteParser();
            parser.parsePay(notePayableInfos, rspStr);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        return new EBBankNotePayableResponse(notePayableInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        CEBHelper.configFactory(factory, this.transCode);
        super.configFactory(factory);
    }

    /**
     * One note per request, matching NotePacker, which reads only the first list element.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return null;
    }

    public String pack(BankNotePayableRequest bankNotePayableRequest, String s) {
        return null;
    }

    public List<NotePayableInfo> parse(BankNotePayableRequest bankNotePayableRequest, String s) {
        return null;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return false;
    }

    public long getBankInterval() {
        return 0L;
    }

}
