/*
 * Commits a batch of payable notes as transaction b2e003006 and returns the same notes with their
 * state set. noteOpReal has this package's NotePacker build the request from the notes and
 * configures the connection factory with the code. It then sends the request over an exchange
 * connection, reads the full reply and closes the connection in a finally block. Finally it hands
 * the reply to this package's NoteParser. Any failure along the way is rethrown as a service
 * exception, so doBiz returns only after a reply has been parsed.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.register.commit;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.utils.IOUtils;
import kd.ebg.note.common.model.NotePayableInfo;

public class NoteImpl extends AbstractNotePayableImpl {
    public static final String transCode = "b2e003006";

    public String pack(BankNotePayableRequest bankNotePayableRequest, String s) {
        return null;
    }

    public List<NotePayableInfo> parse(BankNotePayableRequest bankNotePayableRequest, String s) {
        return null;
    }

    /**
     * Takes the note list directly rather than a request object; the list is updated in place and
     * then wrapped in the response.
     */
    public EBBankNotePayableResponse doBiz(List<NotePayableInfo> notePayableInfos) {
        noteOpReal(notePayableInfos);
        return new EBBankNotePayableResponse(notePayableInfos);
    }

    private void noteOpReal(List<NotePayableInfo> notePayableInfos) throws EBServiceException {
        try {
            NotePacker packer = new NotePacker();
            NoteParser parser = new NoteParser();
            String rqstStr = packer.packPay(notePayableInfos);
            String rspStr = "";
            ConnectionFactory factory = getConnectionFactory();
            IConnection conn = factory.createExchangeConnection();
            // Bank settings for this transaction code are applied before the base settings, as
            // configFactory also does.
            CEBHelper.configFactory(factory,transCode);
            super.configFactory(factory);
            conn.openConnection();
            try (
                    OutputStream os = conn.getOutputStream()
            ) {
                IOUtils.sendFully(os, rqstStr);
                try (
                        InputStream is = conn.getInputStream();
                ) {
                    // Reading happens inside the output stream's block, so the output stream is
                    // closed only after the whole reply has been read.
                    rspStr = IOUtils.readFully(is);
                } catch (Exception e) {
                    throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
                }
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
            } finally {
                conn.closeConnection();
            }
            /**
             * 增加批次请求时，一笔笔已经增加完了，只需要本交易进行提交批次即可
             */
            parser.parsePay(notePayableInfos, rspStr);
        } catch (Exception e) {
            // The inner handlers already wrap transport errors with a message; this outer catch
            // wraps everything again, including packing and parsing errors.
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        CEBHelper.configFactory(factory,transCode);
        super.configFactory(factory);
    }

    /**
     * One note per request.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryNotePayable> defaultQueryClass() {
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
        return 0;
    }
}
