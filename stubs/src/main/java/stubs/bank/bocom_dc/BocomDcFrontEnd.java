/*
 * Stands in for the BOCOM_DC bank front-end (交通银行直联前置机); see the class comment.
 */
package stubs.bank.bocom_dc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Stands in for the bank's front-end of bank version BOCOM_DC (交通银行直联), for tests and the
 * README start; it is not the bank's software.
 * <p>
 * It takes an HTTP POST on any path whose body is a GBK {@code <ap><head/><body/></ap>} message,
 * dispatches on {@code head/tr_code} and answers in the same envelope, with
 * {@code head/particular_code} 0000 on success. It keeps the notes and the requests it was sent in
 * memory and answers from them: a note registered (420201) gets a bill number, an operation moves
 * the note's state, the status queries (421102, 420102, 420105) report that state and the list
 * query (421101) lists the notes the account holds (Role 3) or has to sign (Role 0).
 * <p>
 * A step that the counterparty has to sign stays pending (020001, 030001, 100001, 200001) when the
 * counterparty is a company account at this bank (the request's same-bank flag is 0), until that
 * account signs it with 420301; for a counterparty at another bank, or a bank acceptance, the
 * stand-in completes the step at once.
 */
public class BocomDcFrontEnd {

    private static final Charset GBK = Charset.forName("GBK");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** The bank's calendar day is the day at UTC+8, whatever zone this JVM runs in. */
    private static final ZoneId BANK_ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HHmmss");
    private static final String BANK_CODE = "301290000007";

    private static final String OK = "0000";
    private static final String NOT_FOUND = "E014";
    private static final String DUPLICATE = "E016";
    private static final String BAD_STATE = "9150";
    private static final String NOT_PARTY = "9151";
    private static final String BAD_INPUT = "9292";

    /** A step that may wait for the counterparty's signature: pending status, done status, reply message type. */
    private enum Stage {
        ACCEPT("020001", "020006", "031002"),
        RECEIVE("030001", "030006", "031003"),
        ENDORSE("100001", "100006", "031010"),
        DISCOUNT("110101", "110106", "031011"),
        PLEDGE("180001", "180006", "031018"),
        PAYMENT("200001", "200003", "031020");

        final String pendingSts;
        final String doneSts;
        final String mesgtype;

        Stage(String pendingSts, String doneSts, String mesgtype) {
            this.pendingSts = pendingSts;
            this.doneSts = doneSts;
            this.mesgtype = mesgtype;
        }
    }

    private static final class Note {
        String idNb;
        String tp;
        String amt;
        String ccy;
        String isseDt;
        String dueDt;
        String drwrAcct;
        String pyeeAcct;
        String pyeeNm;
        boolean pyeeSameBank;
        String accptrAcct;
        String accptrNm;
        boolean accptrSameBank;
        String banEndrsmtMk;
        String sts;
        String holder;
        Pending pending;
        final Set<String> parties = new LinkedHashSet<>();
        final Set<String> endorsers = new LinkedHashSet<>();
        final Set<String> discounters = new LinkedHashSet<>();
    }

    private static final class Pending {
        Stage stage;
        String applicant;
        String counterparty;
        String previousSts;
        String newHolder;
        Submission submission;
    }

    /** What 420105 reports for a request number. */
    private static final class Submission {
        String idNb;
        String mesgtype;
        String prccd;
        String prcmsg;
        String credtim;
    }

    private final HttpServer server;
    private final Map<String, Note> notes = new LinkedHashMap<>();
    private final Map<String, Submission> submissions = new HashMap<>();
    private long serial;

    public BocomDcFrontEnd(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("BOCOM_DC.port", 18002);
        BocomDcFrontEnd frontEnd = new BocomDcFrontEnd(port);
        System.out.println("BOCOM_DC front-end stand-in listening on 127.0.0.1:" + frontEnd.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try (InputStream in = exchange.getRequestBody()) {
            String request = new String(readAll(in), GBK);
            answer = answer(request).getBytes(GBK);
        } catch (RuntimeException e) {
            answer = error(null, BAD_INPUT, "报文格式错误：" + e.getMessage()).getBytes(GBK);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=GBK");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized String answer(String request) {
        Element ap;
        try {
            ap = new SAXBuilder().build(new StringReader(request)).getRootElement();
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        Element head = ap.getChild("head");
        Element body = ap.getChild("body");
        if (head == null || body == null) {
            return error(head, BAD_INPUT, "缺少head或body");
        }
        String trCode = head.getChildTextTrim("tr_code");
        if (blank(head.getChildTextTrim("corp_no")) || blank(head.getChildTextTrim("user_no"))) {
            return error(head, BAD_INPUT, "企业代码或企业用户号为空");
        }
        if (trCode == null) {
            return error(head, BAD_INPUT, "缺少交易代码");
        }
        switch (trCode) {
            case "420201":
                return register(head, body);
            case "420202":
                return drawerAction(head, body);
            case "421102":
                return noteStatus(head, body, false);
            case "420102":
                return noteStatus(head, body, true);
            case "420105":
                return result(head, body);
            case "420301":
                return sign(head, body);
            case "420302":
                return endorse(head, body);
            case "420303":
                return discount(head, body);
            case "420304":
                return payment(head, body);
            case "420305":
                return pledge(head, body);
            case "421101":
                return list(head, body);
            default:
                return error(head, BAD_INPUT, "不支持的交易代码" + trCode);
        }
    }

    // ---------------------------------------------------------------- drawer side

    private String register(Element head, Element body) {
        String reqNo = head.getChildTextTrim("req_no");
        if (submissions.containsKey(reqNo)) {
            return error(head, DUPLICATE, "企业凭证号重复：" + reqNo);
        }
        String drwr = text(body, "DrwrAcctId");
        String tp = text(body, "Tp");
        String amt = text(body, "IsseAmt");
        String dueDt = text(body, "DueDt");
        String pyee = text(body, "PyeeAcctId");
        boolean accptrSameBank = "0".equals(text(body, "AccptrBankFlg"));
        String accptr = text(body, "AccptrAcctId");
        if (blank(drwr) || blank(pyee) || !("AC01".equals(tp) || "AC02".equals(tp))) {
            return error(head, BAD_INPUT, "出票人账号、收款人账号或票据类型不正确");
        }
        if (blank(accptr) && !("AC01".equals(tp) && accptrSameBank)) {
            return error(head, BAD_INPUT, "承兑人账号不能为空");
        }
        if (!isDate(dueDt) || !isPositive(amt)) {
            return error(head, BAD_INPUT, "出票金额或到期日不正确");
        }
        Note note = new Note();
        note.tp = tp;
        note.idNb = ("AC01".equals(tp) ? "1" : "2") + BANK_CODE + today() + String.format("%09d", notes.size() + 1);
        note.amt = new BigDecimal(amt).setScale(2, RoundingMode.HALF_UP).toPlainString();
        note.ccy = blank(text(body, "Ccy")) ? "CNY" : text(body, "Ccy");
        note.isseDt = today();
        note.dueDt = dueDt;
        note.drwrAcct = drwr;
        note.pyeeAcct = pyee;
        note.pyeeNm = text(body, "PyeeNm");
        note.pyeeSameBank = "0".equals(text(body, "PyeeBankFlg"));
        note.accptrAcct = accptr;
        note.accptrNm = text(body, "AccptrNm");
        note.accptrSameBank = accptrSameBank;
        note.banEndrsmtMk = text(body, "BanEndrsmtMk");
        note.sts = "010004";
        note.holder = drwr;
        note.parties.add(drwr);
        note.parties.add(pyee);
        if (!blank(accptr)) {
            note.parties.add(accptr);
        }
        notes.put(note.idNb, note);
        submissions.put(reqNo, done(note.idNb, "001000", "出票登记成功"));
        String flwNo = nextSerial();
        return ok(head, body("FlwNo", flwNo));
    }

    /** 420202: 07 提示承兑, 10 提示收票, 02 撤回, 06 撤票. */
    private String drawerAction(Element head, Element body) {
        Note note = notes.get(text(body, "IdNb"));
        if (note == null) {
            return error(head, NOT_FOUND, "票据不存在");
        }
        if (!note.drwrAcct.equals(text(body, "QryAcct"))) {
            return error(head, NOT_PARTY, "查询账号不是出票人");
        }
        String actionCode = text(body, "ActionCode");
        String reqNo = head.getChildTextTrim("req_no");
        if ("07".equals(actionCode)) {
            if (!"010004".equals(note.sts)) {
                return error(head, BAD_STATE, "票据状态" + note.sts + "不能提示承兑");
            }
            // 银承由本行承兑；商承承兑人为本行企业账户时须由其签收
            boolean mustSign = "AC02".equals(note.tp) && note.accptrSameBank && !blank(note.accptrAcct);
            start(note, Stage.ACCEPT, note.drwrAcct, note.accptrAcct, mustSign, null, reqNo);
        } else if ("10".equals(actionCode)) {
            if (!"020006".equals(note.sts)) {
                return error(head, BAD_STATE, "票据状态" + note.sts + "不能提示收票");
            }
            start(note, Stage.RECEIVE, note.drwrAcct, note.pyeeAcct, note.pyeeSameBank, note.pyeeAcct, reqNo);
        } else if ("02".equals(actionCode)) {
            if (note.pending == null || !note.drwrAcct.equals(note.pending.applicant)) {
                return error(head, BAD_STATE, "票据没有可撤回的申请");
            }
            withdraw(note, "已撤回");
        } else if ("06".equals(actionCode)) {
            if (!("010004".equals(note.sts) || "020006".equals(note.sts))) {
                return error(head, BAD_STATE, "票据状态" + note.sts + "不能撤票");
            }
            note.sts = "000002";
            submissions.put(reqNo, done(note.idNb, "001006", "撤票成功"));
        } else {
            return error(head, BAD_INPUT, "不支持的操作码" + actionCode);
        }
        return ok(head, new Element("body"));
    }

    // ---------------------------------------------------------------- holder side

    private String endorse(Element head, Element body) {
        Note note = held(body);
        if (note == null) {
            return heldError(head, body);
        }
        String ee = text(body, "EeAcctId");
        if (blank(ee)) {
            return error(head, BAD_INPUT, "被背书人账号不能为空");
        }
        if ("EM01".equals(note.banEndrsmtMk)) {
            return error(head, BAD_STATE, "票据不得转让");
        }
        note.parties.add(ee);
        note.endorsers.add(note.holder);
        start(note, Stage.ENDORSE, note.holder, ee, "0".equals(text(body, "EeBankFlg")), ee,
                head.getChildTextTrim("req_no"));
        return ok(head, new Element("body"));
    }

    private String discount(Element head, Element body) {
        Note note = held(body);
        if (note == null) {
            return heldError(head, body);
        }
        String bankAcct = text(body, "DscntBkAcctId");
        if (!isPositive(text(body, "Amt")) || blank(text(body, "IntrstRate"))) {
            return error(head, BAD_INPUT, "贴现金额或贴现利率不正确");
        }
        note.discounters.add(note.holder);
        // 贴现行由银行自身签收
        start(note, Stage.DISCOUNT, note.holder, bankAcct, false, bankAcct, head.getChildTextTrim("req_no"));
        return ok(head, new Element("body"));
    }

    private String payment(Element head, Element body) {
        Note note = held(body);
        if (note == null) {
            return heldError(head, body);
        }
        boolean mustSign = "AC02".equals(note.tp) && note.accptrSameBank && !blank(note.accptrAcct);
        start(note, Stage.PAYMENT, note.holder, note.accptrAcct, mustSign, "", head.getChildTextTrim("req_no"));
        return ok(head, new Element("body"));
    }

    /** 420305: OperateFlag 0 质押, 1 解质押; the result is reported under req_no and under BtchNb. */
    private String pledge(Element head, Element body) {
        String operateFlag = text(body, "OperateFlag");
        Note note = notes.get(text(body, "IdNb"));
        if (note == null) {
            return error(head, NOT_FOUND, "票据不存在");
        }
        if (!text(body, "QryAcct").equals(note.holder)) {
            return error(head, NOT_PARTY, "查询账号不是持票人");
        }
        Submission submission;
        if ("0".equals(operateFlag)) {
            if (!isHeldStatus(note.sts)) {
                return error(head, BAD_STATE, "票据状态" + note.sts + "不能质押");
            }
            start(note, Stage.PLEDGE, note.holder, "", false, null, head.getChildTextTrim("req_no"));
            submission = submissions.get(head.getChildTextTrim("req_no"));
        } else if ("1".equals(operateFlag)) {
            if (!Stage.PLEDGE.doneSts.equals(note.sts)) {
                return error(head, BAD_STATE, "票据未质押");
            }
            note.sts = Stage.RECEIVE.doneSts;
            submission = done(note.idNb, "031019", "解质押成功");
            submissions.put(head.getChildTextTrim("req_no"), submission);
        } else {
            return error(head, BAD_INPUT, "不支持的操作标示" + operateFlag);
        }
        if (!blank(text(body, "BtchNb"))) {
            submissions.put(text(body, "BtchNb"), submission);
        }
        return ok(head, new Element("body"));
    }

    /** 420301: SignTp 02 同意, 01 拒绝 (by the counterparty), 04 撤销 (by the applicant). */
    private String sign(Element head, Element body) {
        Note note = notes.get(text(body, "IdNb"));
        if (note == null) {
            return error(head, NOT_FOUND, "票据不存在");
        }
        String acct = text(body, "QryAcct");
        String signTp = text(body, "SignTp");
        Pending pending = note.pending;
        if (pending == null) {
            return error(head, BAD_STATE, "票据没有待签收的业务");
        }
        Submission submission;
        if ("02".equals(signTp) || "01".equals(signTp)) {
            if (!acct.equals(pending.counterparty)) {
                return error(head, NOT_PARTY, "签收账号不是待签收人");
            }
            if ("02".equals(signTp)) {
                complete(note);
                submission = done(note.idNb, pending.stage.mesgtype, "签收成功");
            } else {
                withdraw(note, "对方已拒绝签收");
                submission = done(note.idNb, pending.stage.mesgtype, "拒绝签收成功");
            }
        } else if ("04".equals(signTp)) {
            if (!acct.equals(pending.applicant)) {
                return error(head, NOT_PARTY, "撤销账号不是申请人");
            }
            withdraw(note, "申请人已撤销");
            submission = done(note.idNb, pending.stage.mesgtype, "撤销成功");
        } else {
            return error(head, BAD_INPUT, "不支持的签收类型" + signTp);
        }
        submissions.put(head.getChildTextTrim("req_no"), submission);
        return ok(head, new Element("body"));
    }

    // ---------------------------------------------------------------- queries

    /** 421102 (status) and 420102 (single note). */
    private String noteStatus(Element head, Element body, boolean full) {
        Note note = notes.get(text(body, "IdNb"));
        if (note == null) {
            return error(head, NOT_FOUND, "票据不存在");
        }
        if (!note.parties.contains(text(body, "QryAcct"))) {
            return error(head, NOT_PARTY, "查询账号不是票据当事人");
        }
        Element answer = new Element("body");
        add(answer, "IdNb", note.idNb);
        add(answer, "Sts", note.sts);
        if (full) {
            addNoteFields(answer, note);
        }
        return ok(head, answer);
    }

    /** 420105: the result of the request whose req_no is qry_no. */
    private String result(Element head, Element body) {
        Submission submission = submissions.get(text(body, "qry_no"));
        if (submission == null) {
            return error(head, NOT_FOUND, "无此交易记录");
        }
        return ok(head, body("mesgtype", submission.mesgtype, "credtim", submission.credtim,
                "prccd", submission.prccd, "prcmsg", submission.prcmsg, "IdNb", submission.idNb));
    }

    /** 421101: Role 3 the notes the account holds, Role 0 the notes waiting for its signature. */
    private String list(Element head, Element body) {
        String acct = text(body, "QryAcct");
        String role = text(body, "Role");
        Element tran = new Element("tran");
        for (Note note : notes.values()) {
            boolean listed;
            if ("3".equals(role)) {
                listed = acct.equals(note.holder) && (isHeldStatus(note.sts) || Stage.PLEDGE.doneSts.equals(note.sts));
            } else if ("0".equals(role)) {
                listed = note.pending != null && acct.equals(note.pending.counterparty);
            } else if ("1".equals(role)) {
                listed = note.endorsers.contains(acct);
            } else if ("2".equals(role)) {
                listed = note.discounters.contains(acct);
            } else {
                return error(head, BAD_INPUT, "不支持的当事人类型" + role);
            }
            if (listed && matches(note, body)) {
                Element rcd = new Element("rcd");
                add(rcd, "IdNb", note.idNb);
                add(rcd, "Sts", note.sts);
                addNoteFields(rcd, note);
                tran.addContent(rcd);
            }
        }
        Element answer = new Element("body");
        add(answer, "TotNum", String.valueOf(tran.getChildren("rcd").size()));
        answer.addContent(tran);
        return ok(head, answer);
    }

    private boolean matches(Note note, Element body) {
        return (blank(text(body, "Tp")) || text(body, "Tp").equals(note.tp))
                && (blank(text(body, "Ccy")) || text(body, "Ccy").equals(note.ccy))
                && within(new BigDecimal(note.amt), text(body, "IsseAmtMin"), text(body, "IsseAmtMax"))
                && within(note.isseDt, text(body, "IsseDtMin"), text(body, "IsseDtMax"))
                && within(note.dueDt, text(body, "DueDtMin"), text(body, "DueDtMax"))
                && (blank(text(body, "DrwrPayeeAcctId")) || text(body, "DrwrPayeeAcctId").equals(note.drwrAcct)
                        || text(body, "DrwrPayeeAcctId").equals(note.pyeeAcct));
    }

    private static void addNoteFields(Element parent, Note note) {
        add(parent, "Tp", note.tp);
        add(parent, "IsseAmt", note.amt);
        add(parent, "Ccy", note.ccy);
        add(parent, "IsseDt", note.isseDt);
        add(parent, "DueDt", note.dueDt);
        add(parent, "DrwrAcctId", note.drwrAcct);
        add(parent, "DrwrNm", "");
        add(parent, "PyeeAcctId", note.pyeeAcct);
        add(parent, "PyeeNm", note.pyeeNm);
        add(parent, "AccptrAcctId", note.accptrAcct);
        add(parent, "AccptrNm", note.accptrNm);
        add(parent, "BanEndrsmtMk", note.banEndrsmtMk);
        add(parent, "HldrAcctId", note.holder);
    }

    // ---------------------------------------------------------------- state

    private Note held(Element body) {
        Note note = notes.get(text(body, "IdNb"));
        if (note == null || !text(body, "QryAcct").equals(note.holder) || !isHeldStatus(note.sts)) {
            return null;
        }
        return note;
    }

    private String heldError(Element head, Element body) {
        Note note = notes.get(text(body, "IdNb"));
        if (note == null) {
            return error(head, NOT_FOUND, "票据不存在");
        }
        if (!text(body, "QryAcct").equals(note.holder)) {
            return error(head, NOT_PARTY, "查询账号不是持票人");
        }
        return error(head, BAD_STATE, "票据状态" + note.sts + "不允许该业务");
    }

    /** Notes a holder may endorse, discount, pledge or present: received or endorsed to it. */
    private static boolean isHeldStatus(String sts) {
        return Stage.RECEIVE.doneSts.equals(sts) || Stage.ENDORSE.doneSts.equals(sts);
    }

    private void start(Note note, Stage stage, String applicant, String counterparty, boolean mustSign,
                       String newHolder, String reqNo) {
        Pending pending = new Pending();
        pending.stage = stage;
        pending.applicant = applicant;
        pending.counterparty = counterparty;
        pending.previousSts = note.sts;
        pending.newHolder = newHolder;
        pending.submission = new Submission();
        pending.submission.idNb = note.idNb;
        pending.submission.mesgtype = stage.mesgtype;
        pending.submission.credtim = now();
        note.pending = pending;
        note.sts = stage.pendingSts;
        if (reqNo != null) {
            submissions.put(reqNo, pending.submission);
        }
        if (mustSign) {
            pending.submission.prccd = "P0000000";
            pending.submission.prcmsg = "待对方签收";
        } else {
            complete(note);
        }
    }

    private void complete(Note note) {
        Pending pending = note.pending;
        note.pending = null;
        note.sts = pending.stage.doneSts;
        if (pending.newHolder != null) {
            note.holder = pending.newHolder;
        }
        pending.submission.prccd = "PE1I0000";
        pending.submission.prcmsg = "处理成功";
        pending.submission.credtim = now();
    }

    private void withdraw(Note note, String message) {
        Pending pending = note.pending;
        note.pending = null;
        note.sts = pending.previousSts;
        pending.submission.prccd = "PE1E0000";
        pending.submission.prcmsg = message;
        pending.submission.credtim = now();
    }

    private Submission done(String idNb, String mesgtype, String message) {
        Submission submission = new Submission();
        submission.idNb = idNb;
        submission.mesgtype = mesgtype;
        submission.prccd = "PE1I0000";
        submission.prcmsg = message;
        submission.credtim = now();
        return submission;
    }

    // ---------------------------------------------------------------- envelope

    private String ok(Element head, Element body) {
        return envelope(head, OK, "交易成功", body);
    }

    private String error(Element head, String code, String message) {
        return envelope(head, code, message, new Element("body"));
    }

    private String envelope(Element requestHead, String code, String message, Element body) {
        Element ap = new Element("ap");
        Element head = new Element("head");
        add(head, "tr_code", requestHead == null ? "" : requestHead.getChildTextTrim("tr_code"));
        add(head, "corp_no", requestHead == null ? "" : requestHead.getChildTextTrim("corp_no"));
        add(head, "user_no", requestHead == null ? "" : requestHead.getChildTextTrim("user_no"));
        add(head, "req_no", requestHead == null ? "" : requestHead.getChildTextTrim("req_no"));
        add(head, "serial_no", nextSerial());
        add(head, "ans_no", "");
        add(head, "next_no", "");
        add(head, "tr_acdt", today());
        add(head, "tr_time", LocalDateTime.now().format(TIME));
        add(head, "ans_code", OK.equals(code) ? "0" : "1");
        add(head, "ans_info", message);
        add(head, "particular_code", code);
        add(head, "particular_info", message);
        ap.addContent(head);
        ap.addContent(body);
        XMLOutputter outputter = new XMLOutputter(Format.getCompactFormat().setEncoding("GBK"));
        return outputter.outputString(new Document(ap));
    }

    private static Element body(String... namesAndValues) {
        Element body = new Element("body");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            add(body, namesAndValues[i], namesAndValues[i + 1]);
        }
        return body;
    }

    private static void add(Element parent, String name, String value) {
        parent.addContent(new Element(name).setText(value == null ? "" : value));
    }

    private static String text(Element element, String name) {
        String value = element.getChildTextTrim(name);
        return value == null ? "" : value;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean isDate(String value) {
        try {
            LocalDate.parse(value, DATE);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean isPositive(String value) {
        try {
            return new BigDecimal(value).signum() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean within(String value, String min, String max) {
        return (blank(min) || value.compareTo(min) >= 0) && (blank(max) || value.compareTo(max) <= 0);
    }

    private static boolean within(BigDecimal value, String min, String max) {
        return (blank(min) || value.compareTo(new BigDecimal(min)) >= 0)
                && (blank(max) || value.compareTo(new BigDecimal(max)) <= 0);
    }

    private String nextSerial() {
        return today() + String.format("%08d", ++serial);
    }

    private static String today() {
        return LocalDate.now(BANK_ZONE).format(DATE);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
