package kd.ebg.note.banks.boc.net.service.note.receivable.payment;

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
 * 提示付款申请（b2e0120，业务类型020），一笔一个请求，向承兑人提示付款。
 */
public class PaymentNoteReceivableImpl extends AbstractNoteReceivableImpl {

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
        return "b2e0120";
    }

    @Override
    public String getBizDesc() {
        return "提示付款申请";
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
            BocNetUtils.packHead(root, "b2e0120", la.getToken());
            Element rq = BocNetUtils.packRq(root, "b2e0120");
            JDomUtils.addChild(rq, "actacn", info.getDrawerAccNo());
            JDomUtils.addChild(rq, "draftno", info.getBillNo());
            JDomUtils.addChild(rq, "drafttype", info.getDraftType());
            JDomUtils.addChild(rq, "transtype", "020");
            JDomUtils.addChild(rq, "toactn", info.getAcceptorAccNo());
            JDomUtils.addChild(rq, "tobkname", info.getAcceptorBankName());
            JDomUtils.addChild(rq, "remark", info.getExplanation());
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        BocNetUtils.Result result = BocNetUtils.parseResult(responseStr, "b2e0120");
        if (!result.answered) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, "银行返回错误报文，需要同步确认交易状态", result.rspcod, result.rspmsg);
        } else if (!result.isSuccess()) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, result.rspcod, result.rspmsg);
        } else {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, result.rspcod, result.rspmsg);
            // 申请流水号：同步时在报文明细（b2e0114）中按此找对方的签收标志
            String sequence = result.record.getChildTextTrim("sequence");
            for (NoteReceivableInfo info : infos) {
                info.setSequence(sequence);
            }
        }
        return infos;
    }
}
