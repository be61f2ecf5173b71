/*
 * Submits a single note to the bank for acceptance with transaction b2e003039 and turns the bank's
 * reply code into a payment state. The framework calls pack to build the XML request and parse to
 * read the answer. Batch size is 1, so each request carries one note. The final outcome is then
 * checked through QueryAcceptNotePayableImpl. The factory is set up for this transaction code
 * before the base class setup runs.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.accept;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class AcceptNotePayableImpl extends AbstractNotePayableImpl {

    @Override
    public long getBankInterval() {
        // No wait is asked for between calls to the bank.
        return 0;
    }

    @Override
    public int getBatchSize() {
        // One note per request, which is why pack reads only the first element of the array.
        return 1;
    }

    /**
     * Define this method to query by default class the payment result
     */
    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryAcceptNotePayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e003039";
    }

    @Override
    public String getBizDesc() {
        return "提示承兑 (b2e003039)";
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The bank-specific setup must come before super so the base configuration is applied to a
        // factory already tied to b2e003039.
        CEBHelper.configFactory(factory, "b2e003039");
        super.configFactory(factory);
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Every note is accepted by this implementation.
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        // pack ignores the page tag, and the note's obssid is sent as BillId to name the note at
        // the bank.
        NotePayableInfo info = request.getNotePayableInfosAsArray()[0];
        Element root = Packer.createNoteHead("b2e003039");
        // Assumes the head built by Packer already holds TransContent/ReqData; the body fields are
        // filled in there.
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BillId", info.getObssid());
        JDomUtils.addChild(reqData, "OperStatus", "1");
        JDomUtils.addChild(reqData, "IsSafety", "0");//承兑为0
        // The account sent is the acceptor's, not the drawer's.
        JDomUtils.addChild(reqData,"AcNo",info.getAcceptorAccNo());
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    /**
     * The three outcomes depend only on the header code. For example, "system.args" marks all
     * notes FAIL, "0000" marks them SUBMITED, and any other code such as "9999" marks them
     * UNKNOWN. In each case the bank's code and message are stored alongside the state.
     */
    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        //返回响应参数

        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        // This code is tested before the general non-success check, so it yields FAIL rather than
        // UNKNOWN.
        if ("system.args".equals(response.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                    PaymentState.FAIL, response.getResponseCode(), response.getResponseMessage());
        } else if (!"0000".equals(response.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                    PaymentState.UNKNOWN, response.getResponseCode(), response.getResponseMessage());
        } else {
            // Success here means only that the bank took the request; the final result comes from
            // the query class.
            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                    PaymentState.SUBMITED, response.getResponseCode(), response.getResponseMessage());
        }
        return notePayableInfos;
    }
}
