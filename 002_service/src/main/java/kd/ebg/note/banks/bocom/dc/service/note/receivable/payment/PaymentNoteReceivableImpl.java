/*
 * Submits a request for payment on one receivable note and records the bank's answer on the
 * request's notes. pack builds an XML message under a root for code 420304 from the first note
 * only. The message holds the querying account, bill number, a fixed settlement mark SM01, the
 * remark and an empty reason; unlike the endorsement message it carries no payee fields. parse
 * sets SUBMITED when the response code is 0000 and UNKNOWN otherwise, and
 * QueryPaymentNoteReceivableImpl is named for follow-up queries.
 */
package kd.ebg.note.banks.bocom.dc.service.note.receivable.payment;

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
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class PaymentNoteReceivableImpl extends AbstractNoteReceivableImpl {
    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        // One note per batch, matching pack's use of only the first list entry.
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryPaymentNoteReceivableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "420304";
    }

    @Override
    public String getBizDesc() {
        return "收票处理-提示付款（420304）";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request,String pageTag) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        // An empty list makes get(0) throw IndexOutOfBoundsException; notes after the first are
        // not sent.
        NoteReceivableInfo receivableInfo = noteReceivableInfos.get(0);
        //420304
        Element root = BOCOM_DC_NotePacker.packRootForNote("420304",receivableInfo.getDetailSeqId());
        Element body = JDomUtils.addChild(root, "body");
        //QryAcct
        JDomUtils.addChild(body, "QryAcct", receivableInfo.getDrawerAccNo());
        //IdNb
        JDomUtils.addChild(body, "IdNb", receivableInfo.getBillNo());
        //SttlmMk
        JDomUtils.addChild(body, "SttlmMk", "SM01");
        //Rmk
        JDomUtils.addChild(body, "Rmk", receivableInfo.getExplanation());
        //Rsn
        JDomUtils.addChild(body, "Rsn","");
        // Serialised without an XML declaration using the request context's charset, the same call
        // parse uses to read the reply.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root,encoding);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);
        // Exact match on 0000 only; a missing or different response code yields UNKNOWN with a
        // manual-confirmation message plus the bank's code and message.
        if ("0000".equals(rsp.getResponseCode())) {
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUBMITED, rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.UNKNOWN,
                    "银行返回非正常状态码，需要人工确认交易状态", rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return noteReceivableInfos;
    }


}
