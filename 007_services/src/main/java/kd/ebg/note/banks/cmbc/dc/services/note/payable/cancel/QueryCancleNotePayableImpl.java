/*
 * Polls the bank for the result of a cancel that CancleNotePayableImpl submitted, one note per
 * call. pack builds a query through QueryPackerUtil from the note's bank serial number, a query
 * type and the drawer account. doBizNoPage sends it the same way the cancel class does. parse
 * turns each returned record's operStatus into a payment state, and when the cancel has succeeded
 * it also sets the note status. Only the first note of the request list is read.
 */
package kd.ebg.note.banks.cmbc.dc.services.note.payable.cancel;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.banks.cmbc.dc.services.util.Parser;
import kd.ebg.note.banks.cmbc.dc.services.util.QueryPackerUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class QueryCancleNotePayableImpl extends AbstractQueryNotePayableImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryCancleNotePayableImpl.class);

    /**
     * For acceptance-cancel notes (code "02") the query type is "12". Any other code, including
     * "03", uses "2".
     */
    public String pack(BankNotePayableRequest request, String continueString) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
         // 如果是承兑撤销
        if ("02".equals(infos.get(0).getOperationCode())){
            return QueryPackerUtil.packerQuery(infos.get(0).getBankSerialNo(), "12",infos.get(0).getDrawerAccNo());
        }else{
            return QueryPackerUtil.packerQuery(infos.get(0).getBankSerialNo(), "2",infos.get(0).getDrawerAccNo());
        }
    }

    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {

        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = Parser.parseResponse(root);
        // A response code other than "0" marks the note UNKNOWN and returns at once, without
        // reading the body.
        if (!"0".equals(rsp.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
            return infos;
        }

        // Even with code "0", a message saying no matching record was found leaves the note
        // UNKNOWN instead of failed.
        if (-1 != rsp.getResponseMessage().indexOf("没有相关的交易记录")) {
                 EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        }else{

            Element xdatabody=root.getChild("xDataBody");
            Element dtlListElement=xdatabody.getChild("List");
            List<Element> dtlLists=dtlListElement.getChildren("Map");

            String rgctId=infos.get(0).getBillNo();

            // Every Map record calls setPaymentState again, so with several records the last call
            // wins. If the list is empty, this method sets no state.
            for(Element rs:dtlLists) {
                String findrgctId = rs.getChildText("rgctId");
                String operStatus = rs.getChildText("operStatus");
                String billno = rs.getChildText("billNo");
                String processResult = rs.getChildText("processResult");

                //6:关闭（撤销成功）
                if ("6".equals(operStatus)) {
                    // operStatus "6" means the cancel went through. For an acceptance cancel
                    // ("02") the note status becomes "010004". Otherwise it becomes "020006". For
                    // example, code "03" with status "6" gives "020006" and SUCCESS with message
                    // "撤销成功" plus the bank message and processResult.
                    if ("02".equals(infos.get(0).getOperationCode())){
                         infos.get(0).setNoteStatus("010004"); // 置为已作废
                    }else{
                        infos.get(0).setNoteStatus("020006"); // 置为已注销
                    }
                    EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUCCESS, rsp.getResponseCode(), "撤销成功"+rsp.getResponseMessage()+processResult);
                }else if ("7".equals(operStatus)||"2".equals(operStatus)) {
                    // 7为不允许撤销 2为处理失败
                    EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, rsp.getResponseCode(), "撤销失败"+rsp.getResponseMessage()+processResult);
                }else if("1".equals(operStatus)){
                    // Status "1" means the bank is still processing, so the note stays SUBMITED.
                    // Statuses "7" and "2" above are recorded as FAIL.
                    EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, rsp.getResponseCode(), "处理中"+processResult);

                }else {
                    // Any other operStatus, including a missing one, leaves the note UNKNOWN with
                    // the bank message and processResult.
                    EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage()+processResult);
                }
            }
        }
        return infos;
    }

    @Override
    public int getBatchSize() {
        // pack and parse read only element 0, so each query carries one note.
        return 1;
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
        return "撤销同步";
    }

    @Override
    public boolean match(NotePayableInfo paymentInfo) {
        return false;
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest bankRequest) {
        // Like the cancel, this query is sent as a single request with no paging.
        return doBizNoPage(bankRequest);
    }

    public EBBankNotePayableResponse doBizNoPage(BankNotePayableRequest bankRequest) {
        String bizSeqId = bankRequest.getHeader().getBizSeqID();
        try {
            String request = pack(bankRequest, null);
            ConnectionFactory fac = getConnectionFactory();
            // 设置请求报文长度
            int contlen = request.getBytes(RequestContextUtils.getCharset()).length;
            fac.setHttpHeader("Content-Length", String.valueOf(contlen));
            fac.setUri(Packer.getURL());
            IConnection connection = getConnection(fac);
            openConnection(connection);
            try (OutputStream out = getOutputStream(connection)) {
                send(out, request);
                try (InputStream in = getInputStream(connection)) {
                    String response = recv(in);
                    // The reply is parsed into the same note list that the request carried.
                    return new EBBankNotePayableResponse(parse(bankRequest, response));
                }
            } catch (Throwable e) {
                // As in the cancel class, a failure after the connection is opened is recorded on
                // the context and null is returned. Earlier failures are rethrown as a service
                // exception.
                EBContext.getContext().setThrowableAfterSend(e);
                return null;
            }

        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }


}
