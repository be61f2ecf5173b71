/*
 * Builds and sends the bank request that adds a new draft for issue, using the drawer, payee and
 * acceptor details of the first note in the request. The reply's rgctId is stored as that note's
 * contractNo and the list is marked SUBMITED. defaultQueryClass names
 * QueryRegisterNotePayableImpl, whose first stage searches the bank's pending list for that
 * rgctId. A reply without rgctId is marked FAIL, since the later stages cannot continue without
 * it.
 */
package kd.ebg.note.banks.cmbc.dc.services.note.payable.register;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.banks.cmbc.dc.services.util.Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.DateTimeUtils;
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

public class RegisterNotePayableImpl extends AbstractNotePayableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(RegisterNotePayableImpl.class);

    /**
     * Only element 0 is packed and only element 0 receives the rgctId, so one note per batch.
     */
    public int getBatchSize() {
        return 1;
    }
    /**
     * Names the follow-up query for this submission; it relies on contractNo holding the rgctId
     * set in parse.
     */
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryRegisterNotePayableImpl.class;
    }
    /**
     * Builds the IssueDraftAdd XML from element 0 and ignores pageTag; it uses a new trnId and
     * bankBatchSeqId as insId.
     */
    public String pack(BankNotePayableRequest request, String pageTag){
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        NotePayableInfo info = notePayableInfos.get(0);
        Element root = Packer.createMessageWithHead("IssueDraftAdd");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody, "trnId", Sequence.gen16Sequence());
        //票据包号
        JDomUtils.addChild(xdataBody, "insId", info.getBankBatchSeqId());
        //出票人账号
        JDomUtils.addChild(xdataBody, "appAcNo", info.getDrawerAccNo());
        //票据类型
        if("AC01".equals(info.getDraftType())){
            // Draft type "AC01" sends billType "1"; every other value, including null, sends "2".
            JDomUtils.addChild(xdataBody, "billType", "1");
        }else {
            JDomUtils.addChild(xdataBody, "billType", "2");
        }
        //票据种类
        JDomUtils.addChild(xdataBody, "billClass", "2");
        //出票日期
        LocalDate issue = info.getBookingDate();
        // Converts the LocalDate to the instant of its midnight at UTC+08:00 before formatting it
        // as yyyyMMdd; a null booking or due date throws here.
        Date IssueDate = Date.from(issue.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
        JDomUtils.addChild(xdataBody,"issueDt", DateTimeUtils.format(IssueDate,"yyyyMMdd"));
        //到期日期
        LocalDate due = info.getDueDate();
        Date dueDate = Date.from(due.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
        JDomUtils.addChild(xdataBody,"dueDt", DateTimeUtils.format(dueDate,"yyyyMMdd"));
        //金额
        JDomUtils.addChild(xdataBody,"billMoney",info.getAmount().toString());

        //出票人信息
        //出票人
        JDomUtils.addChild(xdataBody,"remitter",info.getDrawerAccName());
        //出票人账号
        JDomUtils.addChild(xdataBody,"remitterAcct",info.getDrawerAccNo());
        //出票人开户行行名
        JDomUtils.addChild(xdataBody,"remitterBank",info.getDrawerBankName());
        //出票人开户行行号
        JDomUtils.addChild(xdataBody,"remitterBankNo",info.getDrawerBankCnaps());

        // 收款人信息
        //收款人名称
        JDomUtils.addChild(xdataBody,"payee",info.getPayeeAccName());
        //收款人账号
        JDomUtils.addChild(xdataBody,"payeeAcct",info.getPayeeAccNo());
        //收款人银行名称
        JDomUtils.addChild(xdataBody,"payeeBank",info.getPayeeBankName());
        //收款人开户行行号
        JDomUtils.addChild(xdataBody,"payeeBankNo",info.getPayeeBankCnaps());

        //承兑人信息
        //承兑人名称
        JDomUtils.addChild(xdataBody,"acceptor",info.getAcceptorAccName());
        //承兑人账号
        JDomUtils.addChild(xdataBody,"acceptorAcct",info.getAcceptorAccNo());
        //承兑人开户行行名
        JDomUtils.addChild(xdataBody,"acceptorBank",info.getAcceptorBankName());
        //承兑人开户行行号
        JDomUtils.addChild(xdataBody,"acceptorBankNo",info.getAcceptorBankCnaps());
        //禁止背书
        JDomUtils.addChild(xdataBody,"banEndorsementMark","0");
        // Asks for rgctId in the reply; parse marks a reply without it as FAIL.
        JDomUtils.addChild(xdataBody,"isReturnRgctId","1");
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
    /**
     * A non-"0" code marks the list UNKNOWN rather than FAIL. With "0", an empty rgctId gives
     * FAIL; otherwise rgctId is saved as contractNo of element 0 and the list becomes SUBMITED.
     */
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr){
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = Parser.parseResponse(root);

        if (!"0".equals(rsp.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        }else{
            Element xdatabody = root.getChild("xDataBody");
            //凭证号
            String rgctId = xdatabody.getChildText("rgctId");
            if(StringUtils.isEmpty(rgctId)){
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, rsp.getResponseCode(), "新增票据银行未返回rgctId,银企票据流程无法继续！,");
            }else{
                infos.get(0).setContractNo(rgctId);
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, rsp.getResponseCode(), "提交银行成功");
            }
        }


        return infos;
    }
    public String getDeveloper() {
        return null;
    }
    public String getBizCode() {
        return null;
    }
    public String getBizDesc() {
        return "出票";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    public long getBankInterval() {
        return 0;
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request){
        // Issuing is always a single exchange with no paging.
        return this.doBizNoPage(request);
    }
    /**
     * Sets Content-Length from the byte length in the request charset, then sends, receives and
     * parses. Failures from requesting the output stream onward are recorded through
     * setThrowableAfterSend and return null; earlier ones become a service exception.
     */
    public EBBankNotePayableResponse doBizNoPage(BankNotePayableRequest request) {
        List list;
        try {
            String requestStr = this.pack(request, null);
            ConnectionFactory factory = this.getConnectionFactory();
            int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());

            IConnection connection = this.getConnection(factory);
            this.openConnection(connection);
            EBBankNotePayableResponse response;
            try (OutputStream outputStream = this.getOutputStream(connection)){
                this.send(outputStream, requestStr);
                try(InputStream inputStream = this.getInputStream(connection)){
                    String responseStr = this.recv(inputStream);
                    list = this.parse(request, responseStr);
                    response = new EBBankNotePayableResponse(list);
                }
            }
            catch (Throwable t){
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }
            return response;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
