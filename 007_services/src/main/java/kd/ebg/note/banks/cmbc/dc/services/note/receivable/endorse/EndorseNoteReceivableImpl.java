/*
 * Submits an endorsement of one receivable note to the bank and records whether the bank accepted
 * it. pack first fetches the bank's draft id for the note, using the drawer account and the bill
 * number, and then builds an XML "EndorsmtApply" message. doBizNoPage sends that message and
 * passes the reply to parse. parse sets the state to SUBMITED or UNKNOWN and stores the bank's
 * insId. QueryEndorseNoteReceivableImpl, named by defaultQueryClass, later uses that stored insId
 * to settle the final state.
 */
package kd.ebg.note.banks.cmbc.dc.services.note.receivable.endorse;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.cmbc.dc.services.util.NoteCancelUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.banks.cmbc.dc.services.util.Parser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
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

public class EndorseNoteReceivableImpl extends AbstractNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(EndorseNoteReceivableImpl.class);

    /**
     * A batch size of 1 matches pack and parse, which read only the first note in the request
     * list.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return "背书";
    }

    /**
     * parse never sets SUCCESS or FAIL, so the final outcome comes from this query class.
     */
    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryEndorseNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {

        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        // Only the first note is packed, and an empty list throws IndexOutOfBoundsException here.
        NoteReceivableInfo info = receivableInfos.get(0);
        //背书需要银行返回的rgctId
        NoteCancelUtil cancelUtil = new NoteCancelUtil();
        // The map fetched for the drawer account is looked up by the note's bill number, and the
        // value found is sent as rgctId below.
        Map map = cancelUtil.getinfo("QryEndorseableDraft",info.getDrawerAccNo());
        String billno = (String) map.get(info.getBillNo());
        // A bill number that is absent from the map, or mapped to an empty value, stops the
        // request before any message is built or sent.
        if(StringUtils.isEmpty(billno)) {
            throw EBExceiptionUtil.serviceException("银行返回该票无法背书，请确认票据状态");
        }
        Element $root = Packer.createMessageWithHead("EndorsmtApply");
        Element dataBody = JDomUtils.addChild($root, "xDataBody");
        JDomUtils.addChild(dataBody, "insId", info.getBankBatchSeqId());
        JDomUtils.addChild(dataBody, "appAcNo", info.getDrawerAccNo());
        JDomUtils.addChild(dataBody, "rgctId", billno);
        JDomUtils.addChild(dataBody, "receiverName", info.getPayeeAccName());
        JDomUtils.addChild(dataBody, "receiverAcctNo", info.getPayeeAccNo());
        JDomUtils.addChild(dataBody, "receiverBankNo", info.getPayeeBankCnaps());
        // Only transferFlag "EM00" gives banEndorsementMark "0", and any other value, including
        // null, gives "1".
        if ("EM00".equals(info.getTransferFlag())){
            JDomUtils.addChild(dataBody,"banEndorsementMark","0");
        }else {
            JDomUtils.addChild(dataBody,"banEndorsementMark","1");
        }
        JDomUtils.addChild(dataBody, "remark", info.getExplanation());

        // The request charset used here is the same one doBizNoPage uses to count Content-Length,
        // so the header matches the sent bytes.
        return JDomUtils.root2String($root, RequestContextUtils.getCharset());
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();

        String encoding = RequestContextUtils.getCharset();
        Element bank = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = Parser.parseResponse(bank);
        // Any code other than "0" gives UNKNOWN rather than FAIL, and the bank's code and message
        // are kept on the note.
        if(!"0".equals(rsp.getResponseCode())){
            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN,rsp.getResponseCode(),
                    rsp.getResponseMessage());
        }
        else {
            Element xdatabody = bank.getChild("xDataBody");
            String insId = xdatabody.getChildText("insId");
            // The insId echoed by the bank becomes the bank serial number, which the query later
            // sends to find this endorsement, and the reference key of its note-status lookup.
            receivableInfos.get(0).setBankSerialNo(insId);
            receivableInfos.get(0).setBankRefKey(insId);
            EBGNoteReceivableUtils.setPaymentState(receivableInfos,PaymentState.SUBMITED,rsp.getResponseCode(),"背书提交银行成功");
        }

        return receivableInfos;
    }

    @Override
    public String getDeveloper() {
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

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        // pageTag is not used, so the paged entry point just runs the single-request path.
        return doBizNoPage(request);
    }

    @Override
    public EBBankNoteReceivableResponse doBizNoPage(BankNoteReceivableRequest request) {
        try {

            String requestStr = pack(request, null);
            ConnectionFactory connectionFactory = getConnectionFactory();
            // The length is counted in encoded bytes, not characters; with a UTF-8 charset, for
            // example, each Chinese character counts as three bytes.
            int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            connectionFactory.setHttpHeader("Content-Length",String.valueOf(length));
            connectionFactory.setUri(Packer.getURL());
            IConnection conn = getConnection(connectionFactory);
            // Connection setup and opening happen outside the inner try, so their failures reach
            // the outer catch and are rethrown.
            openConnection(conn);
            try {
                // try-with-resources closes the input stream, then the output stream, after parse
                // returns or throws.
                try (OutputStream os = getOutputStream(conn)) {
                    send(os, requestStr);
                    try (InputStream is = getInputStream(conn)) {
                        String responseStr = recv(is);
                        List<NoteReceivableInfo> receivableInfos = parse(request,responseStr);
                        return new EBBankNoteReceivableResponse(receivableInfos);
                    }
                }
            } catch (Throwable t) {
                // A failure during sending, receiving or parsing is stored on the context, and
                // null is returned instead of an exception.
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }
        }catch (Exception ex){
            // Earlier failures are rewrapped as a service exception, including the "cannot
            // endorse" exception from pack.
            throw EBExceiptionUtil.serviceException(ex);
        }
    }
}
