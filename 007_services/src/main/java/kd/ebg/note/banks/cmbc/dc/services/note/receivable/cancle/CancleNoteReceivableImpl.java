/*
 * Cancels an earlier endorsement, issue or discount of a single receivable note at the bank. pack
 * first asks the bank, through a query helper keyed by the drawer account, which notes can be
 * cancelled. It uses the result to turn the bill number into the bank's rgctId, then builds the
 * cancel XML message. doBizNoPage sends that message over the connection set up by the parent
 * class and passes the reply to parse, which marks the note SUBMITED or UNKNOWN. The final outcome
 * is polled later by QueryCancleNoteReceivableImpl, which defaultQueryClass names.
 */
package kd.ebg.note.banks.cmbc.dc.services.note.receivable.cancle;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.cmbc.dc.services.util.NoteCancelUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.NoteDiscountlUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.banks.cmbc.dc.services.util.Parser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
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
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class CancleNoteReceivableImpl extends AbstractNoteReceivableImpl{

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(CancleNoteReceivableImpl.class);
    /**
     * pack and parse only touch index 0 of the note list, so each request must carry exactly one
     * note.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * parse here never reports a final result, so the query class named here is what later settles
     * the cancel as success or failure.
     */
    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryCancleNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageinfo) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        // Only the first note is read; an empty list fails here with IndexOutOfBoundsException
        // before any bank call.
        NoteReceivableInfo info = noteReceivableInfos.get(0);
        String transtype = null;
        String Code = info.getOperationCode();
        String billType = "";
        // Operation code 10 means endorsement, 20 means issue and 11 means discount; any other
        // code throws before the bank is contacted.
        if ("10".equals(Code)) {
            transtype = "QryCancelableEndrsmtDraft";//背书可撤销票据查询
        } else if ("20".equals(Code)) {
            transtype = "QryCancelIssueDraft";//开票可撤销票据查询
        }else if("11".equals(Code)){
            transtype = "QryCancelableDiscountableBill";//贴现可撤销票据查询
        }
        else {
            throw EBExceiptionUtil.serviceException("不支持的撤销类型：" + Code);
        }
        String billno="";
        // Both branches return a map that is looked up by bill number; the discount lookup also
        // needs the draft type. A missing or empty value means the bank does not list this note as
        // cancelable, so the request is refused locally.
        if(!"11".equals(Code)){
            NoteCancelUtil query=new NoteCancelUtil();
            Map map= query.getinfo(transtype,info.getDrawerAccNo());
            billno= (String) map.get(info.getBillNo());
            if(StringUtils.isEmpty(billno)){
                throw EBExceiptionUtil.serviceException("该票无法撤销，请确认票据状态");
            }
        }else{
            logger.info("进入贴现可撤销票据查询");
            NoteDiscountlUtil query=new NoteDiscountlUtil();
            Map map= query.getinfo(transtype,info.getDrawerAccNo(),info.getDraftType());
            billno= (String) map.get(info.getBillNo());
            if(StringUtils.isEmpty(billno)){
                throw EBExceiptionUtil.serviceException("该票无法撤销，请确认票据状态");
            }
        }
        // The same code is mapped a second time, now to the cancel transaction name that Packer
        // puts in the message head.
        if ("10".equals(Code)) {
            transtype = "CancelEndorsmt";//背书撤销
        } else if ("20".equals(Code)) {
            transtype = "CancelIssueDraft";//开票撤销
        }else if("11".equals(Code)){
            transtype = "CancelDiscountBill";//贴现申请撤销
        }
        else {
            throw EBExceiptionUtil.serviceException("不支持的撤销类型：" + Code);
        }
        Element root = Packer.createMessageWithHead(transtype);
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        // A new value from Sequence.gen16Sequence is generated on each call, so a resend is a
        // separate transaction.
        JDomUtils.addChild(xdataBody, "trnId", Sequence.gen16Sequence());// 系统接入方与直联系统之间的交易标识
        // parse stores the insId that the bank echoes back as the bank serial number, and the
        // query class later sends it back to find this cancel.
        JDomUtils.addChild(xdataBody, "insId", info.getBankBatchSeqId());// 系统接入方指令标识
        JDomUtils.addChild(xdataBody, "appAcNo", info.getDrawerAccNo());// 申请人账号
        // This is the ledger id found in the lookup map, not the bill number.
        JDomUtils.addChild(xdataBody, "rgctId", billno);// 挂账唯一标识
        // The note's explanation fills both the reason and the remark.
        JDomUtils.addChild(xdataBody, "reason", info.getExplanation());//原因
        JDomUtils.addChild(xdataBody, "remark", info.getExplanation());//备注
        // The request charset used here must match the one doBizNoPage uses to measure
        // Content-Length.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());


    }


    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();


        String encoding = RequestContextUtils.getCharset();


        //解析响应报文
        Element root = JDomUtils.string2Root(responseStr, encoding);

        BankResponse rsp = Parser.parseResponse(root);
        // Any response code other than "0" leaves the note UNKNOWN rather than FAIL and keeps the
        // bank's code and message.
        if (!"0".equals(rsp.getResponseCode())) {

            EBGNoteReceivableUtils.setPaymentState(
                    noteReceivableInfos,
                    PaymentState.UNKNOWN,
                    rsp.getResponseCode(),
                    rsp.getResponseMessage());
        } else {
            Element xdatabody = root.getChild("xDataBody");
            String insId=xdatabody.getChildText("insId");//系统接入方指令标识
            // The echoed insId becomes the bank serial number on the single note; the query step
            // depends on it.
            noteReceivableInfos.get(0).setBankSerialNo(insId);
            // SUBMITED only means the bank accepted the request, and the query class decides the
            // final state.
            EBGNoteReceivableUtils.setPaymentState(
                    noteReceivableInfos,
                    PaymentState.SUBMITED,
                    rsp.getResponseCode(),
                    "签收提交银行成功");
        }
        return noteReceivableInfos;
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
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // Every note is accepted by this implementation, whatever its contents.
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        // There is no paging, so the page info passed to pack is always null.
        return doBizNoPage(request);
    }

    @Override
    public EBBankNoteReceivableResponse doBizNoPage(BankNoteReceivableRequest request) {
        try{
            String requestStr = pack(request,null);

            ConnectionFactory factory=getConnectionFactory();
            // Content-Length counts encoded bytes, not characters, because the Chinese text in the
            // explanation takes more than one byte per character in a multibyte charset.
            int contentLength = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length",String.valueOf(contentLength));
            factory.setUri(Packer.getURL());
            IConnection connection = getConnection(factory);
            openConnection(connection);

            // try-with-resources closes the input and output streams even when send, recv or parse
            // throws.
            try (OutputStream os = getOutputStream(connection)) {
                // 发请求
                send(os, requestStr);
                try (InputStream is = getInputStream(connection) ) {
                    String responseStr = recv(is);
                    //解析响应

                    List<NoteReceivableInfo> noteReceivableInfoList = parse(request, responseStr);
                    return new EBBankNoteReceivableResponse(noteReceivableInfoList);
                }
            } catch (Throwable throwable) {
                EBContext.getContext().setThrowableAfterSend(throwable);
            }

            return null;
        } catch (Exception ex) {

            // 网络类或其他异常，直接抛出来
            throw EBExceiptionUtil.serviceException(ex);
        }

    }

}
