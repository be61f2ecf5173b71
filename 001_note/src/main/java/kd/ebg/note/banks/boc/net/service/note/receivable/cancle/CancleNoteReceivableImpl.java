/*
 * Withdraws a pending application on one held note through b2e0122, sending only the holder
 * account, bill number and remark. The parent parse marks the record SUCCESS from the reply and
 * copies the note status the bank returns.
 */
package kd.ebg.note.banks.boc.net.service.note.receivable.cancle;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.note.receivable.AbstractSubmitNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 撤回本账户待对方签收的背书、贴现、质押或提示付款申请（b2e0122），一笔一个请求，银行受理即撤回完成。
 */
public class CancleNoteReceivableImpl extends AbstractSubmitNoteReceivableImpl {

    @Override
    public String getBizCode() {
        return "b2e0122";
    }

    @Override
    public String getBizDesc() {
        return "撤回申请";
    }

    @Override
    protected boolean isDoneOnAccept() {
        // The reply settles the withdrawal, so no sync follows and parse sets SUCCESS instead of
        // SUBMITED.
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo info = request.getNoteReceivableInfos().get(0);
        // Only the first record of the request is packed; the batch size of 1 keeps each record in
        // its own request.
        return BocNetUtils.packRequest("b2e0122", rq -> {
            JDomUtils.addChild(rq, "actacn", info.getDrawerAccNo());
            JDomUtils.addChild(rq, "draftno", info.getBillNo());
            JDomUtils.addChild(rq, "remark", info.getExplanation());
        });
    }
}
