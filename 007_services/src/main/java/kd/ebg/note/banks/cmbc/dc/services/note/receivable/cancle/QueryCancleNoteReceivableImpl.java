/*
 * Polls the bank for the outcome of a cancel that CancleNoteReceivableImpl submitted for a single
 * note. pack maps the note's operation code to a bank query type and builds the query from the
 * bank serial number that the cancel step saved, together with the drawer account. doBizNoPage
 * sends the query, and parse maps each returned record's operStatus to a payment state on the
 * note. Error replies and "no record" replies leave the note UNKNOWN.
 */
package kd.ebg.note.banks.cmbc.dc.services.note.receivable.cancle;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.banks.cmbc.dc.services.util.Parser;
import kd.ebg.note.banks.cmbc.dc.services.util.QueryPackerUtil;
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

public class QueryCancleNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryCancleNoteReceivableImpl.class);
    @Override
    public String pack(BankNoteReceivableRequest request, String s) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();

        String transtype="";
        // Only the first note is read, which matches the batch size of 1.
        String Code=infos.get(0).getOperationCode();
        // The codes are the same ones the cancel class accepts: 10 maps to query type 6, 20 to 10,
        // and 11 to 7. Any other code throws before the bank is contacted.
        if ("10".equals(Code)) {
            transtype = "6";//背书撤销
        } else if ("20".equals(Code)) {
            transtype = "10";//开票撤销
        }else if("11".equals(Code)){
            transtype = "7";//贴现申请撤销
        }
        else {
            throw EBExceiptionUtil.serviceException("不支持的撤销类型：" + Code);
        }
        // The bank serial number is the insId that the cancel step's parse stored on the note.
        return QueryPackerUtil.packerQuery(infos.get(0).getBankSerialNo(),transtype,infos.get(0).getDrawerAccNo());
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        String encoding = RequestContextUtils.getCharset();


        //解析响应报文
        Element root = JDomUtils.string2Root(responseStr, encoding);

        BankResponse rsp = Parser.parseResponse(root);
        // A non-"0" response code leaves the note UNKNOWN, with the bank's code and message.
        if (!"0".equals(rsp.getResponseCode())) {

            EBGNoteReceivableUtils.setPaymentState(
                    infos,
                    PaymentState.UNKNOWN,
                    rsp.getResponseCode(),
                    rsp.getResponseMessage());
        }
        else if(-1!=rsp.getResponseMessage().indexOf("没有相关的交易记录")) {
            EBGNoteReceivableUtils.setPaymentState(
                    infos,
                    PaymentState.UNKNOWN,
                    rsp.getResponseCode(),
                    rsp.getResponseMessage());
        }
        else {
            // This branch expects xDataBody to contain a List element; if either is absent,
            // getChild returns null and the next call throws.
            Element xdatabody = root.getChild("xDataBody");//获取数据包
            Element dtlListElement = xdatabody.getChild("List");
            List<Element> dtlLists = dtlListElement.getChildren("Map");//获取List列表
            String BillNo = infos.get(0).getBillNo();
            String operStatus = null;
            // Every Map record sets the state of the whole note list, so the last record decides
            // the result. For example, records with operStatus 1 and then 6 end as SUCCESS. An
            // empty list leaves the state unchanged.
            for (Element rs : dtlLists) {
                String rgctId=rs.getChildText("rgctId");//挂账编号
                operStatus = rs.getChildText("operStatus");
                String billNo=rs.getChildText("billNo");//票据编号
                String processResult=rs.getChildText("processResult");//处理结果
                // operStatus 6 means SUCCESS, 7 or 2 means FAIL, 18 or 1 means still processing
                // (SUBMITED), and anything else is UNKNOWN. processResult is appended to each
                // message.
                if ("6".equals(operStatus)) {
                    EBGNoteReceivableUtils.setPaymentState(
                            infos,
                            PaymentState.SUCCESS,
                            rsp.getResponseCode(),
                            "撤销成功"+processResult);
                }else if("7".equals(operStatus)||"2".equals(operStatus)){
                    EBGNoteReceivableUtils.setPaymentState(
                            infos,
                            PaymentState.FAIL,
                            rsp.getResponseCode(),
                            "撤销失败"+processResult);
                }else if("18".equals(operStatus)||"1".equals(operStatus)){
                    EBGNoteReceivableUtils.setPaymentState(
                            infos,
                            PaymentState.SUBMITED,
                            rsp.getResponseCode(),
                            "处理中"+processResult);

                } else {
                    EBGNoteReceivableUtils.setPaymentState(
                            infos,
                            PaymentState.UNKNOWN,
                            rsp.getResponseCode(),
                            rsp.getResponseMessage()+processResult);
                }
            }
        }
        return infos;
    }


    @Override
    public  int getBatchSize() {
        // One note per request, because pack and parse only read index 0.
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
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // Every note is accepted by this implementation.
        return true;
    }

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        // There is no paging, so pack always gets null page info.
        return doBizNoPage(request);
    }

    @Override
    public EBBankNoteReceivableResponse doBizNoPage(BankNoteReceivableRequest request) {
        try{
            String requestStr = pack(request,null);

            ConnectionFactory factory=getConnectionFactory();
            // Content-Length is the byte length in the request charset, the same charset the query
            // was serialized with.
            int contentLength = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length",String.valueOf(contentLength));
            factory.setUri(Packer.getURL());
            IConnection connection = getConnection(factory);
            openConnection(connection);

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
