package kd.ebg.note.banks.boc.net.service.note.receivable.cancle;

import java.util.List;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.login.LoginAccess;
import kd.ebg.note.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.note.banks.boc.net.service.note.receivable.QueryNoteReceivableStatusImpl;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 撤回本账户待对方签收的背书、贴现、质押或提示付款申请（b2e0122），一笔一个请求，银行受理即撤回完成。
 */
public class CancleNoteReceivableImpl extends AbstractNoteReceivableImpl {

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryNoteReceivableStatusImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0122";
    }

    @Override
    public String getBizDesc() {
        return "撤回申请";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(BocNetUtils.URI);
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo info = request.getNoteReceivableInfos().get(0);
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            Element root = BocNetUtils.createRoot();
            BocNetUtils.packHead(root, "b2e0122", la.getToken());
            Element rq = BocNetUtils.packRq(root, "b2e0122");
            JDomUtils.addChild(rq, "actacn", info.getDrawerAccNo());
            JDomUtils.addChild(rq, "draftno", info.getBillNo());
            JDomUtils.addChild(rq, "remark", info.getExplanation());
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        BocNetUtils.Result result = BocNetUtils.parseResult(responseStr, "b2e0122");
        if (!result.answered) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, "银行返回错误报文，需要同步确认交易状态", result.rspcod, result.rspmsg);
        } else if (!result.isSuccess()) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, result.rspcod, result.rspmsg);
        } else {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, result.rspcod, result.rspmsg);
            String noteStatus = result.record.getChildTextTrim("notestatus");
            for (NoteReceivableInfo info : infos) {
                info.setNoteStatus(noteStatus);
            }
        }
        return infos;
    }
}
