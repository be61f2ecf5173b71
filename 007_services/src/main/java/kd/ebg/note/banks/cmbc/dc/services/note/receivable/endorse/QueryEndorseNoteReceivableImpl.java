/*
 * Asks the bank for the progress of an endorsement submitted by EndorseNoteReceivableImpl and
 * turns the reply into a payment state and a note status. pack queries by the bank serial number
 * and the drawer account, both stored on the note when it was submitted. doBizNoPage sends the
 * query and passes the reply to parse. parse matches reply entries to the note by bill number and
 * maps each entry's operStatus to a state. For the statuses it recognizes, parse also fetches the
 * detailed note status through NoteStatusUtil, using the bank reference key, which holds the same
 * insId.
 */
package kd.ebg.note.banks.cmbc.dc.services.note.receivable.endorse;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.ebg.note.banks.cmbc.dc.services.util.NoteStatusUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.banks.cmbc.dc.services.util.Parser;
import kd.ebg.note.banks.cmbc.dc.services.util.QueryPackerUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.StatusMap;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class QueryEndorseNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryEndorseNoteReceivableImpl.class);

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {

        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        // The serial number is the insId saved when the endorsement was submitted, and "6" is
        // passed to the query packer unchanged.
        return QueryPackerUtil.packerQuery(receivableInfos.get(0).getBankSerialNo(),"6",receivableInfos.get(0).getDrawerAccNo());

    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        NoteReceivableInfo info = receivableInfos.get(0);
        String encoding = RequestContextUtils.getCharset();
        Element bank = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = Parser.parseResponse(bank);
       // The response code is checked first, so a non-"0" code gives UNKNOWN whatever the message
       // says.
       if(!"0".equals(rsp.getResponseCode())){
            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN,rsp.getResponseCode(),
                    rsp.getResponseMessage());
        }else if(-1 != rsp.getResponseMessage().indexOf("没有相关的交易记录")) {
            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN,rsp.getResponseCode(),
                    rsp.getResponseMessage());
        }
        else{
                Element xdatabody = bank.getChild("xDataBody");
                Element dtlListElement = xdatabody.getChild("List");
                List<Element> dtlLists = dtlListElement.getChildren("Map");
                // Entries are matched on their billNo against the note's bill number, not on
                // rgctId.
                String oldrgctId = info.getBillNo();
                // Each matching entry overwrites the state, so when several match, the last one in
                // list order decides; when none match, the note keeps the state it came in with.
                for(Element rs : dtlLists){
                    String rgctId = rs.getChildText("rgctId");
                    String operStatus = rs.getChildText("operStatus");//操作状态
                    String billNo = rs.getChildText("billNo");//背书使用原票号
                    String processResult = rs.getChildText("processResult");//背书处理结果
                    if(oldrgctId.equals(billNo)){
                        // For operStatus "4" the detailed note status is refreshed, translated by
                        // StatusMap.getCode, and the state is set to SUCCESS with processResult
                        // appended.
                        if ("4".equals(operStatus)) {
                            //票据详细状态
                            NoteStatusUtil statusUtil = new NoteStatusUtil();
                            String statusName = statusUtil.getinfo(info.getBankRefKey(),info.getDrawerAccNo());
                            info.setNoteStatus(StatusMap.getCode(statusName));
                            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.SUCCESS,rsp.getResponseCode(),"签收成功"+processResult);
                        }else if("5".equals(operStatus)){
                            //票据详细状态
                            NoteStatusUtil statusUtil = new NoteStatusUtil();
                            String statusName = statusUtil.getinfo(info.getBankRefKey(),info.getDrawerAccNo());
                            info.setNoteStatus(StatusMap.getCode(statusName));
                            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.FAIL,rsp.getResponseCode(),"申请失败"+processResult);
                        }else  if("1".equals(operStatus) || "3".equals(operStatus)){
                            //票据详细状态
                            NoteStatusUtil statusUtil = new NoteStatusUtil();
                            String statusName = statusUtil.getinfo(info.getBankRefKey(),info.getDrawerAccNo());
                            info.setNoteStatus(StatusMap.getCode(statusName));
                            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.SUBMITED,rsp.getResponseCode(),"处理中"+processResult);
                        }else{
                            // Any other operStatus, including a missing one, gives UNKNOWN without
                            // a note status lookup, keeping the bank message plus processResult.
                            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN,rsp.getResponseCode(),rsp.getResponseMessage()+processResult);
                        }
                    }
                }
        }

        // parse changes the notes in place, so returning the request's list is the same as
        // returning receivableInfos.
        return request.getNoteReceivableInfos();
    }

    @Override
    public int getBatchSize() {
        // A batch size of 1 matches pack and parse, which read only the first note.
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
        return null;
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        // Paging is not supported, so the paged entry point runs the single-request path.
        return doBizNoPage(request);
    }

    @Override
    public EBBankNoteReceivableResponse doBizNoPage(BankNoteReceivableRequest request) {
        try {

            String requestStr = pack(request, null);
            ConnectionFactory connectionFactory = getConnectionFactory();
            // Content-Length counts bytes in the same charset that JDom parsing uses for the
            // reply.
            int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            connectionFactory.setHttpHeader("Content-Length",String.valueOf(length));
            connectionFactory.setUri(Packer.getURL());
            IConnection conn = getConnection(connectionFactory);
            openConnection(conn);
            try {
                try (OutputStream os = getOutputStream(conn)) {
                    send(os, requestStr);
                    try (InputStream is = getInputStream(conn)) {
                        String responseStr = recv(is);
                        List<NoteReceivableInfo> receivableInfos = parse(request,responseStr);
                        return new EBBankNoteReceivableResponse(receivableInfos);
                    }
                }
            } catch (Throwable t) {
                // A failure after the connection opens, during sending, receiving or parsing, is
                // stored on the context, and null is returned.
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }
        }catch (Exception ex){
            // A failure while packing or setting up the connection is wrapped as a service
            // exception and thrown.
            throw EBExceiptionUtil.serviceException(ex);
        }
    }
}
