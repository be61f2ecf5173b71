/*
 * Stands in for the bank's front-end of bank version CMBC_DC: the in-memory ledger behind
 * CmbcDcFrontEnd. It keeps the drafts and instructions submitted to it and answers every
 * transaction from them and from the request's own values.
 */
package stubs.bank.cmbc_dc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import org.jdom.Element;

/**
 * A draft is added (IssueDraftAdd, status 待登记) and then registered (DraftReg, 出票已登记). An
 * instruction (DraftReg, EndorsmtApply and the Cancel* transactions) is kept under the insId the
 * client gave it, with operStatus 1 (processing); the bank moves it one step each time the client
 * asks for its result (QryDraftTransResult): a registration to 17 (registered), a cancellation to
 * 6 (closed), an endorsement to 3 (waiting for the endorsee) and then 4 (the endorsee signed). The
 * payee of a registered draft takes it in (提示收票已签收) when its account next lists the drafts it
 * may endorse. Lists with nothing to show answer code 0 with the text 没有相关的交易记录.
 */
class CmbcDcBank {

    static final String NO_RECORD = "没有相关的交易记录";

    static final class Reply {
        final String code;
        final String msg;
        final Element data = new Element("xDataBody");

        Reply(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        static Reply error(String code, String msg) {
            return new Reply(code, msg);
        }

        static Reply ok() {
            return new Reply("0", "交易成功");
        }
    }

    private static final class Draft {
        String rgctId, billNo, billType, billMoney, issueDt, dueDt, banEndorsementMark;
        String remitter, remitterAcct, remitterBank, remitterBankNo;
        String payee, payeeAcct, payeeBank, payeeBankNo;
        String acceptor, acceptorAcct, acceptorBank, acceptorBankNo;
        String holder, holderAcct;
        String status;
        Op regOp;
        Op endorse;
        String prevStatus;
    }

    private static final class Op {
        String insId, kind, qryType, acNo, operStatus = "1", processResult = "处理中";
        Draft draft;
        String receiverName, receiverAcctNo, receiverBankNo, banEndorsementMark;
    }

    private static final List<String> HELD = Arrays.asList("提示收票已签收", "背书已签收");

    private final Map<String, Draft> drafts = new LinkedHashMap<>();
    private final Map<String, Op> ops = new LinkedHashMap<>();
    private final Set<String> insIds = new HashSet<>();
    private final AtomicLong seq = new AtomicLong(1);

    synchronized Reply handle(String trnCode, Element in) {
        String acNo = t(in, "appAcNo");
        if (acNo.isEmpty()) {
            return Reply.error("E1002", "申请人账号appAcNo不能为空");
        }
        switch (trnCode) {
            case "IssueDraftAdd":
                return add(in, acNo);
            case "QryStayRegDraft":
                return stayReg(in, acNo);
            case "DraftReg":
                return register(in, acNo);
            case "QryDraftTransResult":
                return result(in, acNo);
            case "QryDraftStatus":
                return draftStatus(in, acNo);
            case "QryEndorseableDraft":
                receive(acNo);
                return list(d -> acNo.equals(d.holderAcct) && HELD.contains(d.status) && d.endorse == null);
            case "QryCancelableIssuanceDraft":
                return list(cancelableIssuance(acNo));
            case "QryCancelAcceptDraft":
                return list(cancelableAcceptance(acNo));
            case "QryCancelableEndrsmtDraft":
                return list(cancelableEndorsement(acNo));
            case "QryCancelIssueDraft":
                return list(cancelableAdd(acNo));
            case "QryCancelableDiscountableBill":
                return list(cancelableDiscount(acNo, t(in, "billType")));
            case "CancelIssuanceDraft":
                return cancel(in, acNo, cancelableIssuance(acNo), "CANCEL_ISSUE", "2");
            case "CancelAcceptDraft":
                return cancel(in, acNo, cancelableAcceptance(acNo), "CANCEL_ACCEPT", "12");
            case "CancelEndorsmt":
                return cancel(in, acNo, cancelableEndorsement(acNo), "CANCEL_ENDORSE", "6");
            case "CancelIssueDraft":
                return cancel(in, acNo, cancelableAdd(acNo), "CANCEL_ADD", "10");
            case "CancelDiscountBill":
                return cancel(in, acNo, cancelableDiscount(acNo, ""), "CANCEL_DISCOUNT", "7");
            case "EndorsmtApply":
                return endorse(in, acNo);
            default:
                return Reply.error("E1004", "不支持的交易：" + trnCode);
        }
    }

    // ---------------------------------------------------------------- issue

    private Reply add(Element in, String acNo) {
        if (!acNo.equals(t(in, "remitterAcct"))) {
            return Reply.error("E2001", "申请人账号与出票人账号不符");
        }
        if (!"1".equals(t(in, "billType")) && !"2".equals(t(in, "billType"))) {
            return Reply.error("E1003", "票据类型billType不正确");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(t(in, "billMoney"));
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            return Reply.error("E1003", "票据金额billMoney不正确");
        }
        if (!t(in, "issueDt").matches("\\d{8}") || !t(in, "dueDt").matches("\\d{8}") || t(in, "dueDt").compareTo(t(in, "issueDt")) <= 0) {
            return Reply.error("E1003", "出票日或到期日不正确");
        }
        if (t(in, "payeeAcct").isEmpty() || acNo.equals(t(in, "payeeAcct"))) {
            return Reply.error("E1003", "收款人账号不正确");
        }
        Reply dup = takeInsId(in);
        if (dup != null) {
            return dup;
        }
        Draft d = new Draft();
        d.rgctId = String.format("%020d", 50000000000000L + seq.getAndIncrement());
        d.billType = t(in, "billType");
        d.billMoney = t(in, "billMoney");
        d.issueDt = t(in, "issueDt");
        d.dueDt = t(in, "dueDt");
        d.banEndorsementMark = t(in, "banEndorsementMark");
        d.remitter = t(in, "remitter");
        d.remitterAcct = acNo;
        d.remitterBank = t(in, "remitterBank");
        d.remitterBankNo = t(in, "remitterBankNo");
        d.payee = t(in, "payee");
        d.payeeAcct = t(in, "payeeAcct");
        d.payeeBank = t(in, "payeeBank");
        d.payeeBankNo = t(in, "payeeBankNo");
        d.acceptor = t(in, "acceptor");
        d.acceptorAcct = t(in, "acceptorAcct");
        d.acceptorBank = t(in, "acceptorBank");
        d.acceptorBankNo = t(in, "acceptorBankNo");
        d.holder = d.remitter;
        d.holderAcct = acNo;
        d.status = "待登记";
        drafts.put(d.rgctId, d);
        Reply r = Reply.ok();
        add(r.data, "trnId", t(in, "trnId"));
        add(r.data, "insId", t(in, "insId"));
        add(r.data, "rgctId", "1".equals(t(in, "isReturnRgctId")) ? d.rgctId : "");
        return r;
    }

    private Reply stayReg(Element in, String acNo) {
        List<Draft> rows = select(cancelableAdd(acNo));
        int size = Math.max(1, intOf(t(in, "pageSize"), 100));
        int page = Math.max(1, intOf(t(in, "currentIndex"), 1));
        Reply r = rows.isEmpty() ? new Reply("0", NO_RECORD) : Reply.ok();
        Element draft = new Element("draft");
        r.data.addContent(draft);
        add(draft, "allNum", String.valueOf(rows.size()));
        Element list = new Element("List");
        draft.addContent(list);
        for (Draft d : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))) {
            list.addContent(row(d));
        }
        return r;
    }

    private Reply register(Element in, String acNo) {
        Draft d = drafts.get(t(in, "rgctId"));
        if (d == null) {
            return Reply.error("E2003", "无此票据：" + t(in, "rgctId"));
        }
        if (!acNo.equals(d.remitterAcct) || !"待登记".equals(d.status)) {
            return Reply.error("E2002", "票据状态不允许出票登记");
        }
        Reply dup = takeInsId(in);
        if (dup != null) {
            return dup;
        }
        d.billNo = ("1".equals(d.billType) ? "1" : "2") + "305" + d.issueDt + String.format("%018d", seq.getAndIncrement());
        d.status = "出票已登记";
        d.regOp = op(in, acNo, "REG", "1", d);
        Reply r = Reply.ok();
        add(r.data, "trnId", t(in, "trnId"));
        add(r.data, "insId", d.regOp.insId);
        add(r.data, "rgctId", d.rgctId);
        return r;
    }

    // ---------------------------------------------------------------- endorse and cancel

    private void receive(String acNo) {
        for (Draft d : drafts.values()) {
            if (acNo.equals(d.payeeAcct) && "出票已登记".equals(d.status) && d.remitterAcct.equals(d.holderAcct)
                    && d.regOp != null && "17".equals(d.regOp.operStatus)) {
                d.status = "提示收票已签收";
                d.holder = d.payee;
                d.holderAcct = d.payeeAcct;
            }
        }
    }

    private Reply endorse(Element in, String acNo) {
        Draft d = drafts.get(t(in, "rgctId"));
        if (d == null) {
            return Reply.error("E2003", "无此票据：" + t(in, "rgctId"));
        }
        if (!acNo.equals(d.holderAcct) || !HELD.contains(d.status) || d.endorse != null) {
            return Reply.error("E2002", "票据状态不允许背书");
        }
        if ("1".equals(d.banEndorsementMark)) {
            return Reply.error("E2004", "该票据不得转让");
        }
        if (t(in, "receiverAcctNo").isEmpty() || acNo.equals(t(in, "receiverAcctNo"))) {
            return Reply.error("E1003", "被背书人账号不正确");
        }
        Reply dup = takeInsId(in);
        if (dup != null) {
            return dup;
        }
        Op o = op(in, acNo, "ENDORSE", "6", d);
        o.receiverName = t(in, "receiverName");
        o.receiverAcctNo = t(in, "receiverAcctNo");
        o.receiverBankNo = t(in, "receiverBankNo");
        o.banEndorsementMark = t(in, "banEndorsementMark");
        d.endorse = o;
        d.prevStatus = d.status;
        d.status = "背书待签收";
        Reply r = Reply.ok();
        add(r.data, "insId", o.insId);
        add(r.data, "rgctId", d.rgctId);
        return r;
    }

    private Reply cancel(Element in, String acNo, Predicate<Draft> cancelable, String kind, String qryType) {
        Draft d = drafts.get(t(in, "rgctId"));
        if (d == null) {
            return Reply.error("E2003", "无此票据：" + t(in, "rgctId"));
        }
        if (!cancelable.test(d)) {
            return Reply.error("E2002", "票据状态不允许撤销");
        }
        Reply dup = takeInsId(in);
        if (dup != null) {
            return dup;
        }
        Op o = op(in, acNo, kind, qryType, d);
        if ("CANCEL_ENDORSE".equals(kind)) {
            d.endorse.operStatus = "5";
            d.endorse.processResult = "背书申请已撤销";
            d.endorse = null;
            d.status = d.prevStatus;
        } else {
            d.status = "票据已作废";
        }
        Reply r = Reply.ok();
        add(r.data, "trnId", t(in, "trnId"));
        add(r.data, "insId", o.insId);
        add(r.data, "rgctId", d.rgctId);
        return r;
    }

    private Predicate<Draft> cancelableIssuance(String acNo) {
        return d -> acNo.equals(d.remitterAcct) && acNo.equals(d.holderAcct) && "出票已登记".equals(d.status);
    }

    private Predicate<Draft> cancelableAcceptance(String acNo) {
        return d -> acNo.equals(d.remitterAcct) && "提示承兑待签收".equals(d.status);
    }

    private Predicate<Draft> cancelableEndorsement(String acNo) {
        return d -> d.endorse != null && acNo.equals(d.endorse.acNo);
    }

    private Predicate<Draft> cancelableAdd(String acNo) {
        return d -> acNo.equals(d.remitterAcct) && "待登记".equals(d.status);
    }

    private Predicate<Draft> cancelableDiscount(String acNo, String billType) {
        // this front-end takes no discount applications, so none is ever waiting to be withdrawn
        return d -> acNo.equals(d.holderAcct) && "贴现待签收".equals(d.status) && (billType.isEmpty() || billType.equals(d.billType));
    }

    // ---------------------------------------------------------------- queries

    private Reply result(Element in, String acNo) {
        Op o = ops.get(t(in, "insId"));
        Reply r;
        Element list = new Element("List");
        if (o == null || !acNo.equals(o.acNo) || !o.qryType.equals(t(in, "qryType"))) {
            r = new Reply("0", NO_RECORD);
        } else {
            step(o);
            r = Reply.ok();
            Element map = row(o.draft);
            add(map, "operStatus", o.operStatus);
            add(map, "processResult", o.processResult);
            list.addContent(map);
        }
        r.data.addContent(list);
        return r;
    }

    private Reply draftStatus(Element in, String acNo) {
        Op o = ops.get(t(in, "insId"));
        if (o == null || !acNo.equals(o.acNo)) {
            return new Reply("0", NO_RECORD);
        }
        Reply r = Reply.ok();
        add(r.data, "rgctId", o.draft.rgctId);
        add(r.data, "billNo", o.draft.billNo);
        add(r.data, "billStatus", o.draft.status);
        return r;
    }

    /** One step of the bank's processing of an instruction (see the class comment). */
    private void step(Op o) {
        if (!"1".equals(o.operStatus) && !("ENDORSE".equals(o.kind) && "3".equals(o.operStatus))) {
            return;
        }
        switch (o.kind) {
            case "REG":
                o.operStatus = "17";
                o.processResult = "出票登记成功";
                break;
            case "ENDORSE":
                if ("1".equals(o.operStatus)) {
                    o.operStatus = "3";
                    o.processResult = "已通知被背书人签收";
                } else {
                    Draft d = o.draft;
                    o.operStatus = "4";
                    o.processResult = "被背书人已签收";
                    d.endorse = null;
                    d.status = "背书已签收";
                    d.holder = o.receiverName;
                    d.holderAcct = o.receiverAcctNo;
                    d.banEndorsementMark = o.banEndorsementMark;
                }
                break;
            default:
                o.operStatus = "6";
                o.processResult = "撤销成功";
        }
    }

    private Reply list(Predicate<Draft> which) {
        List<Draft> rows = select(which);
        Reply r = rows.isEmpty() ? new Reply("0", NO_RECORD) : Reply.ok();
        Element list = new Element("List");
        r.data.addContent(list);
        for (Draft d : rows) {
            list.addContent(row(d));
        }
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private List<Draft> select(Predicate<Draft> which) {
        List<Draft> rows = new ArrayList<>();
        for (Draft d : drafts.values()) {
            if (which.test(d)) {
                rows.add(d);
            }
        }
        return rows;
    }

    private Op op(Element in, String acNo, String kind, String qryType, Draft d) {
        Op o = new Op();
        o.insId = t(in, "insId");
        o.kind = kind;
        o.qryType = qryType;
        o.acNo = acNo;
        o.draft = d;
        ops.put(o.insId, o);
        return o;
    }

    /** Every instruction carries its own insId, and an insId is taken once. */
    private Reply takeInsId(Element in) {
        String insId = t(in, "insId");
        if (insId.isEmpty()) {
            return Reply.error("E1003", "指令标识insId不能为空");
        }
        if (!insIds.add(insId)) {
            return Reply.error("E1005", "指令标识insId重复：" + insId);
        }
        return null;
    }

    private static Element row(Draft d) {
        Element map = new Element("Map");
        add(map, "rgctId", d.rgctId);
        add(map, "billNo", d.billNo);
        add(map, "billType", d.billType);
        add(map, "billMoney", d.billMoney);
        add(map, "issueDt", d.issueDt);
        add(map, "dueDt", d.dueDt);
        add(map, "remitter", d.remitter);
        add(map, "remitterAcct", d.remitterAcct);
        add(map, "payee", d.payee);
        add(map, "payeeAcct", d.payeeAcct);
        add(map, "holder", d.holder);
        add(map, "holderAcct", d.holderAcct);
        add(map, "billStatus", d.status);
        return map;
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String t(Element e, String child) {
        String s = e.getChildTextTrim(child);
        return s == null ? "" : s;
    }

    private static void add(Element parent, String name, String value) {
        parent.addContent(new Element(name).setText(value == null ? "" : value));
    }
}
