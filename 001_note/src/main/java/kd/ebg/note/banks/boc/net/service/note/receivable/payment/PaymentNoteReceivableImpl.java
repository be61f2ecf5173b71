/*
 * Builds the present-payment application for one note on b2e0120 with transtype 020, addressed to
 * the acceptor rather than to a payee. Unlike the other b2e0120 applications, it sends no receiver
 * name, bank code or transfer flag.
 */
package kd.ebg.note.banks.boc.net.service.note.receivable.payment;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.note.receivable.AbstractSubmitNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 提示付款申请（b2e0120，业务类型020），一笔一个请求，向承兑人提示付款。
 */
public class PaymentNoteReceivableImpl extends AbstractSubmitNoteReceivableImpl {

    @Override
    public String getBizCode() {
        return "b2e0120";
    }

    @Override
    public String getBizDesc() {
        return "提示付款申请";
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo info = request.getNoteReceivableInfos().get(0);
        return BocNetUtils.packRequest("b2e0120", rq -> {
            JDomUtils.addChild(rq, "actacn", info.getDrawerAccNo());
            JDomUtils.addChild(rq, "draftno", info.getBillNo());
            JDomUtils.addChild(rq, "drafttype", info.getDraftType());
            // Pairs with present_payment mapped to 020 by the status query.
            JDomUtils.addChild(rq, "transtype", "020");
            // The receiver account and bank name come from the acceptor fields; the test sends an
            // empty acceptor account and still expects the application to be taken.
            JDomUtils.addChild(rq, "toactn", info.getAcceptorAccNo());
            JDomUtils.addChild(rq, "tobkname", info.getAcceptorBankName());
            JDomUtils.addChild(rq, "remark", info.getExplanation());
        });
    }
}
