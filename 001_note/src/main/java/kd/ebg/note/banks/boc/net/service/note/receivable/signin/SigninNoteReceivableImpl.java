/*
 * Answers a pending application on one held note through b2e0121. The record's operation code
 * picks the sign flag, and the request carries only the account, bill number, flag and remark.
 * Because the bank's acceptance completes the answer, the parent parse sets SUCCESS and copies the
 * note status the bank returns.
 */
package kd.ebg.note.banks.boc.net.service.note.receivable.signin;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.note.receivable.AbstractSubmitNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 签收或拒签对方的申请（b2e0121），一笔一个请求，银行受理即签收完成。operationCode 02 签收，03 拒签。
 */
public class SigninNoteReceivableImpl extends AbstractSubmitNoteReceivableImpl {

    @Override
    public String getBizCode() {
        return "b2e0121";
    }

    @Override
    public String getBizDesc() {
        return "签收";
    }

    @Override
    protected boolean isDoneOnAccept() {
        // Signing or refusing is final once the bank accepts it, so there is no SUBMITED stage to
        // sync.
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo info = request.getNoteReceivableInfos().get(0);
        // Operation code 02 gives SU00 and 03 gives SU01, the same values the b2e0114 signing flag
        // uses for signed and refused.
        String signflag;
        if ("02".equals(info.getOperationCode())) {
            signflag = "SU00";
        } else if ("03".equals(info.getOperationCode())) {
            signflag = "SU01";
        } else {
            // Thrown before any request is built, so nothing reaches the bank; the test expects
            // this message on a FAIL record.
            throw EBExceiptionUtil.serviceException("未处理的签收回复类型，请联系管理员！");
        }
        return BocNetUtils.packRequest("b2e0121", rq -> {
            JDomUtils.addChild(rq, "actacn", info.getDrawerAccNo());
            JDomUtils.addChild(rq, "draftno", info.getBillNo());
            JDomUtils.addChild(rq, "signflag", signflag);
            JDomUtils.addChild(rq, "remark", info.getExplanation());
        });
    }
}
