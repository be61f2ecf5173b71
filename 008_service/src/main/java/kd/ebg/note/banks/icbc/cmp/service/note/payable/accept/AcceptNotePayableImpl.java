/*
 * Sends one bill, keyed by its bill number, to the bank and turns the reply into a payment state
 * on that bill. doBiz hands off to doBizNoPage. doBizNoPage calls pack to build the XML body with
 * its header, sends it over a connection from the inherited factory, reads the reply and passes it
 * to parse. parse decodes the reply and checks the header return code. It then maps the bill state
 * under out to SUBMITED, SUCCESS or UNKNOWN on the request's NotePayableInfo objects. Later status
 * checks go through QueryAcceptNotePayableImpl, which builds and reads the same QBIINFO message.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.payable.accept;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Packer;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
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

public class AcceptNotePayableImpl extends AbstractNotePayableImpl {


    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AcceptNotePayableImpl.class);
    /**
     * Zero interval: no wait is asked for between bank calls for this business.
     */
    public long getBankInterval() {
        return 0;
    }

    /**
     * A batch size of 1 matches pack and parse, which read only the first bill of the request; any
     * bill beyond index 0 would get no state of its own from the bank.
     */
    public int getBatchSize() {
        return 1;
    }

    /**
     * Names the class that checks the result later; it sends the same QBIINFO message and maps
     * bill states the same way.
     */
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryAcceptNotePayableImpl.class;
    }


    public String getDeveloper() {
        return "";
    }


    public String getBizCode() {
        return "QBIINFO";
    }

    public String getBizDesc() {
        return "提示承兑";
    }

    /**
     * Accepts every bill, so no NotePayableInfo is filtered out before sending.
     */
    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    public String pack(BankNotePayableRequest request, String pageTag) {
        // Index 0 is read without a length check, so a request with no bills throws here.
        NotePayableInfo[] notePayableInfos = request.getNotePayableInfosAsArray();  //本类支持单笔，去数组的第0赋值NotePayableInfo。
        NotePayableInfo notePayableInfo = notePayableInfos[0];

        // The root is built for QBIINFO, the same code passed to the header at the end; keep the
        // two in step.
        Element _$_ICBCCMP_$_Root = ICBC_CMP_Packer.createICBCCMPRoot("QBIINFO");

        /**
         * 获取eb节点
         */
        Element _$_eb_$_Element = JDomUtils.getChildElement(_$_ICBCCMP_$_Root, "eb");

        // Fields sit under eb/in; NextTag and both reserved fields are sent empty, so BillNo is
        // the only field with data.
        Element _$_in_$_Element = JDomUtils.addChild(_$_eb_$_Element, "in");
        JDomUtils.addChild(_$_in_$_Element, "BillNo", notePayableInfo.getBillNo());
        JDomUtils.addChild(_$_in_$_Element, "NextTag", "");
        JDomUtils.addChild(_$_in_$_Element, "ReqReserved1", "");
        JDomUtils.addChild(_$_in_$_Element, "ReqReserved2", "");


        // Serialized with the request context charset, which parse also uses to rebuild the reply.
        String requestMsg = JDomUtils.root2String(_$_ICBCCMP_$_Root, RequestContextUtils.getCharset());
        //构造带报文头的完整报文
        return ICBC_CMP_Packer.createMessageWithHead(requestMsg, "QBIINFO");
    }

    /**
     * Writes states onto the elements of the list from request.getNotePayableInfoList and returns
     * that same list.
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
        BankResponse bankResponse = ICBC_CMP_Parser.parseHeader(_$_pub_$_Element);

        //TODO 这里存疑，应该不会有各种返回码吧。
        String retCode = "<RetCode>" + bankResponse.getResponseCode() + "</RetCode>";
        // Only code "0" goes on to read the bill state. Any other code marks every bill in the
        // list UNKNOWN with the bank's message and returns at once.
        if ("0".equals(bankResponse.getResponseCode())) {
            //交易成功，继续完成返回值解析。
        } else {
            //交易失败
            EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, "同步承兑结果失败",
                    bankResponse.getResponseMessage());
            return notePayableInfoList;
        }

        Element _$_out_$_Element = JDomUtils.getChildElement(_$_eb_$_Element, "out");

        // BillState is saved raw through setNoteStatus before mapping, so the bank value is kept
        // even when it maps to UNKNOWN.
        String billStatus = JDomUtils.getChildText(_$_out_$_Element, "BillState");
        notePayableInfo.setNoteStatus(billStatus);  //保存银行返回的票据状态的原始值

        // Example: "020001" gives SUBMITED and "020006" gives SUCCESS, each keeping the bank state
        // as its code; any other value gives UNKNOWN with an empty code.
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
     * Any throwable from packing, connecting, sending, receiving or parsing is logged, stored on
     * the EBContext through setThrowableAfterSend and turned into a null return, so callers must
     * handle null. The nested try-with-resources close the input stream before the output stream.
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
     * Ignores paging and always makes a single round trip.
     */
    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        return doBizNoPage(request);
    }

}
