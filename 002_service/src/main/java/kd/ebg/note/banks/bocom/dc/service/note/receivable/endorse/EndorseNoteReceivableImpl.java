/*
 * Submits an endorsement instruction for one receivable note to the bank and records the bank's
 * answer on the request's notes. pack takes the first note in the request and turns it into an XML
 * message. The message sits under a root built for code 420302 and carries the querying account,
 * bill number, endorsement flag, remark, a same-bank flag and the payee's name, account and
 * clearing bank code. parse reads the reply's response code and passes the whole note list to
 * EBGNoteReceivableUtils.setPaymentState. QueryEndorseNoteReceivableImpl is named as the query
 * class for follow-up.
 */
package kd.ebg.note.banks.bocom.dc.service.note.receivable.endorse;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_Parser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class EndorseNoteReceivableImpl extends AbstractNoteReceivableImpl {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(EndorseNoteReceivableImpl.class);

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        // One note per batch, which fits pack reading only the first entry of the list.
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        // Names the query class used to follow up a submitted endorsement; that class queries
        // under its own code 420102 rather than 420302.
        return QueryEndorseNoteReceivableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "420302";
    }

    @Override
    public String getBizDesc() {
        return "收票处理-票据背书（420302）";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // Accepts every note, so this implementation filters nothing out.
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request,String pageTag) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        // Only the first note is packed: an empty list makes get(0) throw
        // IndexOutOfBoundsException, and any further notes are not sent.
        NoteReceivableInfo receivableInfo = noteReceivableInfos.get(0);
        // The root carries the same business code that getBizCode returns, together with the
        // note's detail sequence id.
        Element root = BOCOM_DC_NotePacker.packRootForNote("420302",
                receivableInfo.getDetailSeqId());
        Element body = JDomUtils.addChild(root, "body");
        //查询账号
        JDomUtils.addChild(body, "QryAcct", receivableInfo.getDrawerAccNo());
        //票据编号
        JDomUtils.addChild(body, "IdNb", receivableInfo.getBillNo());
        //背书标识
        JDomUtils.addChild(body, "BanEndrsmtMk", receivableInfo.getTransferFlag());
        //备注
        JDomUtils.addChild(body, "RmrkByPropsr", receivableInfo.getExplanation());
        //是否行内 0是 1否
        boolean isSameBank = false;
        // A payee bank name containing any of the three listed name forms counts as same-bank. A
        // null bank name is treated as another bank.
        if (receivableInfo.getPayeeBankName() != null &&
                (receivableInfo.getPayeeBankName().contains("交行") ||receivableInfo.getPayeeBankName().contains("交通银行")|| receivableInfo.getPayeeBankName().contains("交通行"))) {
            isSameBank = true;
        }
        // Example: a payee bank name of 交通银行 followed by a branch name contains 交通银行, so EeBankFlg
        // is 0; a name without any of the three forms gives 1.
        JDomUtils.addChild(body, "EeBankFlg", isSameBank ? "0" : "1");
        JDomUtils.addChild(body, "EeNm", receivableInfo.getPayeeAccName());
        JDomUtils.addChild(body, "EeAcctId", receivableInfo.getPayeeAccNo());
        JDomUtils.addChild(body, "EeAcctSvcr", receivableInfo.getPayeeBankCnaps());
        // The message is serialised without an XML declaration using the request context's
        // charset; parse reads the reply with the charset from the same call.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);
        // Only a response code exactly equal to 0000 marks the notes SUBMITED; a null code or any
        // other value falls to the else branch.
        if ("0000".equals(rsp.getResponseCode())) {
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUBMITED, rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Any other code leaves the outcome open. The notes get UNKNOWN with a message asking
            // for manual confirmation of the transaction state, followed by the bank's own code
            // and message.
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.UNKNOWN,
                    "银行返回非正常状态码，需要人工确认交易状态", rsp.getResponseCode(), rsp.getResponseMessage());
        }
        // The request's own list object is returned, updated in place rather than copied.
        return noteReceivableInfos;
    }


}
