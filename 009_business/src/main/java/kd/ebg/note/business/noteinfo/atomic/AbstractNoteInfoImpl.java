/*
 * Gives bank implementations one synchronous request/reply round trip. doBiz packs the bank
 * request into a string, gets a connection from the factory and opens it, then sends the string.
 * It then reads the reply text and parses it together with the original request into an
 * EBBankNoteInfoResponse. The pack, send, recv and parse steps are inherited or supplied by the
 * concrete bank class.
 */
package kd.ebg.note.business.noteinfo.atomic;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.note.business.noteinfo.bank.BankNoteInfoRequest;
import kd.ebg.note.business.noteinfo.bank.EBBankNoteInfoResponse;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.frame.AbstractBankXmlImpl;
import kd.ebg.note.common.framework.frame.EBGLogger;

public abstract class AbstractNoteInfoImpl extends AbstractBankXmlImpl
        implements INoteInfo, INoteInfoTransfer {


    private final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractNoteInfoImpl.class);

    @Override
    public EBBankNoteInfoResponse doBiz(BankNoteInfoRequest request) {

        try {
            String requestStr = pack(request);
            ConnectionFactory factory = getConnectionFactory();

            IConnection iConnection = getConnection(factory);
            openConnection(iConnection);
            // The input stream is opened only after the request has been written. The nested
            // resources close in reverse order: input first, then output.
            try (
                    OutputStream outputStream = getOutputStream(iConnection)
            ) {
                send(outputStream, requestStr);
                try (
                        InputStream inputStream = getInputStream(iConnection)
                ) {
                    String responseStr = recv(inputStream);
                    EBBankNoteInfoResponse response = parse(request, responseStr);
                    return response;
                }
            } catch (Throwable throwable) {
                // A failure while sending, receiving or parsing is wrapped with only the
                // throwable's message text.
                throw EBExceiptionUtil.serviceException("票据信息业务出现异常", throwable.getMessage());
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
        }
    }
}
