/*
 * Stands in for the bank's front-end of bank version ICBC_CMP: the in-memory ledger behind
 * IcbcCmpFrontEnd. It keeps the notes and instructions submitted to it and answers every
 * transaction from them and from the request's own values.
 */
package stubs.bank.icbc_cmp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import org.jdom.Element;

/**
 * Bill states are the ECDS codes the plug-in reads (010004 registered, 020001/020006 acceptance
 * waiting/signed, 030001/030006 receipt waiting/signed, 100001/100006 endorsement waiting/signed,
 * 110101/110106 discount waiting/signed, 200001 payment waiting, 000000 settled, 000002 void).
 * <p>
 * A submitted instruction answers Result 7 (instruction submitted). Work on the bank's side (the
 * acceptance by the accepting bank or by a drawer who accepts his own note, the discounting bank's
 * signature, the accepting bank's payment) is done one step at a time, each time the client asks
 * for the state of the note or of an instruction on it. A company counterparty (payee, endorsee,
 * accepting company) signs only through its own sign transaction (BSPCOL, BSACPT, BSENDO, BSPPAY).
 * An instruction that needs no counterparty reads 15 from its first status query on; one that waits
 * for a counterparty reads 7 until it signed (15), refused (14) or the applicant withdrew it (6).
 */
class IcbcCmpBank {

    static final class Reply {
        final String code;
        final String msg;
        String serialNo;
        Element out;

        Reply(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        static Reply error(String code, String msg) {
            return new Reply(code, msg);
        }

        static Reply ok(String serialNo, Element out) {
            Reply r = new Reply("0", "交易成功");
            r.serialNo = serialNo;
            r.out = out;
            return r;
        }
    }

    private static final class Side {
        String tranType, accNo, accName, nextAccNo, nextAccName, reciteFlag, signDate, remark;
    }

    private static final class Pending {
        String kind;          // ACPT, RECV, ENDO, DISC, PAY
        String fromAcc;
        String toAcc, toName, toBank;
        String prevState;
        Instr instr;          // the instruction waiting on this counterparty, if any
        String reciteFlag;
    }

    private static final class Note {
        String billNo, billType, openDate, dueDate, reciteFlag, refNo, lastSerial;
        long amt;
        String drawerAcc, drawerName, drawerBank;
        String payeeAcc, payeeName, payeeBank;
        String acceptorAcc, acceptorName, acceptorBank, acceptorBankNo;
        boolean acceptorIsBank;
        boolean promptAccept;
        String holderAcc, holderName, holderBank;
        String state;
        Pending pending;
        final List<Side> sides = new ArrayList<>();
    }

    private static final class Instr {
        String transCode, fSeqno, serialNo, billNo;
        boolean awaitsCounterparty;
        String outcome;       // null until settled: 15, 14 or 6
        String outcomeMsg = "";
    }

    /** Query code -> the submit codes whose instructions it reports. */
    private static final Map<String, List<String>> QUERY_OF = new HashMap<>();

    static {
        QUERY_OF.put("QBIBANK", Arrays.asList("BIBANK"));
        QUERY_OF.put("QBICORP", Arrays.asList("BICORP"));
        QUERY_OF.put("QBIPCOL", Arrays.asList("BIPCOL"));
        QUERY_OF.put("QBCPCOL", Arrays.asList("BCPCOL"));
        QUERY_OF.put("QBCBILL", Arrays.asList("BCBILL"));
        QUERY_OF.put("QBSPCOL", Arrays.asList("BSPCOL", "BSACPT"));
        QUERY_OF.put("QBSENDO", Arrays.asList("BSENDO"));
        QUERY_OF.put("QBSPPAY", Arrays.asList("BSPPAY"));
        QUERY_OF.put("QBIENDO", Arrays.asList("BIENDO"));
        QUERY_OF.put("QBIDISC", Arrays.asList("BIDISC"));
        QUERY_OF.put("QBIPPAY", Arrays.asList("BIPPAY"));
        QUERY_OF.put("QBCENDO", Arrays.asList("BCENDO"));
        QUERY_OF.put("QBCDISC", Arrays.asList("BCDISC"));
        QUERY_OF.put("QBCPPAY", Arrays.asList("BCPPAY"));
    }

    private static final List<String> HELD = Arrays.asList("030006", "100006");
    private static final int PAGE = 10;

    private final Map<String, Note> notes = new LinkedHashMap<>();
    private final List<Instr> instrs = new ArrayList<>();
    private final AtomicLong seq = new AtomicLong(1);

    synchronized Reply handle(String code, Element pub, Element in) {
        switch (code) {
            case "BIBANK":
            case "BICORP":
                return register(code, pub, in);
            case "QBIINFO":
                return billInfo(in);
            case "BIPCOL":
                return promptReceipt(code, pub, in);
            case "BCBILL":
                return revoke(code, pub, in);
            case "BCPCOL":
                return withdraw(code, pub, in, "RECV");
            case "BCENDO":
                return withdraw(code, pub, in, "ENDO");
            case "BCDISC":
                return withdraw(code, pub, in, "DISC");
            case "BCPPAY":
                return withdraw(code, pub, in, "PAY");
            case "BSPCOL":
                return sign(code, pub, in, in, "AccNo", "SignFlag", Arrays.asList("RECV", "ACPT"));
            case "BSENDO":
                return sign(code, pub, in, in, "AccNo", "SignFlag", Arrays.asList("ENDO"));
            case "BSPPAY":
                return sign(code, pub, in, in, "AccNo", "SignFlag", Arrays.asList("PAY"));
            case "BSACPT": {
                Element rd = in.getChild("rd");
                if (rd == null) {
                    return Reply.error("B0101", "报文格式错误：缺少rd");
                }
                return sign(code, pub, in, rd, "Account", "SignResult", Arrays.asList("ACPT"));
            }
            case "BIENDO":
                return apply(code, pub, in, "ENDO", "100001");
            case "BIDISC":
                return apply(code, pub, in, "DISC", "110101");
            case "BIPPAY":
                return apply(code, pub, in, "PAY", "200001");
            case "QBPCOLS":
                return list(in, n -> acc(in).equals(n.holderAcc) && !"000000".equals(n.state) && !"000002".equals(n.state));
            case "QBACPTL":
                return list(in, n -> n.pending != null && acc(in).equals(n.pending.toAcc));
            case "QBENDOS":
                return list(in, n -> n.sides.stream().anyMatch(s -> acc(in).equals(s.accNo) || acc(in).equals(s.nextAccNo)));
            case "QBIBACK":
                return backSide(in);
            default:
                if (QUERY_OF.containsKey(code)) {
                    return status(code, in);
                }
                return Reply.error("B0104", "不支持的交易代码：" + code);
        }
    }

    // ---------------------------------------------------------------- submits

    private Reply register(String code, Element pub, Element in) {
        String type = t(in, "BillType");
        if (!("BIBANK".equals(code) ? "AC01" : "AC02").equals(type)) {
            return Reply.error("B0101", "票据类型" + type + "与交易" + code + "不符");
        }
        long amt = cents(t(in, "BillAmt"));
        if (amt <= 0) {
            return Reply.error("B0101", "票据金额不正确：" + t(in, "BillAmt"));
        }
        if (!t(in, "BillOpenDate").matches("\\d{8}") || !t(in, "BillDueDate").matches("\\d{8}")
                || t(in, "BillDueDate").compareTo(t(in, "BillOpenDate")) <= 0) {
            return Reply.error("B0101", "出票日或到期日不正确");
        }
        if (t(in, "AccNo").isEmpty() || t(in, "RecAccNo").isEmpty()) {
            return Reply.error("B0101", "出票人账号和收款人账号不能为空");
        }
        if (t(in, "AccNo").equals(t(in, "RecAccNo"))) {
            return Reply.error("B0101", "收款人不能为出票人本人");
        }
        Reply dup = duplicate(code, pub);
        if (dup != null) {
            return dup;
        }
        Note n = new Note();
        n.billType = type;
        n.billNo = ("AC01".equals(type) ? "1" : "2") + "102" + t(in, "BillOpenDate") + String.format("%018d", seq.getAndIncrement());
        n.amt = amt;
        n.openDate = t(in, "BillOpenDate");
        n.dueDate = t(in, "BillDueDate");
        n.reciteFlag = t(in, "ReciteFlag");
        n.refNo = t(in, "RefNo");
        n.drawerAcc = t(in, "AccNo");
        n.drawerName = t(in, "AccName");
        n.drawerBank = "中国工商银行";
        n.payeeAcc = t(in, "RecAccNo");
        n.payeeName = t(in, "RecAccName");
        n.payeeBank = t(in, "RecBankName");
        if ("AC01".equals(type)) {
            n.acceptorIsBank = true;
            n.acceptorAcc = t(in, "AcceptBranch");
            n.acceptorName = "中国工商银行" + t(in, "AcceptBranch") + "支行";
            n.acceptorBank = "中国工商银行";
            n.acceptorBankNo = "102";
        } else if ("1".equals(t(in, "AccptFlag"))) {
            n.acceptorAcc = n.drawerAcc;
            n.acceptorName = n.drawerName;
            n.acceptorBank = n.drawerBank;
            n.acceptorBankNo = "102";
        } else {
            n.acceptorAcc = t(in, "AccptrAccNo");
            n.acceptorName = t(in, "AccptrAccName");
            n.acceptorBank = t(in, "AccptrBankName");
            n.acceptorBankNo = t(in, "AccptrBankNo");
        }
        n.promptAccept = "1".equals(t(in, "SignFlag"));
        n.holderAcc = n.drawerAcc;
        n.holderName = n.drawerName;
        n.holderBank = n.drawerBank;
        n.state = "010004";
        notes.put(n.billNo, n);
        return submitted(code, pub, n, false);
    }

    private Reply promptReceipt(String code, Element pub, Element in) {
        Note n = notes.get(t(in, "BillNo"));
        if (n == null) {
            return Reply.error("B0202", "票据不存在：" + t(in, "BillNo"));
        }
        if (!t(in, "AccNo").equals(n.drawerAcc)) {
            return Reply.error("B0201", "账号" + t(in, "AccNo") + "无权对该票据提示收票");
        }
        if (!"020006".equals(n.state) || n.pending != null || !n.drawerAcc.equals(n.holderAcc)) {
            return Reply.error("B0203", "票据状态" + n.state + "不允许提示收票");
        }
        Reply dup = duplicate(code, pub);
        if (dup != null) {
            return dup;
        }
        n.pending = pending("RECV", n, n.payeeAcc, n.payeeName, n.payeeBank);
        n.state = "030001";
        return submitted(code, pub, n, false);
    }

    private Reply revoke(String code, Element pub, Element in) {
        Note n = notes.get(t(in, "BillNo"));
        if (n == null) {
            return Reply.error("B0202", "票据不存在：" + t(in, "BillNo"));
        }
        if (!t(in, "AccNo").equals(n.drawerAcc)) {
            return Reply.error("B0201", "账号" + t(in, "AccNo") + "无权撤销该票据");
        }
        boolean early = Arrays.asList("010004", "020001", "020006").contains(n.state);
        if (!early || !n.drawerAcc.equals(n.holderAcc) || (n.pending != null && !"ACPT".equals(n.pending.kind))) {
            return Reply.error("B0203", "票据状态" + n.state + "不允许撤票");
        }
        Reply dup = duplicate(code, pub);
        if (dup != null) {
            return dup;
        }
        n.pending = null;
        n.state = "000002";
        return submitted(code, pub, n, false);
    }

    private Reply withdraw(String code, Element pub, Element in, String kind) {
        Note n = notes.get(t(in, "BillNo"));
        if (n == null) {
            return Reply.error("B0202", "票据不存在：" + t(in, "BillNo"));
        }
        if (n.pending == null || !kind.equals(n.pending.kind) || !t(in, "AccNo").equals(n.pending.fromAcc)) {
            return Reply.error("B0203", "该票据无可撤回的申请");
        }
        Reply dup = duplicate(code, pub);
        if (dup != null) {
            return dup;
        }
        Pending p = n.pending;
        n.state = p.prevState;
        n.pending = null;
        settle(p, "6", "申请已撤回");
        return submitted(code, pub, n, false);
    }

    private Reply sign(String code, Element pub, Element in, Element rec, String accTag, String flagTag, List<String> kinds) {
        Note n = notes.get(t(rec, "BillNo"));
        if (n == null) {
            return Reply.error("B0202", "票据不存在：" + t(rec, "BillNo"));
        }
        Pending p = n.pending;
        if (p == null || !kinds.contains(p.kind) || !t(rec, accTag).equals(p.toAcc)) {
            return Reply.error("B0203", "账号" + t(rec, accTag) + "无待签收的该票据业务");
        }
        if (!t(rec, "BillAmt").isEmpty() && cents(t(rec, "BillAmt")) != n.amt) {
            return Reply.error("B0204", "票据金额不符");
        }
        Reply dup = duplicate(code, pub);
        if (dup != null) {
            return dup;
        }
        n.pending = null;
        if ("SU00".equals(t(rec, flagTag))) {
            switch (p.kind) {
                case "ACPT":
                    n.state = "020006";
                    break;
                case "RECV":
                    n.state = "030006";
                    hold(n, p);
                    break;
                case "ENDO":
                    n.state = "100006";
                    Side s = new Side();
                    s.tranType = "1";
                    s.accNo = p.fromAcc;
                    s.accName = n.holderName;
                    s.nextAccNo = p.toAcc;
                    s.nextAccName = p.toName;
                    s.reciteFlag = p.reciteFlag;
                    s.signDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    s.remark = "背书转让";
                    n.sides.add(s);
                    hold(n, p);
                    break;
                default:
                    n.state = "000000";
            }
            settle(p, "15", "签收方已签收");
        } else {
            n.state = p.prevState;
            settle(p, "14", "签收方驳回");
        }
        return submitted(code, pub, n, false);
    }

    private Reply apply(String code, Element pub, Element in, String kind, String state) {
        Note n = notes.get(t(in, "BillNo"));
        if (n == null) {
            return Reply.error("B0202", "票据不存在：" + t(in, "BillNo"));
        }
        if (!t(in, "AccNo").equals(n.holderAcc)) {
            return Reply.error("B0201", "账号" + t(in, "AccNo") + "不是该票据的持票人");
        }
        if (!HELD.contains(n.state) || n.pending != null) {
            return Reply.error("B0203", "票据状态" + n.state + "不允许该业务");
        }
        if (!"DISC".equals(kind) && !t(in, "BillAmt").isEmpty() && cents(t(in, "BillAmt")) != n.amt) {
            return Reply.error("B0204", "票据金额不符");
        }
        Pending p;
        if ("ENDO".equals(kind)) {
            if ("EM01".equals(n.reciteFlag)) {
                return Reply.error("B0203", "该票据不得转让");
            }
            if (t(in, "RecAccNo").isEmpty() || t(in, "RecAccNo").equals(n.holderAcc)) {
                return Reply.error("B0101", "被背书人账号不正确");
            }
            String bank = "1".equals(t(in, "SysFlag")) ? "中国工商银行" : t(in, "RecBankName");
            p = pending(kind, n, t(in, "RecAccNo"), t(in, "RecAccName"), bank);
            p.reciteFlag = t(in, "EndFlag");
        } else if ("DISC".equals(kind)) {
            if (t(in, "RecBankName").isEmpty() && t(in, "RecBankNo").isEmpty()) {
                return Reply.error("B0101", "贴入行不能为空");
            }
            p = pending(kind, n, t(in, "RecBankNo"), t(in, "RecBankName"), t(in, "RecBankName"));
        } else {
            p = pending(kind, n, n.acceptorAcc, n.acceptorName, n.acceptorBank);
        }
        Reply dup = duplicate(code, pub);
        if (dup != null) {
            return dup;
        }
        n.pending = p;
        n.state = state;
        Reply r = submitted(code, pub, n, true);
        p.instr = instrs.get(instrs.size() - 1);
        return r;
    }

    // ---------------------------------------------------------------- queries

    private Reply status(String code, Element in) {
        Instr found = null;
        String serial = t(in, "QrySerialNo");
        String fSeqno = t(in, "QryfSeqno");
        for (Instr i : instrs) {
            if (QUERY_OF.get(code).contains(i.transCode)
                    && (!serial.isEmpty() ? serial.equals(i.serialNo) : !fSeqno.isEmpty() && fSeqno.equals(i.fSeqno))) {
                found = i;
            }
        }
        if (found == null) {
            return Reply.error("B0116", "查询无记录");
        }
        Note n = notes.get(found.billNo);
        advance(n);
        if (found.outcome == null && !found.awaitsCounterparty) {
            found.outcome = "15";
            found.outcomeMsg = "指令提交成功，人行处理成功";
        }
        Element out = new Element("out");
        add(out, "BillNo", n.billNo);
        add(out, "BillOpenDate", n.openDate);
        add(out, "BillDueDate", n.dueDate);
        add(out, "Result", found.outcome == null ? "7" : found.outcome);
        add(out, "iRetMsg", found.outcome == null ? "等待签收方签收" : found.outcomeMsg);
        return Reply.ok(found.serialNo, out);
    }

    private Reply billInfo(Element in) {
        Note n = notes.get(t(in, "BillNo"));
        if (n == null) {
            return Reply.error("B0202", "票据不存在：" + t(in, "BillNo"));
        }
        Element out = new Element("out");
        add(out, "BillNo", n.billNo);
        add(out, "BillType", n.billType);
        add(out, "BillAmt", String.valueOf(n.amt));
        add(out, "BillOpenDate", n.openDate);
        add(out, "BillDueDate", n.dueDate);
        add(out, "BillState", n.state);
        add(out, "BillHoldAcc", n.holderAcc);
        add(out, "BillHoldName", n.holderName);
        add(out, "NextTag", "");
        Reply r = Reply.ok(n.lastSerial, out);
        advance(n);
        return r;
    }

    private Reply list(Element in, Predicate<Note> which) {
        if (acc(in).isEmpty()) {
            return Reply.error("B0101", "查询账号不能为空");
        }
        List<Note> rows = new ArrayList<>();
        for (Note n : notes.values()) {
            if (which.test(n)
                    && (t(in, "BillType").isEmpty() || t(in, "BillType").equals(n.billType))
                    && (t(in, "BillNo").isEmpty() || t(in, "BillNo").equals(n.billNo))
                    && (t(in, "BeginDate").isEmpty() || n.openDate.compareTo(t(in, "BeginDate")) >= 0)
                    && (t(in, "EndDate").isEmpty() || n.openDate.compareTo(t(in, "EndDate")) <= 0)) {
                rows.add(n);
            }
        }
        int from = t(in, "NextTag").isEmpty() ? 0 : Integer.parseInt(t(in, "NextTag"));
        int to = Math.min(rows.size(), from + PAGE);
        Element out = new Element("out");
        add(out, "NextTag", to < rows.size() ? String.valueOf(to) : "");
        for (Note n : rows.subList(Math.min(from, to), to)) {
            Element rd = new Element("rd");
            add(rd, "BillNo", n.billNo);
            add(rd, "BillType", n.billType);
            add(rd, "BillAmt", String.valueOf(n.amt));
            add(rd, "BillOpenDate", n.openDate);
            add(rd, "BillDueDate", n.dueDate);
            add(rd, "AcceptName", n.acceptorName);
            add(rd, "AcceptBank", n.acceptorBank);
            add(rd, "AcceptBankNo", n.acceptorBankNo);
            add(rd, "AcceptAccNo", n.acceptorAcc);
            add(rd, "BillOpenName", n.drawerName);
            add(rd, "BillOpenAcc", n.drawerAcc);
            add(rd, "BillOpenBank", n.drawerBank);
            add(rd, "RecvAccName", n.payeeName);
            add(rd, "RecvAccNo", n.payeeAcc);
            add(rd, "RecvBankName", n.payeeBank);
            add(rd, "BillHoldAcc", n.holderAcc);
            add(rd, "BillHoldName", n.holderName);
            add(rd, "BillHoldBank", n.holderBank);
            add(rd, "ReciteFlag", n.reciteFlag);
            add(rd, "BillStat", n.state);
            add(rd, "Remark", "");
            add(rd, "RefNo", n.refNo);
            add(rd, "BankTranSerial", n.lastSerial);
            out.addContent(rd);
        }
        Reply r = rows.isEmpty() ? new Reply("B0116", "查询无记录") : Reply.ok(null, out);
        r.out = out;
        return r;
    }

    private Reply backSide(Element in) {
        Note n = notes.get(t(in, "BillNo"));
        if (n == null) {
            return Reply.error("B0202", "票据不存在：" + t(in, "BillNo"));
        }
        int from = t(in, "NextTag").isEmpty() ? 0 : Integer.parseInt(t(in, "NextTag"));
        int to = Math.min(n.sides.size(), from + PAGE);
        Element out = new Element("out");
        add(out, "BillNo", n.billNo);
        add(out, "NextTag", to < n.sides.size() ? String.valueOf(to) : "");
        for (Side s : n.sides.subList(Math.min(from, to), to)) {
            Element rd = new Element("rd");
            add(rd, "TranType", s.tranType);
            add(rd, "AccNo", s.accNo);
            add(rd, "AccName", s.accName);
            add(rd, "NextAccNo", s.nextAccNo);
            add(rd, "NextAccName", s.nextAccName);
            add(rd, "ReciteFlag", s.reciteFlag);
            add(rd, "SignDate", s.signDate);
            add(rd, "RepReserved5", s.remark);
            out.addContent(rd);
        }
        return Reply.ok(null, out);
    }

    // ---------------------------------------------------------------- the bank's own steps

    /** One step of the work the bank side does on a note (see the class comment). */
    private void advance(Note n) {
        Pending p = n.pending;
        if (p == null) {
            if ("010004".equals(n.state) && n.promptAccept) {
                n.pending = pending("ACPT", n, n.acceptorAcc, n.acceptorName, n.acceptorBank);
                n.state = "020001";
            }
        } else if ("ACPT".equals(p.kind) && (n.acceptorIsBank || n.drawerAcc.equals(n.acceptorAcc))) {
            n.pending = null;
            n.state = "020006";
        } else if ("DISC".equals(p.kind)) {
            n.pending = null;
            n.state = "110106";
            hold(n, p);
            settle(p, "15", "贴现行已签收");
        } else if ("PAY".equals(p.kind) && n.acceptorIsBank) {
            n.pending = null;
            n.state = "000000";
            settle(p, "15", "承兑行已付款");
        }
    }

    // ---------------------------------------------------------------- helpers

    private Pending pending(String kind, Note n, String toAcc, String toName, String toBank) {
        Pending p = new Pending();
        p.kind = kind;
        p.fromAcc = n.holderAcc;
        p.toAcc = toAcc;
        p.toName = toName;
        p.toBank = toBank;
        p.prevState = n.state;
        return p;
    }

    private static void hold(Note n, Pending p) {
        n.holderAcc = p.toAcc;
        n.holderName = p.toName;
        n.holderBank = p.toBank;
    }

    private static void settle(Pending p, String outcome, String msg) {
        if (p.instr != null && p.instr.outcome == null) {
            p.instr.outcome = outcome;
            p.instr.outcomeMsg = msg;
        }
    }

    /** A business serial (fSeqno) is taken once per transaction code. */
    private Reply duplicate(String code, Element pub) {
        String fSeqno = t(pub, "fSeqno");
        if (fSeqno.isEmpty()) {
            return Reply.error("B0101", "业务流水号fSeqno不能为空");
        }
        for (Instr i : instrs) {
            if (i.transCode.equals(code) && fSeqno.equals(i.fSeqno)) {
                return Reply.error("B0103", "业务流水号重复：" + fSeqno);
            }
        }
        return null;
    }

    private Reply submitted(String code, Element pub, Note n, boolean awaits) {
        Instr i = new Instr();
        i.transCode = code;
        i.fSeqno = t(pub, "fSeqno");
        i.serialNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%012d", seq.getAndIncrement());
        i.billNo = n.billNo;
        i.awaitsCounterparty = awaits;
        instrs.add(i);
        n.lastSerial = i.serialNo;
        Element out = new Element("out");
        add(out, "BillNo", n.billNo);
        add(out, "Result", "7");
        add(out, "iRetMsg", "指令提交成功");
        return Reply.ok(i.serialNo, out);
    }

    private static String acc(Element in) {
        return t(in, "AccNo");
    }

    private static String t(Element e, String child) {
        String s = e.getChildTextTrim(child);
        return s == null ? "" : s;
    }

    private static long cents(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void add(Element parent, String name, String value) {
        parent.addContent(new Element(name).setText(value == null ? "" : value));
    }
}
