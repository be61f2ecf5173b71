/*
 * Sends the 420301 note-signing request for a single receivable note and records the bank's serial
 * number for the later result query. pack translates the note's operationCode into the bank's
 * SignTp value and builds a fixed XML body. parse sets a provisional state from the response code
 * and copies head/req_no onto the first note. QuerySigninNoteReceivableImpl, named by
 * defaultQueryClass, sends that stored number as qry_no to learn the final outcome.
 */
package kd.ebg.note.banks.bocom.dc.service.note.receivable.signin;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_Parser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 交易代码: 420301 ：票据签收
 * 使用operationCode这个字段，02、03、10
 * 其中 <SignTp>，“02”：同意 ；“01”：拒绝；“04”：撤销
 */
public class SigninNoteReceivableImpl extends AbstractNoteReceivableImpl {
    @Override
    public long getBankInterval() {
        return 0L;
    }

    @Override
    public int getBatchSize() {
        return 1;//单笔
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QuerySigninNoteReceivableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "420301";
    }

    @Override
    public String getBizDesc() {
        return "收票处理-票据签收（420301）";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {

        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        NoteReceivableInfo receivableInfo = noteReceivableInfos.get(0);//只拿第一个

        // The mapping does not keep the values: 02 stays 02 (accept), 03 becomes 01 (refuse) and
        // 10 becomes 04 (revoke), so operationCode 03 yields SignTp 01.
        String operationCode = receivableInfo.getOperationCode();
        String SignTp = "";
        if ("02".equals(operationCode)) {
            // 同意
            SignTp = "02";
        } else if ("03".equals(operationCode)) {
            //拒绝
            SignTp = "01";
        } else if ("10".equals(operationCode)) {
            //撤销
            SignTp = "04";
        } else {
            // Any other code stops packing with a service exception before any XML is built. This
            // includes null, because the equals calls are made on the literals.
            throw EBExceiptionUtil.serviceException("未处理的singin回复类型，请联系管理员！");
        }

        Element root = BOCOM_DC_NotePacker.packRootForNote("420301", "");
        Element body = JDomUtils.addChild(root, "body");

        JDomUtils.addChild(body, "QryAcct", receivableInfo.getDrawerAccNo());
        JDomUtils.addChild(body, "IdNb", receivableInfo.getBillNo());

        JDomUtils.addChild(body, "SignTp", SignTp);
        // The sign remark comes from the note's otherInfo, while Rmrk below comes from its
        // explanation.
        JDomUtils.addChild(body, "SignMk", receivableInfo.getOtherInfo());
        JDomUtils.addChild(body, "AgrmtNb", "");
        JDomUtils.addChild(body, "DshnrrCode", "");
        JDomUtils.addChild(body, "Rmrk", receivableInfo.getExplanation());

        // Adr and the ACCPTRCDTRAT fields below are always sent as empty strings.
        JDomUtils.addChild(body, "Adr", "");

        JDomUtils.addChild(body, "ACCPTRCDTRATGS", "");
        JDomUtils.addChild(body, "ACCPTRCDTRATGAGCY", "");
        JDomUtils.addChild(body, "ACCPTRCDTRATGDUEDT", "");
        JDomUtils.addChild(body, "ACCPTRCDTRATGDUEDT", "");

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        String encoding = RequestContextUtils.getCharset();//获取字符集
        Element ap = JDomUtils.string2Root(responseStr, encoding);//转换为根元素
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);// root元素转换为银行响应

        // A 0000 code only marks the notes SUBMITED, and other codes leave them UNKNOWN for manual
        // confirmation; the final state comes from the 420105 query.
        if ("0000".equals(rsp.getResponseCode())) {//返回码为0000表示交易成功
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUBMITED, rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.UNKNOWN, "银行返回非正常状态码，需要人工确认交易状态", rsp.getResponseCode(), rsp.getResponseMessage());
        }

        // The serial number is read after either branch, so it is saved whether or not the code
        // was 0000; without it the follow-up query would have nothing to send as qry_no.
        Element head = ap.getChild("head");
        String req_no = head.getChildTextTrim("req_no");//流水号在此处返回
        // Only the first note gets the serial number, which fits the single-note batch.
        noteReceivableInfos.get(0).setRspserialno(req_no);

        return noteReceivableInfos;
    }

}
