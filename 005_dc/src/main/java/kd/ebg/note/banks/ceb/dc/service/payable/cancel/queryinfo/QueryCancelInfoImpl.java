/*
 * Queries the bank for the outcome of a cancellation under transaction code b2e003073. doBiz packs
 * the request's note infos with QueryNotePacker and sends the string over an exchange connection
 * configured through CEBHelper. It reads the whole reply and hands it, with the same array, to
 * QueryNoteParser, which writes states into those objects in place. The returned response wraps
 * that same array, so the caller sees the parser's updates, and the connection is closed in a
 * finally block whether parsing succeeds or throws.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.cancel.queryinfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.IOUtils;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 承兑撤销
 */
public class QueryCancelInfoImpl implements IQueryNotePayable {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryCancelInfoImpl.class);
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest bankNotePayableRequest) {
        String rqstStr = "";
        String transCode = "b2e003073";
        try{
            NotePayableInfo[] infosAsArray = bankNotePayableRequest.getNotePayableInfosAsArray();

            rqstStr = new QueryNotePacker().packQueryPay(infosAsArray);
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            RequestContextUtils.getCharset();
        CEBHelper.configFactory(factory, transCode);
            IConnection conn = factory.createExchangeConnection();
            conn.openConnection();
            try {
            try (OutputStream os = conn.getOutputStream()) {
                IOUtils.sendFully(os, rqstStr);
                try (InputStream is = conn.getInputStream()) {
                    // The reply replaces the request text in rqstStr, so from here on the variable
                    // holds the bank response that goes to the parser.
                    rqstStr = IOUtils.readFully(is);

                } catch (Exception e) {
                    throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
                }
            } catch (Exception ex) {
                // Any failure while sending or reading, including the one rethrown by the inner
                // catch, is wrapped again here and once more by the outer catch.
                throw EBExceiptionUtil.serviceException("票据信息业务出现异常", ex);
            }
            new QueryNoteParser().parseQueryPay(infosAsArray,rqstStr);
            // Arrays.asList views the array the parser just updated, so the statuses set there
            // reach the caller.
            return new EBBankNotePayableResponse(Arrays.asList(infosAsArray));
            } finally {
                // Runs after parsing or on any failure after openConnection; if openConnection
                // itself throws, this block is never entered.
                conn.closeConnection();
            }

        }catch (Exception ex){
            // Wraps every failure, including ones from packing, configuring or parsing, into a
            // service exception.
            throw EBExceiptionUtil.serviceException(ex);
        }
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
        return "结果查询";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return false;
    }


}
