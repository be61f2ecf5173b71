/*
 * Submits a prompt-acceptance for one note as b2e0110 with transtype 002, built through
 * packRequest, which signs in first if needed. On success the base class stores queryType
 * "accepting", and QueryRegisterNotePayableImpl syncs the result.
 */
package kd.ebg.note.banks.boc.net.service.note.payable.accept;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.note.payable.AbstractSubmitNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.register.QueryRegisterNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 出票人提示承兑（b2e0110，业务类型002），一笔一个请求，结果由出票查询按承兑阶段同步。
 */
public class AcceptNotePayableImpl extends AbstractSubmitNotePayableImpl {

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryRegisterNotePayableImpl.class;
    }

    @Override
    public String getBizCode() {
        return "b2e0110";
    }

    @Override
    public String getBizDesc() {
        return "提示承兑";
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo info = request.getNotePayableInfoList().get(0);
        // Uses the same transaction code as ReceiveNotePayableImpl. Only transtype 002 and the
        // autoreceive field tell an acceptance apart from a receive prompt. autoreceive is "1"
        // only when the note's flag is exactly "1", and "0" otherwise, null included.
        return BocNetUtils.packRequest("b2e0110", rq -> {
            JDomUtils.addChild(rq, "actacn", info.getDrawerAccNo());
            JDomUtils.addChild(rq, "draftno", info.getBillNo());
            JDomUtils.addChild(rq, "transtype", "002");
            // 1：承兑签收后自动提示收票
            JDomUtils.addChild(rq, "autoreceive", "1".equals(info.getAutoReceive()) ? "1" : "0");
            JDomUtils.addChild(rq, "remark", info.getExplanation());
        });
    }

    @Override
    protected String getQueryType(BocNetUtils.Result result) {
        // 出票查询按承兑阶段（b2e0113 业务类型002）同步
        return "accepting";
    }
}
