/*
 * Submits a cancellation for one note as b2e0112, with the drawer account, note number and remark.
 * On success the base class stores queryType "004", which QueryNotePayableStatusImpl passes to its
 * b2e0113 query to find this business.
 */
package kd.ebg.note.banks.boc.net.service.note.payable.cancle;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.note.payable.AbstractSubmitNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.QueryNotePayableStatusImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 撤票（未用退回，b2e0112），一笔一个请求，按撤票业务（业务类型004）同步结果。
 */
public class CancleNotePayableImpl extends AbstractSubmitNotePayableImpl {

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryNotePayableStatusImpl.class;
    }

    @Override
    public String getBizCode() {
        return "b2e0112";
    }

    @Override
    public String getBizDesc() {
        return "撤票";
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo info = request.getNotePayableInfoList().get(0);
        // Unlike the b2e0110 prompts, this body has no transtype; the transaction code alone
        // identifies the business.
        return BocNetUtils.packRequest("b2e0112", rq -> {
            JDomUtils.addChild(rq, "actacn", info.getDrawerAccNo());
            JDomUtils.addChild(rq, "draftno", info.getBillNo());
            JDomUtils.addChild(rq, "remark", info.getExplanation());
        });
    }

    @Override
    protected String getQueryType(BocNetUtils.Result result) {
        // 撤票业务类型
        return "004";
    }
}
