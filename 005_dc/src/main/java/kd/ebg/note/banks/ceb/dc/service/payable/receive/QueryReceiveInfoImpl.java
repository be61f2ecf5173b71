/*
 * Runs the result query for the prompt-receive transaction under code b2e003071;
 * NoteImpl.defaultQueryClass returns this class. doBiz packs the request's note infos with this
 * package's QueryNotePacker and sends them over a connection configured by CEBHelper. It reads the
 * full reply and passes it to QueryNoteParser, which updates the same array in place. The
 * connection is closed in a finally block, and the response wraps that array.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.receive;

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
import kd.ebg.note.common.framework.utils.IOUtils;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 接受交易里面的结果查询
 */
public class QueryReceiveInfoImpl implements IQueryNotePayable {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest bankNotePayableRequest) {
        String rqstStr = "";
        //查询交易码；提示收票交易码为 b2e003010
        String transCode = "b2e003071";
        try {
            NotePayableInfo[] infosAsArray = bankNotePayableRequest.getNotePayableInfosAsArray();

            //pack
            rqstStr = new QueryNotePacker().packQueryPay(infosAsArray);
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            RequestContextUtils.getCharset();
            CEBHelper.configFactory(factory, transCode);
            IConnection conn = factory.createExchangeConnection();
            conn.openConnection();
            try {
            // Set only by the read; if reading throws, control leaves through the catch blocks
            // before the null check is reached.
            String rsp = "";
            try (OutputStream os = conn.getOutputStream()) {
                IOUtils.sendFully(os, rqstStr);
                try (InputStream is = conn.getInputStream()) {
                    rsp = IOUtils.readFully(is);
                } catch (Exception e) {
                    throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
                }
            } catch (Exception ex) {
                throw EBExceiptionUtil.serviceException("票据信息业务出现异常", ex);
            }



            // Rejects only a null reply; an empty string passes this check and reaches the XML
            // parser.
            if (rsp == null) {
                throw EBExceiptionUtil.serviceException("接收数据异常");
            }
            //做数据解析
            new QueryNoteParser().parseQueryPay(infosAsArray,rsp);
            } finally {
            // Reached after parsing or on any failure after the connection is opened, before the
            // outer catch.
            conn.closeConnection();
            }

            // Built after the connection closes; the list views the array the parser filled, so it
            // carries the updated states.
            return new EBBankNotePayableResponse(Arrays.asList(infosAsArray));
        } catch (Exception ex) {
            // Every failure, including the null-reply exception and parse errors, is wrapped once
            // more as a service exception.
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
        return null;
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return false;
    }



}
