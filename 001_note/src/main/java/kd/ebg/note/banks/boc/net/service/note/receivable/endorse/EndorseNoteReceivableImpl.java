/*
 * Builds the endorsement application for one note on b2e0120 with transtype 010. The endorsee
 * comes from the record's payee account, name, bank code and bank name, and the transfer flag is
 * passed through. The parent parse leaves the record SUBMITED with the bank's sequence, and the
 * sync later looks up the endorsee's signing flag.
 */
package kd.ebg.note.banks.boc.net.service.note.receivable.endorse;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.note.receivable.AbstractSubmitNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 背书转让申请（b2e0120，业务类型010），一笔一个请求，被背书人取收款人信息。
 */
public class EndorseNoteReceivableImpl extends AbstractSubmitNoteReceivableImpl {

    @Override
    public String getBizCode() {
        return "b2e0120";
    }

    @Override
    public String getBizDesc() {
        return "背书转让申请";
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo info = request.getNoteReceivableInfos().get(0);
        return BocNetUtils.packRequest("b2e0120", rq -> {
            JDomUtils.addChild(rq, "actacn", info.getDrawerAccNo());
            JDomUtils.addChild(rq, "draftno", info.getBillNo());
            JDomUtils.addChild(rq, "drafttype", info.getDraftType());
            // Pairs with the status query mapping note_endorse to 010; both must change together.
            JDomUtils.addChild(rq, "transtype", "010");
            JDomUtils.addChild(rq, "toactn", info.getPayeeAccNo());
            JDomUtils.addChild(rq, "toname", info.getPayeeAccName());
            JDomUtils.addChild(rq, "tobknum", info.getPayeeBankCnaps());
            JDomUtils.addChild(rq, "tobkname", info.getPayeeBankName());
            JDomUtils.addChild(rq, "trsflg", info.getTransferFlag());
            JDomUtils.addChild(rq, "remark", info.getExplanation());
        });
    }
}
