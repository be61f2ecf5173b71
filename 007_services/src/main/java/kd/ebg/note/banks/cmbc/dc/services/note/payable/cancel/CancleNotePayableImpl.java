/*
 * Submits a request to the bank to cancel one payable note, either an issuance (operation code
 * "03") or an acceptance (code "02"). pack uses the code to pick a lookup type, gets the note's
 * registry number through NoteCancelUtil, and builds an XML message with a head. doBizNoPage sends
 * that message over a framework connection, and parse reads the reply. A reply with code "0"
 * stores the returned insId as the bank serial number and marks the request submitted. The final
 * outcome is left to QueryCancleNotePayableImpl, which defaultQueryClass names as the follow-up
 * query.
 */
package kd.ebg.note.banks.cmbc.dc.services.note.payable.cancel;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.cmbc.dc.services.util.NoteCancelUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.banks.cmbc.dc.services.util.Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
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

public class CancleNotePayableImpl extends AbstractNotePayableImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(CancleNotePayableImpl.class);

    /**
     * pack reads only the first note of the request list, so this value keeps each request to a
     * single note.
     */
    @Override
    public int getBatchSize() {
        // 每次只处理一张票据
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        // This query class later polls the bank for the outcome, using the serial number that
        // parse stores.
        return QueryCancleNotePayableImpl.class;
    }

    @Override
    public String pack(BankNotePayableRequest request, String paras) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        // An empty list fails here, before any lookup or bank call.
        NotePayableInfo info = infos.get(0);

        String code=info.getOperationCode();
        logger.info("进入撤销处理类："+code);
        // Code "03" maps to QryCancelableIssuanceDraft and "02" to QryCancelAcceptDraft. Any other
        // code, including null, throws before the lookup runs.
        String transtype=null;
        if ("03".equals(code)) { // 撤销出票
            transtype="QryCancelableIssuanceDraft";
        }else if("02".equals(code)){ //撤销承兑
            transtype="QryCancelAcceptDraft";
        }else{
            throw EBExceiptionUtil.serviceException("不支持的撤销类型："+code);
        }

        NoteCancelUtil query=new NoteCancelUtil();
        // The map is keyed by bill number, and its value becomes rgctId in the message. If the
        // note's bill number is absent or maps to an empty value, the cancel stops with "该票无法撤销"
        // and nothing is sent.
        Map<String,String> map=query.getinfo(transtype,info.getDrawerAccNo());

        String billno=map.get(info.getBillNo());
        if(StringUtils.isEmpty(billno)){
            throw EBExceiptionUtil.serviceException("该票无法撤销，请确认票据状态");
        }

        // 如果是出票撤销
        if ("03".equals(code)) {
            //出票撤销
            Element root = Packer.createMessageWithHead("CancelIssuanceDraft");
            // xDataBody holds the business fields, after the head that Packer adds.
            Element xdataBody = JDomUtils.addChild(root, "xDataBody");
            // The bank echoes insId back, and parse saves it as the bank serial number for the
            // follow-up query.
            JDomUtils.addChild(xdataBody, "insId", info.getBankBatchSeqId());
            JDomUtils.addChild(xdataBody, "appAcNo", info.getDrawerAccNo()); //申请人账号
            JDomUtils.addChild(xdataBody, "rgctId",billno); //出票登记簿号码

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } else if ("02".equals(code)) {
            //撤销承兑
            Element root = Packer.createMessageWithHead("CancelAcceptDraft");
            Element xdataBody = JDomUtils.addChild(root, "xDataBody");
            // Only the acceptance-cancel message carries trnId. Each call generates a new one from
            // Sequence.
            JDomUtils.addChild(xdataBody, "trnId", Sequence.gen16Sequence());
            JDomUtils.addChild(xdataBody, "insId", info.getBankBatchSeqId());
            JDomUtils.addChild(xdataBody, "appAcNo", info.getDrawerAccNo()); // 申请人账号
            JDomUtils.addChild(xdataBody, "rgctId",billno); //承兑登记簿号码

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());

        } else {
            throw EBExceiptionUtil.serviceException("不支持的撤销类型："+code);
        }
    }


    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {

        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = Parser.parseResponse(root);
        // Any response code other than "0" leaves the note UNKNOWN rather than failed, and the
        // bank's code and message are recorded.
        if (!"0".equals(rsp.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        }else{
            Element xdatabody=root.getChild("xDataBody");
            // The saved insId is what QueryCancleNotePayableImpl.pack sends to look up the result.
            String insId=xdatabody.getChildText("insId");
            infos.get(0).setBankSerialNo(insId);
            // SUBMITED only records that the bank took the cancel request. Success or failure is
            // set later by the query class's parse.
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, "撤销提交银行成功", rsp.getResponseMessage());
        }
        return infos;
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
        return "撤销";
    }

    @Override
    public boolean match(NotePayableInfo paymentInfo) {
        // Returning false means this class never claims a note through match.
        return false;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest bankRequest) {
        // Cancels go out one note at a time, with no paging.
        return this.doBizNoPage(bankRequest);
    }

    public EBBankNotePayableResponse doBizNoPage(BankNotePayableRequest bankRequest) {
        try {
            String request = pack(bankRequest, null);

            ConnectionFactory fac = getConnectionFactory();
            // 设置请求报文长度
            int contlen = request.getBytes(RequestContextUtils.getCharset()).length;
            fac.setHttpHeader("Content-Length", String.valueOf(contlen));
            // The request goes to the bank URL supplied by Packer.
            fac.setUri(Packer.getURL());
            IConnection connection = getConnection(fac);
            openConnection(connection);
            // Any Throwable from sending, receiving or parsing is stored on the context as thrown
            // after sending, and null is returned. Failures before this point, in pack or while
            // opening the connection, reach the outer catch and are rethrown as a service
            // exception.
            try (OutputStream out = getOutputStream(connection)) {
                send(out, request);
                try (InputStream in = getInputStream(connection)) {
                    String response = recv(in);
                    return new EBBankNotePayableResponse(parse(bankRequest, response));
                }
            } catch (Throwable e) {
                EBContext.getContext().setThrowableAfterSend(e);
                return null;
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

}
