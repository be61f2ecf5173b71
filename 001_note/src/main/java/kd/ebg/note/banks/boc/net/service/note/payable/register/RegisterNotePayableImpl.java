package kd.ebg.note.banks.boc.net.service.note.payable.register;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.login.LoginAccess;
import kd.ebg.note.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 出票登记（b2e0528），一笔一个请求。以外部系统ID（obssid）登记，票号由出票查询（b2e0529）返回。
 */
public class RegisterNotePayableImpl extends AbstractNotePayableImpl {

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
        return QueryRegisterNotePayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0528";
    }

    @Override
    public String getBizDesc() {
        return "出票登记";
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
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        NotePayableInfo info = infos.get(0);
        // 外部系统ID：未指定时取银行明细流水号，出票查询按此查找
        if (StringUtils.isEmpty(info.getObssid())) {
            EBGNotePayableUtils.setBatchNo(infos, info.getBankDetailSeqId());
        }
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            Element root = BocNetUtils.createRoot();
            BocNetUtils.packHead(root, "b2e0528", la.getToken());
            Element rq = BocNetUtils.packRq(root, "b2e0528");
            JDomUtils.addChild(rq, "actacn", info.getDrawerAccNo());
            JDomUtils.addChild(rq, "actname", info.getDrawerAccName());
            JDomUtils.addChild(rq, "obssid", info.getObssid());
            JDomUtils.addChild(rq, "drafttype", info.getDraftType());
            JDomUtils.addChild(rq, "amount", info.getAmount().toPlainString());
            JDomUtils.addChild(rq, "currency", info.getCurrency());
            JDomUtils.addChild(rq, "duedate", info.getDueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(rq, "trsflg", info.getTransferFlag());
            JDomUtils.addChild(rq, "toactn", info.getPayeeAccNo());
            JDomUtils.addChild(rq, "toname", info.getPayeeAccName());
            JDomUtils.addChild(rq, "tobknum", info.getPayeeBankCnaps());
            JDomUtils.addChild(rq, "tobkname", info.getPayeeBankName());
            JDomUtils.addChild(rq, "acpactn", info.getAcceptorAccNo());
            JDomUtils.addChild(rq, "acpname", info.getAcceptorAccName());
            JDomUtils.addChild(rq, "acpbknum", info.getAcceptorBankCnaps());
            JDomUtils.addChild(rq, "acpbkname", info.getAcceptorBankName());
            // 1：登记成功后自动提示承兑 / 承兑签收后自动提示收票
            JDomUtils.addChild(rq, "autoaccept", "1".equals(info.getAutoAccept()) ? "1" : "0");
            JDomUtils.addChild(rq, "autoreceive", "1".equals(info.getAutoReceive()) ? "1" : "0");
            JDomUtils.addChild(rq, "remark", info.getExplanation());
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        BocNetUtils.Result result = BocNetUtils.parseResult(responseStr, "b2e0528");
        if (!result.answered) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, "银行返回错误报文，需要同步确认交易状态", result.rspcod, result.rspmsg);
        } else if (!result.isSuccess()) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, result.rspcod, result.rspmsg);
        } else {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, result.rspcod, result.rspmsg);
            for (NotePayableInfo info : infos) {
                info.setQueryType("register");
            }
        }
        return infos;
    }
}
