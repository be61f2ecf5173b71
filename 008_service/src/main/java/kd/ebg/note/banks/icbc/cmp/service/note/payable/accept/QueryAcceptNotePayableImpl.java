/*
 * Asks the bank for the current state of one bill after it has been put forward, reusing the
 * QBIINFO message that AcceptNotePayableImpl sends. doBiz runs doBizNoPage, which packs the bill
 * number into an XML body with its header, sends it over a connection from the inherited factory,
 * reads the reply and passes it to parse. parse decodes the reply and checks the header return
 * code. On success it writes a payment state onto the request's first NotePayableInfo; on failure
 * it writes one onto all of them. Errors never escape: they are recorded on the EBContext and the
 * call yields null.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.payable.accept;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Packer;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 提示承兑结果查询
 */
public class QueryAcceptNotePayableImpl extends AbstractQueryNotePayableImpl {


    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryAcceptNotePayableImpl.class);

    public String getDeveloper() {
        return "";
    }


    public String getBizCode() {
        return "QBIINFO";
    }

    public String getBizDesc() {
        return "提示承兑查询";
    }

    /**
     * Every bill qualifies for this query.
     */
    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    public String pack(BankNotePayableRequest request, String pageTag) {
        // Only index 0 is used; an empty request fails here with an index error.
        NotePayableInfo[] notePayableInfos = request.getNotePayableInfosAsArray();  //本类支持单笔，去数组的第0赋值NotePayableInfo。
        NotePayableInfo notePayableInfo = notePayableInfos[0];

        Element _$_ICBCCMP_$_Root = ICBC_CMP_Packer.createICBCCMPRoot("QBIINFO");

        /**
         * 获取eb节点
         */
        Element _$_eb_$_Element = JDomUtils.getChildElement(_$_ICBCCMP_$_Root, "eb");

        // The body goes under eb/in, with the bill number as the only non-empty field.
        Element _$_in_$_Element = JDomUtils.addChild(_$_eb_$_Element, "in");
        JDomUtils.addChild(_$_in_$_Element, "BillNo", notePayableInfo.getBillNo());
        JDomUtils.addChild(_$_in_$_Element, "NextTag", "");
        JDomUtils.addChild(_$_in_$_Element, "ReqReserved1", "");
        JDomUtils.addChild(_$_in_$_Element, "ReqReserved2", "");


        // The charset read from the request context here is also used by parse to rebuild the
        // reply.
        String requestMsg = JDomUtils.root2String(_$_ICBCCMP_$_Root, RequestContextUtils.getCharset());
        //构造带报文头的完整报文
        return ICBC_CMP_Packer.createMessageWithHead(requestMsg, "QBIINFO");
    }

    /**
     * Returns the list obtained from the request, with states written onto its elements.
     */
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String response) {
        List<NotePayableInfo> notePayableInfoList = request.getNotePayableInfoList();
        NotePayableInfo notePayableInfo = notePayableInfoList.get(0);  //本类的代码支持单笔查询，所以从List的第0索引获取到NotePayableInfo。

        String rspMsg = response;//拿到银行返回的报文字符串
        //解码返回报文
        rspMsg = ICBC_CMP_Parser.decodeRsp(rspMsg, true);
        String charset = RequestContextUtils.getCharset();
        Element _$_ICBCCMP_$_Root = JDomUtils.string2Root(rspMsg, charset);
        Element _$_eb_$_Element = JDomUtils.getChildElement(_$_ICBCCMP_$_Root, "eb");
        Element _$_pub_$_Element = JDomUtils.getChildElement(_$_eb_$_Element, "pub");
        // parseHeader reads the pub element; its response code decides whether the out element is
        // read at all.
        BankResponse bankResponse = ICBC_CMP_Parser.parseHeader(_$_pub_$_Element);

        //TODO 这里存疑，应该不会有各种返回码吧。
        String retCode = "<RetCode>" + bankResponse.getResponseCode() + "</RetCode>";
        // Codes other than "0" mark all bills UNKNOWN with the bank's message, and the bill state
        // is never read in that case.
        if ("0".equals(bankResponse.getResponseCode())) {
            //交易成功，继续完成返回值解析。
        } else {
            //交易失败
            EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, "同步承兑结果失败",
                    bankResponse.getResponseMessage());
            return notePayableInfoList;
        }

        Element _$_out_$_Element = JDomUtils.getChildElement(_$_eb_$_Element, "out");

        // The raw state is saved first, so the bank value survives even when the mapping below
        // falls to UNKNOWN.
        String billStatus = JDomUtils.getChildText(_$_out_$_Element, "BillState");
        notePayableInfo.setNoteStatus(billStatus);  //保存银行返回的票据状态的原始值

        // "020001" maps to SUBMITED and "020006" to SUCCESS, each keeping the bank state as its
        // code; any other value gives UNKNOWN with an empty code.
        if ("020001".equals(billStatus)) {
            //细化状态为：提示承兑待签收
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, "020001", "提示承兑待签收");
        } else if ("020006".equals(billStatus)) {
            //细化状态为：提示承兑人行已处理
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUCCESS, "020006", "指令提交成功，人行处理成功");

        } else {
            //细化其他状态
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.UNKNOWN, "", "交易状态未知");
        }

        return notePayableInfoList;
    }

    /**
     * Returns null whenever packing, connecting, I/O or parsing throws; the throwable is logged
     * and stored on the EBContext through setThrowableAfterSend. The nested try-with-resources
     * close the input stream before the output stream.
     */
    public EBBankNotePayableResponse doBizNoPage(BankNotePayableRequest request) {
        try {
            String requestStr = pack(request, null);
            ConnectionFactory connectionFactory = getConnectionFactory();
            IConnection connection = getConnection(connectionFactory);
            openConnection(connection);
            logger.info("访问前置机地址[url:" + connection.getUrl());
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    String response = recv(inputStream);
                    return new EBBankNotePayableResponse(parse(request, response));
                } catch (Throwable t) {
                    logger.error("发送异常：" + t.getMessage());
                    EBContext.getContext().setThrowableAfterSend(t);
                    return null;
                }
            } catch (Throwable t) {
                logger.error("发送异常：" + t.getMessage());
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }

        } catch (Exception e) {
            logger.error("发送异常：" + e.getMessage());
            EBContext.getContext().setThrowableAfterSend(e);
            return null;
        }
    }

    /**
     * No paging: one request and one reply per call.
     */
    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        return doBizNoPage(request);
    }

    /**
     * One bill per batch, matching pack and parse, which read only the first element.
     */
    public int getBatchSize() {
        return 1;
    }
}
