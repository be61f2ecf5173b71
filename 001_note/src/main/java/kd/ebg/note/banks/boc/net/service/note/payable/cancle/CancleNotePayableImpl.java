package kd.ebg.note.banks.boc.net.service.note.payable.cancle;

import java.util.List;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.login.LoginAccess;
import kd.ebg.note.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.note.banks.boc.net.service.note.payable.QueryNotePayableStatusImpl;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 撤票（未用退回，b2e0112），一笔一个请求，按撤票业务（业务类型004）同步结果。
 */
public class CancleNotePayableImpl extends AbstractNotePayableImpl {

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryNotePayableStatusImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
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
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(BocNetUtils.URI);
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo info = request.getNotePayableInfoList().get(0);
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            Element root = BocNetUtils.createRoot();
            BocNetUtils.packHead(root, "b2e0112", la.getToken());
            Element rq = BocNetUtils.packRq(root, "b2e0112");
            JDomUtils.addChild(rq, "actacn", info.getDrawerAccNo());
            JDomUtils.addChild(rq, "draftno", info.getBillNo());
            JDomUtils.addChild(rq, "remark", info.getExplanation());
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        BocNetUtils.Result result = BocNetUtils.parseResult(responseStr, "b2e0112");
        if (!result.answered) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, "银行返回错误报文，需要同步确认交易状态", result.rspcod, result.rspmsg);
        } else if (!result.isSuccess()) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, result.rspcod, result.rspmsg);
        } else {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, result.rspcod, result.rspmsg);
            for (NotePayableInfo info : infos) {
                // 撤票业务类型
                info.setQueryType("004");
            }
        }
        return infos;
    }
}
