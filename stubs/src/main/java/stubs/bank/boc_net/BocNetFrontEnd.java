/*
 * Stands in for the BOC_NET bank front-end (中国银行网银直联前置机); see the class comment.
 */
package stubs.bank.boc_net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Stands in for the bank's front-end of bank version BOC_NET (中国银行网银直联), for tests and the
 * README start; it is not the bank's software.
 * <p>
 * It takes an HTTP POST on {@code /B2EC/E2BServlet} whose body is a {@code <bocb2e>} message with
 * a {@code head} (termid, trnid, custid, cusopr, trncod, token) and
 * {@code trans/trn-<code>-rq/<code>-rq}, and answers with {@code trans/trn-<code>-rs} carrying a
 * {@code status} (rspcod B001 on success), in the encoding the request declares. It signs on
 * (b2e0001, any non-empty password) and hands out a token that every other request must carry
 * (otherwise rspcod B008). It keeps the notes, their registrations and the businesses on them in
 * memory and answers from them: registration (b2e0528/b2e0529), the drawer's prompts, withdrawal
 * and cancellation (b2e0110, b2e0111, b2e0112), the holder's applications (b2e0120), signing
 * (b2e0121), withdrawal of an application (b2e0122), the single-note business query (b2e0113) and
 * the business message query (b2e0114).
 * <p>
 * A business waits for the counterparty's signature when the counterparty is a company account at
 * this bank (its bank name names 中国银行 or 中行), until that account signs with b2e0121; with a
 * counterparty at another bank, or for a bank acceptance or a discount, the stand-in completes it
 * at once.
 */
public class BocNetFrontEnd {

    private static final String PATH = "/B2EC/E2BServlet";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** The bank's calendar day is the day at UTC+8, whatever zone this JVM runs in. */
    private static final ZoneId BANK_ZONE = ZoneId.of("Asia/Shanghai");
    private static final String BANK_CODE = "104100000004";
    private static final Pattern ENCODING = Pattern.compile("encoding\\s*=\\s*[\"']([^\"']+)[\"']");

    private static final String OK = "B001";
    private static final String TOKEN_INVALID = "B008";
    private static final String BAD_STATE = "B101";
    private static final String NOT_PARTY = "B102";
    private static final String BAD_INPUT = "B103";
    private static final String NOT_FOUND = "B104";
    private static final String DUPLICATE = "B105";

    /** 业务类型: pending status, done status. */
    private static final Map<String, String[]> TRANSTYPES = new HashMap<>();

    static {
        TRANSTYPES.put("002", new String[]{"020001", "020006"});
        TRANSTYPES.put("003", new String[]{"030001", "030006"});
        TRANSTYPES.put("004", new String[]{"000002", "000002"});
        TRANSTYPES.put("010", new String[]{"100001", "100006"});
        TRANSTYPES.put("011", new String[]{"110101", "110106"});
        TRANSTYPES.put("018", new String[]{"180001", "180006"});
        TRANSTYPES.put("020", new String[]{"200001", "000000"});
    }

    private static final class Note {
        String draftno;
        String drafttype;
        String amount;
        String currency;
        String issuedate;
        String duedate;
        String drawerAcct;
        String drawerName;
        String obssid;
        String payeeAcct;
        String payeeName;
        boolean payeeSameBank;
        String acceptorAcct;
        String acceptorName;
        boolean acceptorSameBank;
        boolean autoreceive;
        String status;
        String holder;
        Business pending;
        final List<Business> businesses = new ArrayList<>();
    }

    private static final class Business {
        String msgseq;
        String sequence;
        String transtype;
        String date;
        String applicant;
        String counterparty;
        String newHolder;
        String previousStatus;
        /** 1 已签收, 2 失败, 3 待签收, 4 已拒签, 5 已撤回. */
        String cdsstatus;
        String bacflg;
        String rsltreason = "";
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /**
     * Maps each token to the "custid/cusopr" of its sign-on; entries are never removed, so a token
     * stays valid for the life of the process and B008 comes only from an unknown token or one
     * used with another customer or operator.
     */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Note> notes = new LinkedHashMap<>();
    private long serial;

    public BocNetFrontEnd(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("BOC_NET.port", 18001);
        BocNetFrontEnd frontEnd = new BocNetFrontEnd(port);
        System.out.println("BOC_NET front-end stand-in listening on 127.0.0.1:" + frontEnd.getPort() + PATH);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] request;
        try (InputStream in = exchange.getRequestBody()) {
            request = readAll(in);
        }
        String encoding = encodingOf(request);
        String answer;
        try {
            Element root = new SAXBuilder().build(new ByteArrayInputStream(request)).getRootElement();
            answer = answer(root, encoding);
        } catch (Exception e) {
            // A failure to parse or answer still gets HTTP 200, with rspcod B999 under
            // trn-b2eerror-rs and an empty head.
            answer = output(errorRoot(null, "B999", "报文格式错误：" + e.getMessage()), encoding);
        }
        byte[] bytes = answer.getBytes(encoding);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + encoding);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Synchronized because every transaction reads and changes the shared notes, tokens and
     * serial.
     */
    private synchronized String answer(Element root, String encoding) {
        Element head = root.getChild("head");
        Element trans = root.getChild("trans");
        String trncod = head == null ? null : head.getChildTextTrim("trncod");
        Element rq = trncod == null || trans == null ? null : trans.getChild("trn-" + trncod + "-rq");
        rq = rq == null ? null : rq.getChild(trncod + "-rq");
        if (rq == null) {
            return output(errorRoot(head, "B999", "报文缺少交易请求"), encoding);
        }
        Element trn = new Element("trn-" + trncod + "-rs");
        if ("b2e0001".equals(trncod)) {
            signOn(head, rq, trn);
        } else if (!tokenValid(head)) {
            status(trn, TOKEN_INVALID, "token无效或已过期，请重新签到");
        } else {
            switch (trncod) {
                case "b2e0528":
                    register(rq, trn);
                    break;
                case "b2e0529":
                    registerQuery(rq, trn);
                    break;
                case "b2e0110":
                    prompt(rq, trn);
                    break;
                case "b2e0111":
                    revoke(rq, trn);
                    break;
                case "b2e0112":
                    cancel(rq, trn);
                    break;
                case "b2e0113":
                    businessQuery(rq, trn);
                    break;
                case "b2e0114":
                    messageQuery(rq, trn);
                    break;
                case "b2e0120":
                    apply(rq, trn);
                    break;
                case "b2e0121":
                    sign(rq, trn);
                    break;
                case "b2e0122":
                    withdraw(rq, trn);
                    break;
                default:
                    return output(errorRoot(head, "B999", "不支持的交易" + trncod), encoding);
            }
        }
        Element answer = answerRoot(head);
        answer.getChild("trans").addContent(trn);
        return output(answer, encoding);
    }

    // ---------------------------------------------------------------- sign-on

    private void signOn(Element head, Element rq, Element trn) {
        if (blank(text(head, "custid")) || blank(text(head, "cusopr")) || blank(text(rq, "oprpwd"))) {
            status(trn, BAD_INPUT, "客户号、操作员或密码为空");
            return;
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, text(head, "custid") + "/" + text(head, "cusopr"));
        status(trn, OK, "签到成功");
        add(trn, "serverdt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        add(trn, "token", token);
    }

    private boolean tokenValid(Element head) {
        String owner = tokens.get(text(head, "token"));
        return owner != null && owner.equals(text(head, "custid") + "/" + text(head, "cusopr"));
    }

    // ---------------------------------------------------------------- drawer

    private void register(Element rq, Element trn) {
        Element rs = record(trn, "b2e0528");
        String acct = text(rq, "actacn");
        String obssid = text(rq, "obssid");
        String type = text(rq, "drafttype");
        add(rs, "obssid", obssid);
        if (blank(acct) || blank(obssid) || blank(text(rq, "toactn")) || !("AC01".equals(type) || "AC02".equals(type))
                || !isDate(text(rq, "duedate")) || !isPositive(text(rq, "amount"))) {
            recordStatus(rs, BAD_INPUT, "出票要素不全或格式错误");
            return;
        }
        boolean acceptorSameBank = sameBank(text(rq, "acpbkname"));
        if (blank(text(rq, "acpactn")) && !("AC01".equals(type) && acceptorSameBank)) {
            recordStatus(rs, BAD_INPUT, "承兑人账号不能为空");
            return;
        }
        for (Note note : notes.values()) {
            if (acct.equals(note.drawerAcct) && obssid.equals(note.obssid)) {
                recordStatus(rs, DUPLICATE, "外部系统ID重复");
                return;
            }
        }
        Note note = new Note();
        note.drafttype = type;
        // The number is "1" for AC01 or "2" for AC02, then the bank code, today's yyyyMMdd and a
        // nine-digit count of all notes so far: the third note ends in 000000003, and the count
        // does not restart each day.
        note.draftno = ("AC01".equals(type) ? "1" : "2") + BANK_CODE + today() + String.format("%09d", notes.size() + 1);
        // Rounded half up to two places, so an amount of 12.345 is kept as 12.35.
        note.amount = new BigDecimal(text(rq, "amount")).setScale(2, RoundingMode.HALF_UP).toPlainString();
        note.currency = text(rq, "currency");
        note.issuedate = today();
        note.duedate = text(rq, "duedate");
        note.drawerAcct = acct;
        note.drawerName = text(rq, "actname");
        note.obssid = obssid;
        note.payeeAcct = text(rq, "toactn");
        note.payeeName = text(rq, "toname");
        note.payeeSameBank = sameBank(text(rq, "tobkname"));
        note.acceptorAcct = text(rq, "acpactn");
        note.acceptorName = text(rq, "acpname");
        note.acceptorSameBank = acceptorSameBank;
        note.autoreceive = "1".equals(text(rq, "autoreceive"));
        note.status = "010004";
        note.holder = acct;
        notes.put(note.draftno, note);
        if ("1".equals(text(rq, "autoaccept"))) {
            promptAccept(note);
        }
        recordStatus(rs, OK, "出票登记已受理");
    }

    private void registerQuery(Element rq, Element trn) {
        String acct = text(rq, "actacn");
        String draftno = text(rq, "draftno");
        String obssid = text(rq, "obssid");
        status(trn, OK, "交易成功");
        List<Note> found = new ArrayList<>();
        for (Note note : notes.values()) {
            if (acct.equals(note.drawerAcct) && (blank(obssid) || obssid.equals(note.obssid))
                    && (blank(draftno) || draftno.equals(note.draftno))) {
                found.add(note);
            }
        }
        add(trn, "totalnum", String.valueOf(found.size()));
        for (Note note : found) {
            Element rs = record(trn, "b2e0529");
            recordStatus(rs, OK, "交易成功");
            // 登记状态：0 数据已接收 1 已登记成功 2 登记失败
            rs.addContent(new Element("status").setText("1"));
            add(rs, "draftno", note.draftno);
            add(rs, "obssid", note.obssid);
        }
    }

    /** b2e0110: 002 提示承兑, 003 提示收票. */
    private void prompt(Element rq, Element trn) {
        Element rs = record(trn, "b2e0110");
        String transtype = text(rq, "transtype");
        add(rs, "draftno", text(rq, "draftno"));
        add(rs, "transtype", transtype);
        Note note = notes.get(text(rq, "draftno"));
        if (note == null) {
            recordStatus(rs, NOT_FOUND, "票据不存在");
        } else if (!note.drawerAcct.equals(text(rq, "actacn"))) {
            recordStatus(rs, NOT_PARTY, "账号不是出票人");
        } else if ("002".equals(transtype) && "010004".equals(note.status) && note.pending == null) {
            if (!blank(text(rq, "autoreceive"))) {
                note.autoreceive = "1".equals(text(rq, "autoreceive"));
            }
            promptAccept(note);
            recordStatus(rs, OK, "提示承兑已受理");
        } else if ("003".equals(transtype) && "020006".equals(note.status) && note.pending == null) {
            promptReceive(note);
            recordStatus(rs, OK, "提示收票已受理");
        } else {
            recordStatus(rs, BAD_STATE, "票据状态" + note.status + "不允许该业务");
        }
    }

    private void revoke(Element rq, Element trn) {
        Element rs = record(trn, "b2e0111");
        Note note = notes.get(text(rq, "draftno"));
        add(rs, "draftno", text(rq, "draftno"));
        if (note == null) {
            recordStatus(rs, NOT_FOUND, "票据不存在");
        } else if (note.pending == null || !note.pending.applicant.equals(text(rq, "actacn"))) {
            recordStatus(rs, BAD_STATE, "票据没有可撤回的业务");
        } else {
            add(rs, "transtype", note.pending.transtype);
            undo(note, "5", "");
            recordStatus(rs, OK, "撤回成功");
        }
    }

    private void cancel(Element rq, Element trn) {
        Element rs = record(trn, "b2e0112");
        Note note = notes.get(text(rq, "draftno"));
        add(rs, "draftno", text(rq, "draftno"));
        if (note == null) {
            recordStatus(rs, NOT_FOUND, "票据不存在");
        } else if (!note.drawerAcct.equals(text(rq, "actacn"))) {
            recordStatus(rs, NOT_PARTY, "账号不是出票人");
        } else if (note.pending != null || !("010004".equals(note.status) || "020006".equals(note.status))) {
            recordStatus(rs, BAD_STATE, "票据状态" + note.status + "不能撤票");
        } else {
            // Cancellation (004) has no counterparty and completes at once; its pending and done
            // statuses are both 000002.
            Business business = start(note, "004", note.drawerAcct, "", null);
            complete(note, business);
            recordStatus(rs, OK, "撤票已受理");
        }
    }

    private void promptAccept(Note note) {
        // 银承由本行承兑；商承承兑人为本行企业账户时须由其签收
        boolean mustSign = "AC02".equals(note.drafttype) && note.acceptorSameBank && !blank(note.acceptorAcct);
        Business business = start(note, "002", note.drawerAcct, note.acceptorAcct, null);
        if (!mustSign) {
            complete(note, business);
        }
    }

    private void promptReceive(Note note) {
        Business business = start(note, "003", note.drawerAcct, note.payeeAcct, note.payeeAcct);
        if (!note.payeeSameBank) {
            complete(note, business);
        }
    }

    // ---------------------------------------------------------------- holder

    /** b2e0120: 010 背书, 011 贴现, 018 质押, 020 提示付款. */
    private void apply(Element rq, Element trn) {
        Element rs = record(trn, "b2e0120");
        String transtype = text(rq, "transtype");
        add(rs, "draftno", text(rq, "draftno"));
        add(rs, "transtype", transtype);
        Note note = notes.get(text(rq, "draftno"));
        if (note == null) {
            recordStatus(rs, NOT_FOUND, "票据不存在");
            return;
        }
        if (!text(rq, "actacn").equals(note.holder)) {
            recordStatus(rs, NOT_PARTY, "账号不是持票人");
            return;
        }
        if (note.pending != null || !("030006".equals(note.status) || "100006".equals(note.status))) {
            recordStatus(rs, BAD_STATE, "票据状态" + note.status + "不允许该业务");
            return;
        }
        String to = text(rq, "toactn");
        Business business;
        boolean mustSign;
        if ("010".equals(transtype) || "018".equals(transtype)) {
            if (blank(to)) {
                recordStatus(rs, BAD_INPUT, "对方账号不能为空");
                return;
            }
            business = start(note, transtype, note.holder, to, "010".equals(transtype) ? to : null);
            mustSign = sameBank(text(rq, "tobkname"));
        } else if ("011".equals(transtype)) {
            if (!isPositive(text(rq, "amount")) || blank(text(rq, "rate"))) {
                recordStatus(rs, BAD_INPUT, "贴现金额或利率不正确");
                return;
            }
            // 贴入行自身签收
            business = start(note, transtype, note.holder, to, to);
            mustSign = false;
        } else if ("020".equals(transtype)) {
            business = start(note, transtype, note.holder, note.acceptorAcct, "");
            mustSign = "AC02".equals(note.drafttype) && note.acceptorSameBank && !blank(note.acceptorAcct);
        } else {
            recordStatus(rs, BAD_INPUT, "不支持的业务类型" + transtype);
            return;
        }
        if (!mustSign) {
            complete(note, business);
        }
        add(rs, "sequence", business.sequence);
        recordStatus(rs, OK, "申请已受理");
    }

    /** b2e0121: signflag SU00 签收, SU01 拒签. */
    private void sign(Element rq, Element trn) {
        Element rs = record(trn, "b2e0121");
        Note note = notes.get(text(rq, "draftno"));
        add(rs, "draftno", text(rq, "draftno"));
        if (note == null) {
            recordStatus(rs, NOT_FOUND, "票据不存在");
        } else if (note.pending == null || !note.pending.counterparty.equals(text(rq, "actacn"))) {
            recordStatus(rs, BAD_STATE, "该账号没有待签收的业务");
        } else {
            Business business = note.pending;
            String signflag = text(rq, "signflag");
            if ("SU00".equals(signflag)) {
                complete(note, business);
                recordStatus(rs, OK, "签收成功");
            } else if ("SU01".equals(signflag)) {
                undo(note, "4", "对方拒签");
                recordStatus(rs, OK, "拒签成功");
            } else {
                recordStatus(rs, BAD_INPUT, "不支持的签收标志" + signflag);
                return;
            }
            add(rs, "transtype", business.transtype);
            add(rs, "notestatus", note.status);
        }
    }

    private void withdraw(Element rq, Element trn) {
        Element rs = record(trn, "b2e0122");
        Note note = notes.get(text(rq, "draftno"));
        add(rs, "draftno", text(rq, "draftno"));
        if (note == null) {
            recordStatus(rs, NOT_FOUND, "票据不存在");
        } else if (note.pending == null || !note.pending.applicant.equals(text(rq, "actacn"))) {
            recordStatus(rs, BAD_STATE, "票据没有可撤回的申请");
        } else {
            add(rs, "transtype", note.pending.transtype);
            undo(note, "5", "申请人撤回");
            add(rs, "notestatus", note.status);
            recordStatus(rs, OK, "撤回成功");
        }
    }

    // ---------------------------------------------------------------- queries

    /** b2e0113: the businesses the account applied for on a note, filtered by the request. */
    private void businessQuery(Element rq, Element trn) {
        String acct = text(rq, "actacn");
        List<Element> records = new ArrayList<>();
        for (Note note : notes.values()) {
            if (!matches(note, rq)) {
                continue;
            }
            for (Business business : note.businesses) {
                if (!acct.equals(business.applicant)
                        || (!blank(text(rq, "transtype")) && !text(rq, "transtype").equals(business.transtype))
                        || !within(business.date, rq.getChild("datescope"))) {
                    continue;
                }
                Element rs = new Element("b2e0113-rs");
                recordStatus(rs, OK, "交易成功");
                rs.addContent(new Element("status").setText(business.cdsstatus));
                add(rs, "draftno", note.draftno);
                add(rs, "drafttype", note.drafttype);
                add(rs, "transtype", business.transtype);
                add(rs, "msgseq", business.msgseq);
                add(rs, "amount", note.amount);
                add(rs, "duedate", note.duedate);
                add(rs, "transdate", business.date);
                Element cdsautotran = new Element("cdsautotran");
                add(cdsautotran, "cdsstatus", business.cdsstatus);
                add(cdsautotran, "rsltreason", business.rsltreason);
                rs.addContent(cdsautotran);
                records.add(rs);
            }
        }
        // Paging is 1-based and counted in records: begnum 3 with recnum 2 over five records
        // returns records 3 and 4. A missing or non-numeric begnum starts at 1, a missing recnum
        // returns the rest, and totalnum counts all matches.
        int begin = Math.max(1, parseInt(text(rq, "begnum"), 1));
        int count = parseInt(text(rq, "recnum"), records.size());
        status(trn, OK, "交易成功");
        add(trn, "totalnum", String.valueOf(records.size()));
        for (int i = begin - 1; i < records.size() && i < begin - 1 + count; i++) {
            trn.addContent(records.get(i));
        }
    }

    private boolean matches(Note note, Element rq) {
        return (blank(text(rq, "draftno")) || text(rq, "draftno").equals(note.draftno))
                && (blank(text(rq, "drafttype")) || text(rq, "drafttype").equals(note.drafttype))
                && (blank(text(rq, "draweename")) || text(rq, "draweename").equals(note.drawerName))
                && (blank(text(rq, "acceptorname")) || text(rq, "acceptorname").equals(note.acceptorName))
                && (blank(text(rq, "toname")) || text(rq, "toname").equals(note.payeeName))
                && within(note.duedate, rq.getChild("duedatescope"))
                && withinAmount(note.amount, rq.getChild("amountscope"));
    }

    /** b2e0114: the messages of the business with this msgseq. */
    private void messageQuery(Element rq, Element trn) {
        Business found = null;
        for (Note note : notes.values()) {
            for (Business business : note.businesses) {
                // msgseq comes from a process-wide counter, so at most one business matches;
                // either the applicant or the counterparty account may ask.
                if (business.msgseq.equals(text(rq, "msgseq"))
                        && (business.applicant.equals(text(rq, "actacn")) || business.counterparty.equals(text(rq, "actacn")))) {
                    found = business;
                }
            }
        }
        status(trn, OK, "交易成功");
        add(trn, "totalnum", found == null ? "0" : "1");
        if (found != null) {
            Element rs = new Element("b2e0114-rs");
            add(rs, "msgseq", found.msgseq);
            add(rs, "sequence", found.sequence);
            add(rs, "transtype", found.transtype);
            add(rs, "bacflg", found.bacflg);
            add(rs, "msgtime", found.date);
            trn.addContent(rs);
        }
    }

    // ---------------------------------------------------------------- state

    private Business start(Note note, String transtype, String applicant, String counterparty, String newHolder) {
        Business business = new Business();
        // Today's yyyyMMdd plus a ten-digit counter shared by all notes: the seventh business
        // since start ends in 0000000007. The counter never resets by day and starts again only
        // with a new process.
        business.msgseq = today() + String.format("%010d", ++serial);
        business.sequence = "SQ" + business.msgseq;
        business.transtype = transtype;
        business.date = today();
        business.applicant = applicant;
        business.counterparty = counterparty == null ? "" : counterparty;
        business.newHolder = newHolder;
        business.previousStatus = note.status;
        business.cdsstatus = "3";
        business.bacflg = "";
        note.businesses.add(business);
        note.pending = business;
        // The note takes the pending status of the business type, while previousStatus keeps the
        // old one so that undo can restore it on refusal or withdrawal.
        note.status = TRANSTYPES.get(transtype)[0];
        return business;
    }

    private void complete(Note note, Business business) {
        note.pending = null;
        note.status = TRANSTYPES.get(business.transtype)[1];
        if (business.newHolder != null) {
            note.holder = business.newHolder;
        }
        business.cdsstatus = "1";
        business.bacflg = "SU00";
        // An accepted note with autoreceive goes straight on to a receipt prompt to the payee,
        // which itself completes at once unless the payee banks here.
        if ("002".equals(business.transtype) && note.autoreceive) {
            promptReceive(note);
        }
    }

    private void undo(Note note, String cdsstatus, String reason) {
        Business business = note.pending;
        note.pending = null;
        note.status = business.previousStatus;
        business.cdsstatus = cdsstatus;
        business.bacflg = "SU01";
        business.rsltreason = reason;
    }

    // ---------------------------------------------------------------- envelope

    private static Element answerRoot(Element requestHead) {
        Element root = new Element("bocb2e");
        root.setAttribute("version", "100");
        root.setAttribute("security", "true");
        root.setAttribute("lang", "chs");
        Element head = new Element("head");
        for (String name : new String[]{"termid", "trnid", "custid", "cusopr", "trncod"}) {
            add(head, name, requestHead == null ? "" : text(requestHead, name));
        }
        root.addContent(head);
        root.addContent(new Element("trans"));
        return root;
    }

    private static Element errorRoot(Element requestHead, String code, String message) {
        Element root = answerRoot(requestHead);
        Element error = new Element("trn-b2eerror-rs");
        status(error, code, message);
        root.getChild("trans").addContent(error);
        return root;
    }

    private static Element record(Element trn, String trncod) {
        status(trn, OK, "交易成功");
        Element rs = new Element(trncod + "-rs");
        trn.addContent(rs);
        return rs;
    }

    private static void status(Element parent, String code, String message) {
        Element status = new Element("status");
        add(status, "rspcod", code);
        add(status, "rspmsg", message);
        parent.addContent(status);
    }

    /** The record's status goes first among its children. */
    private static void recordStatus(Element record, String code, String message) {
        Element status = new Element("status");
        add(status, "rspcod", code);
        add(status, "rspmsg", message);
        // Index 0 because callers add fields such as draftno before the outcome is known.
        record.addContent(0, status);
    }

    private static String output(Element root, String encoding) {
        return new XMLOutputter(Format.getCompactFormat().setEncoding(encoding)).outputString(new Document(root));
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

    private static boolean sameBank(String bankName) {
        return bankName != null && (bankName.contains("中国银行") || bankName.contains("中行"));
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

    private static boolean within(String value, Element scope) {
        if (scope == null) {
            return true;
        }
        String from = text(scope, "from");
        String to = text(scope, "to");
        // Plain string comparison, inclusive at both ends; it orders yyyyMMdd dates correctly
        // because they all have the same fixed width.
        return (blank(from) || value.compareTo(from) >= 0) && (blank(to) || value.compareTo(to) <= 0);
    }

    private static boolean withinAmount(String value, Element scope) {
        if (scope == null) {
            return true;
        }
        BigDecimal amount = new BigDecimal(value);
        String from = text(scope, "from");
        String to = text(scope, "to");
        return (blank(from) || amount.compareTo(new BigDecimal(from)) >= 0)
                && (blank(to) || amount.compareTo(new BigDecimal(to)) <= 0);
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String today() {
        return LocalDate.now(BANK_ZONE).format(DATE);
    }

    private static String encodingOf(byte[] request) {
        // Reading the first 200 bytes as ISO-8859-1 finds an ASCII encoding declaration in any
        // ASCII-compatible encoding; without one the answer is UTF-8.
        String start = new String(request, 0, Math.min(request.length, 200), StandardCharsets.ISO_8859_1);
        Matcher matcher = ENCODING.matcher(start);
        return matcher.find() ? matcher.group(1) : "UTF-8";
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
