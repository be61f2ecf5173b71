/*
 * Syncs the outcome of revocations and cancellations for one note at a time. pack passes the first
 * note's stored queryType and drawer account to QueryNoteStatus to build a b2e0113 query. parse
 * checks the head status and token, takes the last returned record, and maps its cdsstatus to a
 * payment state. Which mapping applies depends on the note's subBizType.
 */
package kd.ebg.note.banks.boc.net.service.note.payable;

import java.util.List;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.note.banks.boc.net.service.note.QueryNoteStatus;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 撤回、撤票结果同步：按提交时记下的业务类型（queryType）做单张查询（b2e0113），取该票最近一笔该类业务的状态。
 */
public class QueryNotePayableStatusImpl extends AbstractQueryNotePayableImpl {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0113";
    }

    @Override
    public String getBizDesc() {
        return "撤回/撤票结果查询";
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
    public int getBatchSize() {
        // One note per query; both pack and parse read only index 0.
        return 1;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        // Here queryType is the value the submit class recorded: 002 or 003 from a revocation, 004
        // from a cancellation.
        return new QueryNoteStatus().queryNotePayableStatusPacker(infos, infos.get(0).getQueryType(), infos.get(0).getDrawerAccNo());
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        NotePayableInfo info = infos.get(0);
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element trn = BocNetUtils.getTrnRs(root, "b2e0113");
        Element status = trn == null ? BocNetUtils.getErrorStatus(root) : trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // A B008 reply invalidates the token here, then falls into the UNKNOWN branch below.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        List<Element> list = trn == null ? null : trn.getChildren("b2e0113-rs");
        // An error message, a non-B001 head, or an empty record list all give UNKNOWN rather than
        // FAIL.
        if (list == null || !"B001".equals(rspcod) || list.isEmpty()) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, rspcod, rspmsg);
            return infos;
        }
        // 同一张票可能有多笔该类业务，取最近一笔
        Element rs = list.get(list.size() - 1);
        Element status01 = rs.getChild("status");
        // A record-level code other than B001 is also treated as UNKNOWN.
        if (!"B001".equals(status01.getChildTextTrim("rspcod"))) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, status01.getChildTextTrim("rspcod"), status01.getChildTextTrim("rspmsg"));
            return infos;
        }
        Element cdsautotran = rs.getChild("cdsautotran");
        // Unlike the other reads, these use untrimmed text, and they require a cdsautotran element
        // in the record.
        String cdsstatus = cdsautotran.getChildText("cdsstatus");
        String rsltreason = cdsautotran.getChildText("rsltreason");
        // Only subBizType remit_revocation uses the revocation mapping: 5 is success, 3 is still
        // processing, 1 and 4 fail because the counterparty signed or rejected, and anything else
        // is UNKNOWN. Every other subBizType is read as a cancellation.
        if ("remit_revocation".equals(info.getSubBizType())) {
            if ("5".equals(cdsstatus)) {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUCCESS, rspcod, "已经撤回");
                // 撤回提示承兑回到已登记，撤回提示收票回到已承兑
                info.setNoteStatus("002".equals(info.getQueryType()) ? "010004" : "020006");
            } else if ("3".equals(cdsstatus)) {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, rspcod, "撤回处理中");
            } else if ("1".equals(cdsstatus)) {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, rspcod, "对方已签收，撤回失败");
            } else if ("4".equals(cdsstatus)) {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, rspcod, "对方已拒签，撤回失败");
            } else {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, rspcod, "银行处理中");
            }
        } else {
            // Cancellation mapping: 1 succeeds and sets note status 000002, and 2 fails with the
            // bank's reason appended. Any other value, including a missing cdsstatus, stays
            // SUBMITED, whereas the revocation branch gives UNKNOWN for unrecognised values.
            if ("1".equals(cdsstatus)) {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUCCESS, rspcod, "撤票成功");
                info.setNoteStatus("000002");
            } else if ("2".equals(cdsstatus)) {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, rspcod, "撤票失败,失败原因" + rsltreason);
            } else {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, rspcod, "银行处理中");
            }
        }
        return infos;
    }
}
