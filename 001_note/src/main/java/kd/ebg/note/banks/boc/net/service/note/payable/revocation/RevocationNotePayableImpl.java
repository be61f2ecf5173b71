/*
 * Revokes a pending acceptance or receive prompt for one note as b2e0111, with the drawer account,
 * note number and remark. On success the bank's record says which business was revoked, and that
 * business type is stored as queryType so QueryNotePayableStatusImpl can query it.
 */
package kd.ebg.note.banks.boc.net.service.note.payable.revocation;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.note.payable.AbstractSubmitNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.QueryNotePayableStatusImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 撤回待对方签收的提示承兑或提示收票（b2e0111），一笔一个请求。银行返回被撤回的业务类型，按该业务类型同步撤回结果。
 */
public class RevocationNotePayableImpl extends AbstractSubmitNotePayableImpl {

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryNotePayableStatusImpl.class;
    }

    @Override
    public String getBizCode() {
        return "b2e0111";
    }

    @Override
    public String getBizDesc() {
        return "撤回";
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo info = request.getNotePayableInfoList().get(0);
        return BocNetUtils.packRequest("b2e0111", rq -> {
            JDomUtils.addChild(rq, "actacn", info.getDrawerAccNo());
            JDomUtils.addChild(rq, "draftno", info.getBillNo());
            JDomUtils.addChild(rq, "remark", info.getExplanation());
        });
    }

    /**
     * record is non-null here because parseResult throws when a B001 head lacks the record. A
     * value of 002 later makes a successful sync set note status 010004; any other value sets
     * 020006.
     */
    @Override
    protected String getQueryType(BocNetUtils.Result result) {
        // 被撤回的业务类型（002 提示承兑 / 003 提示收票）
        return result.record.getChildTextTrim("transtype");
    }
}
