/*
 * Stands in for the bank's front-end that bank version CIB_DC (兴业银行直连版) talks to. It is not the
 * bank. It speaks the format that the plugin's own packers and parsers define (006_dc, package
 * kd.ebg.note.banks.cib.dc), keeps every bill, operation, batch and financing application it was
 * sent in memory, and answers from the request's values and from what was submitted before.
 *
 * Transport: HTTP POST of an XML message in the charset its declaration names (GBK). Request:
 * CMS/SIGNONMSGSRQV1/SONRQ {CID, USERID, USERPASS} and CMS/SECURITIES_MSGSRQV1/<X>TRNRQ {TRNUID,
 * RQBODY}; answer: CMS/SIGNONMSGSRSV1/SONRS/STATUS and CMS/SECURITIES_MSGSRSV1/<X>TRNRS {TRNUID,
 * STATUS {CODE, MESSAGE}, RSBODY}, CODE 0 for success, 6421 for "查询无数据".
 * The file port serves the electronic contract of an online financing application (FILEDOWNLOADTRNRQ
 * {FILENAME, FILEID}) as gzip bytes, or an XML answer with the error.
 *
 * A request that waits for the other side's signature (提示承兑, 提示收票, 背书, 贴现, 质押, 质押解除,
 * 提示付款) is signed by that side when the sending account next looks it up through a status query;
 * the 待签收 list (EBSIGNQUERYTRNRQ) and the 签收 request (EBRECEDETRNRQ) let an account sign it
 * for itself first, and 撤回 (EBCANCELTRNRQ) takes back a request not yet signed (its status query then
 * reads 已拒绝). A confirmed financing
 * application is approved (its bills accepted by the bank) when its detail is next looked up.
 *
 * Start: java stubs.bank.cib_dc.CibDcFrontEnd, ports from -DCIB_DC.port (default 18006) and
 * -DCIB_DC.fileport (default 18106).
 */
package stubs.bank.cib_dc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CibDcFrontEnd {

    private static final Logger logger = LoggerFactory.getLogger(CibDcFrontEnd.class);

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DAY8 = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** The bank's calendar day is the day at UTC+8, whatever zone this JVM runs in. */
    private static final ZoneId BANK_ZONE = ZoneId.of("Asia/Shanghai");
    private static final Pattern ENCODING = Pattern.compile("encoding\\s*=\\s*[\"']([A-Za-z0-9_\\-]+)[\"']");

    static final String OK = "0";
    static final String NO_DATA = "6421";
    static final String ARGS = "1001";
    static final String STATE = "2001";

    private final HttpServer server;
    private final HttpServer fileServer;
    private final Bank bank = new Bank();

    public CibDcFrontEnd(int port) throws IOException {
        this(port, 0);
    }

    public CibDcFrontEnd(int port, int filePort) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        fileServer = HttpServer.create(new InetSocketAddress("127.0.0.1", filePort), 0);
        fileServer.createContext("/", this::handleFile);
        fileServer.start();
        logger.info("兴业银行直连版前置机模拟已启动，交易端口 {}，文件端口 {}", getPort(), getFilePort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int getFilePort() {
        return fileServer.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
        fileServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new CibDcFrontEnd(Integer.getInteger("CIB_DC.port", 18006), Integer.getInteger("CIB_DC.fileport", 18106));
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readBody(exchange);
        String charset = charsetOf(body);
        String name = "UNKNOWNTRNRQ";
        String trnuid = "";
        Answer answer;
        try {
            Element root = parse(body);
            signOn(root);
            Element trnrq = transaction(root);
            name = trnrq.getName();
            trnuid = text(trnrq, "TRNUID");
            Element rqBody = trnrq.getChild("RQBODY");
            Req req = new Req(rqBody == null ? new Element("RQBODY") : rqBody);
            synchronized (bank) {
                answer = bank.process(name, trnuid, req);
            }
        } catch (SignOnFailure f) {
            reply(exchange, renderSignOnFailure(f.getMessage(), charset), charset, "text/xml");
            return;
        } catch (Reject r) {
            answer = Answer.error(r.code, r.getMessage());
        } catch (Exception e) {
            logger.error("前置机模拟处理 {} 异常", name, e);
            answer = Answer.error(ARGS, "报文解析失败:" + e.getMessage());
        }
        logger.info("{} -> {} {}", name, answer.code, answer.msg);
        reply(exchange, render(name, trnuid, answer, charset), charset, "text/xml");
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        byte[] body = readBody(exchange);
        String charset = charsetOf(body);
        String name = "FILEDOWNLOADTRNRQ";
        String trnuid = "";
        try {
            Element root = parse(body);
            signOn(root);
            Element trnrq = transaction(root);
            name = trnrq.getName();
            trnuid = text(trnrq, "TRNUID");
            if (!"FILEDOWNLOADTRNRQ".equals(name)) {
                throw new Reject(ARGS, "文件端口不支持的交易:" + name);
            }
            Req req = new Req(trnrq.getChild("RQBODY") == null ? new Element("RQBODY") : trnrq.getChild("RQBODY"));
            byte[] file;
            synchronized (bank) {
                file = bank.download(req.need("FILENAME"), req.need("FILEID"));
            }
            ByteArrayOutputStream gz = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
                out.write(file);
            }
            logger.info("文件端口：下载 {}，{} 字节", req.get("FILENAME"), file.length);
            reply(exchange, gz.toByteArray(), charset, "application/x-gzip");
        } catch (SignOnFailure f) {
            reply(exchange, renderSignOnFailure(f.getMessage(), charset), charset, "text/xml");
        } catch (Reject r) {
            logger.info("文件端口：{} {}", r.code, r.getMessage());
            reply(exchange, render(name, trnuid, Answer.error(r.code, r.getMessage()), charset), charset, "text/xml");
        } catch (Exception e) {
            logger.error("文件端口处理异常", e);
            reply(exchange, render(name, trnuid, Answer.error(ARGS, "报文解析失败:" + e.getMessage()), charset), charset,
                    "text/xml");
        }
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void reply(HttpExchange exchange, byte[] out, String charset, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + ("text/xml".equals(type) ? "; charset=" + charset : ""));
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Element parse(byte[] body) throws Exception {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return builder.build(new ByteArrayInputStream(body)).getRootElement();
    }

    /** 签到：企业代码、操作员、密码都要有。 */
    private static void signOn(Element root) {
        Element signOn = root.getChild("SIGNONMSGSRQV1");
        Element sonrq = signOn == null ? null : signOn.getChild("SONRQ");
        // In this stub, any non-blank enterprise code, operator and password sign on, and none of
        // them is checked against anything. The bank's front-end instead signs the operator on
        // against its own records and can refuse a wrong password.
        if (sonrq == null || isBlank(sonrq.getChildTextTrim("CID")) || isBlank(sonrq.getChildTextTrim("USERID"))
                || isBlank(sonrq.getChildTextTrim("USERPASS"))) {
            throw new SignOnFailure("签到失败：企业代码、操作员或密码为空");
        }
    }

    private static Element transaction(Element root) {
        Element msgs = root.getChild("SECURITIES_MSGSRQV1");
        if (msgs == null || msgs.getChildren().isEmpty()) {
            throw new Reject(ARGS, "报文缺少SECURITIES_MSGSRQV1交易节点");
        }
        Element trnrq = (Element) msgs.getChildren().get(0);
        if (!trnrq.getName().endsWith("TRNRQ")) {
            throw new Reject(ARGS, "不支持的交易:" + trnrq.getName());
        }
        return trnrq;
    }

    private static Element signOnAnswer(Element root, String code, String msg) {
        Element sonrs = add(add(root, "SIGNONMSGSRSV1", null), "SONRS", null);
        Element status = add(sonrs, "STATUS", null);
        add(status, "CODE", code);
        add(status, "MESSAGE", msg);
        add(sonrs, "DTSERVER", java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH:mm:ss")));
        return sonrs;
    }

    private static byte[] renderSignOnFailure(String msg, String charset) throws IOException {
        Element root = new Element("CMS");
        signOnAnswer(root, "15500", msg);
        return output(root, charset);
    }

    private static byte[] render(String name, String trnuid, Answer answer, String charset) throws IOException {
        Element root = new Element("CMS");
        signOnAnswer(root, OK, "签到成功");
        Element msgs = add(root, "SECURITIES_MSGSRSV1", null);
        Element trnrs = add(msgs, name.substring(0, name.length() - 2) + "RS", null);
        add(trnrs, "TRNUID", trnuid);
        Element status = add(trnrs, "STATUS", null);
        add(status, "CODE", answer.code);
        add(status, "MESSAGE", answer.msg);
        if (answer.body != null) {
            trnrs.addContent(answer.body);
        }
        return output(root, charset);
    }

    private static byte[] output(Element root, String charset) throws IOException {
        Format format = Format.getPrettyFormat();
        format.setEncoding(charset);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new XMLOutputter(format).output(new Document(root), bytes);
        return bytes.toByteArray();
    }

    static Element add(Element parent, String name, String text) {
        Element child = new Element(name);
        if (text != null) {
            child.setText(text);
        }
        parent.addContent(child);
        return child;
    }

    private static String text(Element e, String name) {
        String t = e.getChildTextTrim(name);
        return t == null ? "" : t;
    }

    private static String charsetOf(byte[] body) {
        String start = new String(body, 0, Math.min(body.length, 120), StandardCharsets.ISO_8859_1);
        Matcher m = ENCODING.matcher(start);
        if (m.find() && Charset.isSupported(m.group(1))) {
            return m.group(1);
        }
        return "GBK";
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String nvl(String s) {
        return s == null ? "" : s;
    }

    // ------------------------------------------------------------------ messages

    /** A request turned down with a STATUS CODE other than 0. */
    static class Reject extends RuntimeException {
        final String code;

        Reject(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class SignOnFailure extends RuntimeException {
        SignOnFailure(String msg) {
            super(msg);
        }
    }

    /** The RQBODY of one request. */
    static class Req {
        final Element body;

        Req(Element body) {
            this.body = body;
        }

        String get(String name) {
            return text(body, name);
        }

        String need(String name) {
            String t = get(name);
            if (t.isEmpty()) {
                throw new Reject(ARGS, "必输项" + name + "为空");
            }
            return t;
        }

        int page() {
            String p = body.getAttributeValue("PAGE");
            try {
                return isBlank(p) ? 1 : Math.max(Integer.parseInt(p.trim()), 1);
            } catch (NumberFormatException e) {
                throw new Reject(ARGS, "PAGE不是数字:" + p);
            }
        }

        @SuppressWarnings("unchecked")
        List<Req> contents() {
            List<Req> list = new ArrayList<>();
            for (Element e : (List<Element>) body.getChildren("CONTENT")) {
                list.add(new Req(e));
            }
            return list;
        }
    }

    static class Answer {
        String code = OK;
        String msg = "交易成功";
        Element body;

        static Answer error(String code, String msg) {
            Answer a = new Answer();
            a.code = code;
            a.msg = msg;
            return a;
        }

        static Answer ok(Element body) {
            Answer a = new Answer();
            a.body = body;
            return a;
        }

        /** One page of rows; MORE="Y" while rows are left. No rows at all is 6421 查询无数据. */
        static Answer page(List<Element> rows, int page, int size) {
            if (rows.isEmpty()) {
                return error(NO_DATA, "查询无数据");
            }
            Element body = new Element("RSBODY");
            int from = (page - 1) * size;
            for (int i = from; i < rows.size() && i < from + size; i++) {
                body.addContent(rows.get(i));
            }
            body.setAttribute("MORE", from + size < rows.size() ? "Y" : "N");
            return ok(body);
        }
    }

    // ------------------------------------------------------------------ state

    /** Business types, as the plugin's Constants name them. */
    static final String REGISTER = "02", ACCEPT = "03", RECEIVE = "05", REVOKE = "06", ENDORSE = "07",
            DISCOUNT = "09", PLEDGE = "15", REPLEDGE = "16", PAYMENT = "17";

    /** 可操作票据查询/撤回的业务类型 -> 被撤回的业务类型. */
    static final Map<String, String> CANCEL_TYPES = new HashMap<>();

    static {
        CANCEL_TYPES.put("22", ACCEPT);
        CANCEL_TYPES.put("23", RECEIVE);
        CANCEL_TYPES.put("24", ENDORSE);
        CANCEL_TYPES.put("25", DISCOUNT);
        CANCEL_TYPES.put("33", PLEDGE);
        CANCEL_TYPES.put("34", REPLEDGE);
        CANCEL_TYPES.put("35", PAYMENT);
    }

    static final class Party {
        String acct = "";
        String name = "";
        String bankNo = "";
        String bankName = "";

        /** The account that signs for this party: its account, else (a bank) its bank number. */
        String signer() {
            return isBlank(acct) ? bankNo : acct;
        }
    }

    static final class Side {
        String busType;
        String fromAcct;
        String fromName;
        String toAcct;
        String toName;
        String transFlag;
        String date;
    }

    static final class Bill {
        String code = "";
        String type;
        BigDecimal amount;
        String issueDate;
        String dueDate;
        String transFlag;
        String contractNo;
        final Party drawer = new Party();
        final Party payee = new Party();
        final Party acceptor = new Party();
        String status;
        String holder;
        String holderName;
        String pledgee;
        Op pending;
        final List<Side> sides = new ArrayList<>();
    }

    static final class Op {
        String seq;
        String busType;
        Bill bill;
        String from;
        String fromName;
        String to;
        String toName;
        String transFlag;
        String appDate;
        /** PENDING, SIGNED, CANCELLED or DONE (no other side). */
        String state;
        String prevStatus;
        String signedStatus;
    }

    static final class Batch {
        String acct;
        final List<Bill> bills = new ArrayList<>();
        boolean autoReceive;
    }

    static final class App {
        String clientRef;
        String srvrId;
        String applyCode;
        String acct;
        String applyDate;
        /** DQ 待确认合同, YT 已提交, WC 已完成. */
        String status = "DQ";
        final List<String> indexes = new ArrayList<>();
        final List<Bill> bills = new ArrayList<>();
        String fileName;
        String fileId;
        byte[] contract;
        String md5;
    }

    static final class Bank {
        private final Map<String, Bill> bills = new LinkedHashMap<>();
        private final List<Op> ops = new ArrayList<>();
        private final Map<String, Op> opsBySeq = new HashMap<>();
        private final Map<String, Batch> batches = new HashMap<>();
        private final Map<String, App> apps = new LinkedHashMap<>();
        private final Map<String, String> names = new HashMap<>();
        private long billSeq;
        private long opSeq;
        private long appSeq;

        Answer process(String name, String trnuid, Req req) {
            switch (name) {
                case "EBDRAWTRNRQ": return draw(trnuid, req);
                case "DRAWFINANCETRNRQ": return drawFinance(req);
                case "QUERYDRAWFINANCETRNRQ": return queryDrawFinance(req);
                case "CONFIRMDRAWFINTRNRQ": return confirmDrawFinance(req);
                case "QUERYDRAWFINLISTTRNRQ": return queryDrawFinList(req);
                case "QUERYDRAWFINDTLTRNRQ": return queryDrawFinDetail(req);
                case "EBACCEPTTRNRQ": return present(trnuid, req, ACCEPT);
                case "EBCOLLTRNRQ": return present(trnuid, req, RECEIVE);
                case "EBREVOKETRNRQ": return revoke(trnuid, req);
                case "EBENDORSETRNRQ": return present(trnuid, req, ENDORSE);
                case "EBDISCOUNTTRNRQ": return present(trnuid, req, DISCOUNT);
                case "EBPLEDGETRNRQ": return present(trnuid, req, PLEDGE);
                case "EBREPLEDGETRNRQ": return present(trnuid, req, REPLEDGE);
                case "EBPAYMENTTRNRQ": return present(trnuid, req, PAYMENT);
                case "EBRECEDETRNRQ": return signIn(trnuid, req);
                case "EBCANCELTRNRQ": return cancel(trnuid, req);
                case "EBOPRNQUERYTRNRQ": return operable(req);
                case "EBBATCHSTATUSTRNRQ": return batchStatus(req);
                case "EBSTMTQUERYTRNRQ": return statement(req);
                case "EBSIGNQUERYTRNRQ": return toSign(req);
                case "EBHOLDQUERYTRNRQ": return held(req);
                case "EBBACKQUERYTRNRQ": return back(req);
                default: throw new Reject(ARGS, "不支持的交易:" + name);
            }
        }

        // -------------------------------------------------------------- issuing

        /** 普通出票: the bills are registered (010004) at once; AUTOACCEPT presents them for acceptance too. */
        private Answer draw(String trnuid, Req req) {
            String acct = req.need("ACCTID");
            String type = billType(req);
            newBatch(trnuid, acct);
            List<Bill> drawn = new ArrayList<>();
            for (Req c : contents(req)) {
                drawn.add(newBill(acct, req.get("ACCTNAME"), type, c));
            }
            boolean autoAccept = "1".equals(req.get("AUTOACCEPT"));
            Batch batch = batches.get(trnuid);
            batch.autoReceive = autoAccept && "1".equals(req.get("AUTORECEIVE"));
            for (Bill bill : drawn) {
                bill.code = nextBillCode();
                bill.status = "010004";
                bills.put(bill.code, bill);
                done(bill, REGISTER, acct);
                batch.bills.add(bill);
                if (autoAccept) {
                    open(bill, ACCEPT, acct, bill.acceptor.signer(), bill.acceptor.name, bill.transFlag, "020001", "020006");
                }
            }
            return Answer.ok(null);
        }

        /** 在线融资出票申请: the bills wait for the contract to be confirmed; the answer carries the 网银跟踪号. */
        private Answer drawFinance(Req req) {
            String clientRef = req.need("CLIENTREF");
            if (apps.containsKey(clientRef)) {
                throw new Reject(STATE, "客户参考号重复:" + clientRef);
            }
            String acct = req.need("ACCTID");
            String type = billType(req);
            App app = new App();
            app.clientRef = clientRef;
            app.acct = acct;
            app.applyDate = isBlank(req.get("APPLYDATE")) ? LocalDate.now(BANK_ZONE).format(DAY8) : req.get("APPLYDATE");
            for (Req c : contents(req)) {
                Bill bill = newBill(acct, req.get("ACCTNAME"), type, c);
                bill.status = "AAAAAA";
                app.bills.add(bill);
                app.indexes.add(c.need("INDEX"));
            }
            appSeq++;
            app.srvrId = String.format("%012d", 300000000000L + appSeq);
            app.applyCode = "RZ" + LocalDate.now(BANK_ZONE).format(DAY8) + String.format("%06d", appSeq);
            apps.put(clientRef, app);
            Element body = new Element("RSBODY");
            add(body, "SRVRID", app.srvrId);
            return Answer.ok(body);
        }

        /** 融资出票结果: the electronic contract is drawn up from the application on its first look-up (04). */
        private Answer queryDrawFinance(Req req) {
            App app = apps.get(req.need("CLIENTREF"));
            if (app == null) {
                throw new Reject(NO_DATA, "查询无数据");
            }
            if (app.contract == null) {
                app.fileId = "F" + app.applyCode;
                app.fileName = "HT" + app.applyCode + ".txt";
                app.contract = contract(app);
                app.md5 = md5(app.contract);
            }
            Element body = new Element("RSBODY");
            add(body, "RESULTCODE", "04");
            add(body, "ERRMESSAGE", "电子合同已生成");
            add(body, "FILENAME", app.fileName);
            add(body, "FILEID", app.fileId);
            return Answer.ok(body);
        }

        byte[] download(String fileName, String fileId) {
            for (App app : apps.values()) {
                if (fileId.equals(app.fileId) && fileName.equals(app.fileName)) {
                    return app.contract;
                }
            }
            throw new Reject(NO_DATA, "文件不存在:" + fileName);
        }

        private byte[] contract(App app) {
            StringBuilder sb = new StringBuilder();
            sb.append("银行承兑汇票融资出票电子合同\r\n");
            sb.append("申请编号：").append(app.applyCode).append("\r\n");
            sb.append("网银跟踪号：").append(app.srvrId).append("\r\n");
            sb.append("出票人账号：").append(app.acct).append("  户名：").append(nvl(names.get(app.acct))).append("\r\n");
            sb.append("申请日期：").append(app.applyDate).append("\r\n");
            for (int i = 0; i < app.bills.size(); i++) {
                Bill bill = app.bills.get(i);
                sb.append("票据").append(app.indexes.get(i)).append("：金额 ").append(bill.amount.toPlainString())
                        .append("，到期日 ").append(bill.dueDate).append("，收款人 ").append(bill.payee.name)
                        .append("（").append(bill.payee.acct).append("）\r\n");
            }
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }

        /** 确认合同: MDKEY must be the MD5 of the contract served; the bills are then issued, waiting for the bank's acceptance. */
        private Answer confirmDrawFinance(Req req) {
            App app = apps.get(req.need("CLIENTREF"));
            if (app == null) {
                throw new Reject(NO_DATA, "融资申请不存在:" + req.get("CLIENTREF"));
            }
            if (app.contract == null) {
                throw new Reject(STATE, "电子合同尚未生成");
            }
            if (!"DQ".equals(app.status)) {
                throw new Reject(STATE, "该融资申请的合同已确认");
            }
            if (!"01".equals(req.get("SIGNATURE"))) {
                throw new Reject(ARGS, "SIGNATURE应为01");
            }
            if (!app.md5.equalsIgnoreCase(req.need("MDKEY"))) {
                throw new Reject(STATE, "合同摘要(MDKEY)与银行合同不符");
            }
            app.status = "YT";
            for (Bill bill : app.bills) {
                bill.code = nextBillCode();
                bill.status = "010004";
                bills.put(bill.code, bill);
                done(bill, REGISTER, app.acct);
                open(bill, ACCEPT, app.acct, bill.acceptor.signer(), bill.acceptor.name, bill.transFlag, "020001", "020006");
            }
            Element body = new Element("RSBODY");
            add(body, "RESULT", "CG");
            add(add(body, "XFERPRCSTS", null), "MESSAGE", "合同确认成功");
            return Answer.ok(body);
        }

        private Answer queryDrawFinList(Req req) {
            String acct = req.need("ACCTID");
            String from = req.need("STAPPLYDATE");
            String to = req.need("ENDAPPLYDATE");
            List<Element> rows = new ArrayList<>();
            for (App app : apps.values()) {
                if (app.acct.equals(acct) && app.applyDate.compareTo(from) >= 0 && app.applyDate.compareTo(to) <= 0) {
                    Element row = new Element("CONTENT");
                    add(row, "SRVRID", app.srvrId);
                    add(row, "APPLYCODE", app.applyCode);
                    add(row, "APPLYDATE", app.applyDate);
                    add(row, "APPLYSTATUS", app.status);
                    rows.add(row);
                }
            }
            return Answer.page(rows, req.page(), 10);
        }

        /** 融资申请详情: a confirmed application (YT) is approved on this look-up: the bank accepts its bills. */
        private Answer queryDrawFinDetail(Req req) {
            String applyCode = req.need("APPLYCODE");
            String srvrId = req.get("SRVRID");
            App app = null;
            for (App a : apps.values()) {
                if (a.applyCode.equals(applyCode) && (isBlank(srvrId) || a.srvrId.equals(srvrId))) {
                    app = a;
                }
            }
            if (app == null) {
                throw new Reject(NO_DATA, "查询无数据");
            }
            if ("YT".equals(app.status)) {
                for (Bill bill : app.bills) {
                    if (bill.pending != null && ACCEPT.equals(bill.pending.busType)) {
                        sign(bill.pending);
                    }
                }
                app.status = "WC";
            }
            Element body = new Element("RSBODY");
            body.setAttribute("MORE", "N");
            add(body, "APPLYSTATUS", app.status);
            add(body, "APPLYSTATUSNAME", "DQ".equals(app.status) ? "待确认合同" : "YT".equals(app.status) ? "已提交" : "已完成");
            add(body, "RETURNREASON", "");
            for (int i = 0; i < app.bills.size(); i++) {
                Bill bill = app.bills.get(i);
                Element row = add(body, "CONTENT", null);
                add(row, "INDEX", app.indexes.get(i));
                add(row, "BILLCODE", bill.code);
                add(row, "BILLSTATUS", bill.status);
                add(row, "BILLAMT", bill.amount.toPlainString());
            }
            return Answer.ok(body);
        }

        // -------------------------------------------------------------- requests to the other side

        /** A request that the other side signs: 提示承兑, 提示收票, 背书, 贴现, 质押, 质押解除, 提示付款. */
        private Answer present(String trnuid, Req req, String busType) {
            String acct = req.need("ACCTID");
            String type = billType(req);
            List<Req> contents = contents(req);
            List<Bill> found = new ArrayList<>();
            for (Req c : contents) {
                Bill bill = bill(c.need("BILLCODE"), type);
                checkAmount(bill, c);
                if (bill.pending != null) {
                    throw new Reject(STATE, "票据" + bill.code + "有待对方签收的业务");
                }
                check(bill, busType, acct, c);
                found.add(bill);
            }
            Batch batch = newBatch(trnuid, acct);
            for (int i = 0; i < found.size(); i++) {
                Bill bill = found.get(i);
                Req c = contents.get(i);
                batch.bills.add(bill);
                switch (busType) {
                    case ACCEPT:
                        open(bill, ACCEPT, acct, bill.acceptor.signer(), bill.acceptor.name, bill.transFlag, "020001", "020006");
                        break;
                    case RECEIVE:
                        open(bill, RECEIVE, acct, bill.payee.acct, bill.payee.name, bill.transFlag, "030001", "030006");
                        break;
                    case ENDORSE:
                        open(bill, ENDORSE, acct, c.need("RCVACCTID"), rcvName(c), flag(c, bill), "100001", "100006");
                        break;
                    case DISCOUNT:
                        open(bill, DISCOUNT, acct, isBlank(c.get("RCVACCTID")) ? c.need("RCVBANKNO") : c.get("RCVACCTID"),
                                rcvName(c), bill.transFlag, "110101", "110106");
                        break;
                    case PLEDGE:
                        open(bill, PLEDGE, acct, c.need("RCVACCTID"), rcvName(c), bill.transFlag, "180001", "180006");
                        break;
                    case REPLEDGE:
                        String other = acct.equals(bill.holder) ? bill.pledgee : bill.holder;
                        open(bill, REPLEDGE, acct, other, nvl(names.get(other)), bill.transFlag, "190001", "190006");
                        break;
                    default:
                        open(bill, PAYMENT, acct, bill.acceptor.signer(), bill.acceptor.name, bill.transFlag, "200001", "200003");
                }
            }
            return Answer.ok(null);
        }

        private void check(Bill bill, String busType, String acct, Req c) {
            switch (busType) {
                case ACCEPT:
                    need(acct.equals(bill.drawer.acct), bill, "不是本账户出具的票据");
                    need("010004".equals(bill.status), bill, "状态不是出票已登记");
                    break;
                case RECEIVE:
                    need(acct.equals(bill.drawer.acct), bill, "不是本账户出具的票据");
                    need("020006".equals(bill.status), bill, "尚未承兑");
                    break;
                case REPLEDGE:
                    need("180006".equals(bill.status), bill, "不在质押状态");
                    need(acct.equals(bill.holder) || acct.equals(bill.pledgee), bill, "本账户不是出质人或质权人");
                    break;
                default:
                    need(acct.equals(bill.holder) && isHeld(bill), bill, "不是本账户持有的票据");
                    if (ENDORSE.equals(busType)) {
                        need(!"EM01".equals(bill.transFlag), bill, "不得转让");
                        need(!acct.equals(c.need("RCVACCTID")), bill, "被背书人不能是本账户");
                    } else if (DISCOUNT.equals(busType)) {
                        c.need("RCVBANKNO");
                        try {
                            need(new BigDecimal(c.need("RATE")).signum() > 0, bill, "贴现利率应大于0");
                        } catch (NumberFormatException e) {
                            throw new Reject(ARGS, "RATE不是数字:" + c.get("RATE"));
                        }
                    }
            }
        }

        /** 撤票: a bill not yet delivered to the payee is voided at once. */
        private Answer revoke(String trnuid, Req req) {
            String acct = req.need("ACCTID");
            String type = billType(req);
            List<Bill> found = new ArrayList<>();
            for (Req c : contents(req)) {
                Bill bill = bill(c.need("BILLCODE"), type);
                need(acct.equals(bill.drawer.acct), bill, "不是本账户出具的票据");
                need(bill.pending == null && ("010004".equals(bill.status) || "020006".equals(bill.status)), bill,
                        "已交付或有待签收的业务，不能撤票");
                found.add(bill);
            }
            Batch batch = newBatch(trnuid, acct);
            for (Bill bill : found) {
                bill.status = "000002";
                done(bill, REVOKE, acct);
                batch.bills.add(bill);
            }
            return Answer.ok(null);
        }

        /** 签收: the account a request waits for signs it. */
        private Answer signIn(String trnuid, Req req) {
            String acct = req.need("ACCTID");
            String type = billType(req);
            List<Bill> found = new ArrayList<>();
            for (Req c : contents(req)) {
                Bill bill = bill(c.need("BILLCODE"), type);
                need(bill.pending != null && acct.equals(bill.pending.to), bill, "没有待本账户签收的业务");
                found.add(bill);
            }
            Batch batch = newBatch(trnuid, acct);
            for (Bill bill : found) {
                sign(bill.pending);
                batch.bills.add(bill);
            }
            return Answer.ok(null);
        }

        /** 撤回: the sender takes back a request the other side has not signed yet, found by its 指令流水号. */
        private Answer cancel(String trnuid, Req req) {
            String acct = req.need("ACCTID");
            List<Op> found = new ArrayList<>();
            for (Req c : contents(req)) {
                Op op = opsBySeq.get(c.need("SEQ"));
                if (op == null || !op.bill.code.equals(c.need("BILLCODE"))) {
                    throw new Reject(NO_DATA, "指令" + c.get("SEQ") + "不存在");
                }
                need("PENDING".equals(op.state) && acct.equals(op.from), op.bill, "没有本账户可撤回的业务");
                found.add(op);
            }
            Batch batch = newBatch(trnuid, acct);
            for (Op op : found) {
                op.state = "CANCELLED";
                op.bill.status = op.prevStatus;
                op.bill.pending = null;
                batch.bills.add(op.bill);
            }
            return Answer.ok(null);
        }

        // -------------------------------------------------------------- queries

        /** 可操作票据: the requests of this account that may still be taken back. */
        private Answer operable(Req req) {
            String acct = req.need("ACCTID");
            String busType = CANCEL_TYPES.get(req.need("BUSINESSTYPE"));
            if (busType == null) {
                throw new Reject(ARGS, "不支持的业务类型:" + req.get("BUSINESSTYPE"));
            }
            String code = req.get("BILLCODE");
            String type = req.get("BILLTYPE");
            Element body = new Element("RSBODY");
            for (Op op : ops) {
                if ("PENDING".equals(op.state) && acct.equals(op.from) && busType.equals(op.busType)
                        && (isBlank(code) || code.equals(op.bill.code)) && (isBlank(type) || type.equals(op.bill.type))) {
                    Element row = add(body, "CONTENT", null);
                    add(row, "BILLCODE", op.bill.code);
                    add(row, "SEQ", op.seq);
                    add(row, "BIZFLAG", "Y");
                    add(row, "APPDATE", op.appDate);
                }
            }
            return Answer.ok(body);
        }

        /** Status of the bills of one request, by its TRNUID; the sender's look-up gets waiting requests signed. */
        private Answer batchStatus(Req req) {
            String acct = req.need("ACCTID");
            Batch batch = batches.get(req.need("CLIENTREF"));
            if (batch == null || !batch.acct.equals(acct)) {
                throw new Reject(NO_DATA, "查询无数据");
            }
            List<Op> waiting = new ArrayList<>();
            for (Bill bill : batch.bills) {
                if (bill.pending != null && acct.equals(bill.pending.from)) {
                    waiting.add(bill.pending);
                }
            }
            for (Op op : waiting) {
                sign(op);
                if (batch.autoReceive && ACCEPT.equals(op.busType)) {
                    Bill bill = op.bill;
                    open(bill, RECEIVE, acct, bill.payee.acct, bill.payee.name, bill.transFlag, "030001", "030006");
                }
            }
            Element body = new Element("RSBODY");
            for (Bill bill : batch.bills) {
                Element row = add(body, "CONTENT", null);
                add(row, "BILLCODE", bill.code);
                add(row, "BILLSTATUS", bill.status);
                add(row, "RSLTID", "0000");
                add(row, "RSLTMSG", "处理成功");
            }
            return Answer.ok(body);
        }

        /**
         * 票据状态查询: OPERTYPE 01 the requests this account sent, 02 those it received, latest per bill;
         * a withdrawn request reads 已拒绝 (06 sent, 03 received).
         */
        private Answer statement(Req req) {
            String operType = req.need("OPERTYPE");
            String acct = req.need("ACCTID");
            String busType = req.need("BUSINESSTYPE");
            String type = req.need("BILLTYPE");
            String code = req.get("BILLCODE");
            String from = req.get("DTSTART");
            String to = req.get("DTEND");
            boolean sent = "01".equals(operType);
            if (!sent && !"02".equals(operType)) {
                throw new Reject(ARGS, "OPERTYPE应为01或02");
            }
            Map<String, Op> latest = new LinkedHashMap<>();
            for (Op op : ops) {
                if (busType.equals(op.busType) && type.equals(op.bill.type)
                        && acct.equals(sent ? op.from : op.to)
                        && (isBlank(code) ? op.appDate.compareTo(from) >= 0 && op.appDate.compareTo(to) <= 0
                        : code.equals(op.bill.code))) {
                    latest.put(op.bill.code, op);
                }
            }
            if (sent) {
                for (Op op : latest.values()) {
                    if ("PENDING".equals(op.state)) {
                        sign(op);
                    }
                }
            }
            Element body = new Element("RSBODY");
            for (Op op : latest.values()) {
                Element row = add(body, "CONTENT", null);
                add(row, "BILLCODE", op.bill.code);
                add(row, "OPERTYPE", operType);
                add(row, "BILLSTATUS", op.bill.status);
                boolean pending = "PENDING".equals(op.state);
                boolean cancelled = "CANCELLED".equals(op.state);
                add(row, "DEALSTATUS", sent ? (pending ? "02" : cancelled ? "06" : "05")
                        : (pending ? "01" : cancelled ? "03" : "02"));
            }
            return Answer.ok(body);
        }

        /** 待签收票据: the requests waiting for this account's signature. */
        private Answer toSign(Req req) {
            String acct = req.need("ACCTID");
            List<Element> rows = new ArrayList<>();
            for (Bill bill : select(req, b -> b.pending != null && acct.equals(b.pending.to))) {
                Element row = row(bill);
                add(row, "BUSINESSTYPE", bill.pending.busType);
                add(row, "SEQ", bill.pending.seq);
                add(row, "APPDATE", bill.pending.appDate);
                add(row, "FROMACCTID", bill.pending.from);
                add(row, "FROMNAME", bill.pending.fromName);
                rows.add(row);
            }
            return Answer.page(rows, req.page(), 20);
        }

        /** 持有票据: the bills this account holds, not voided or paid. */
        private Answer held(Req req) {
            String acct = req.need("ACCTID");
            List<Element> rows = new ArrayList<>();
            for (Bill bill : select(req, b -> acct.equals(b.holder) && !"000002".equals(b.status)
                    && !"200003".equals(b.status) && !isBlank(b.code))) {
                Element row = row(bill);
                Side last = bill.sides.isEmpty() ? null : bill.sides.get(bill.sides.size() - 1);
                add(row, "FROMACCTID", last == null ? bill.drawer.acct : last.fromAcct);
                add(row, "FROMNAME", last == null ? bill.drawer.name : last.fromName);
                rows.add(row);
            }
            return Answer.page(rows, req.page(), 20);
        }

        /** 背书查询: the back of a bill. */
        private Answer back(Req req) {
            Bill bill = bills.get(req.need("BILLCODE"));
            if (bill == null) {
                throw new Reject(NO_DATA, "查询无数据");
            }
            Element body = new Element("RSBODY");
            for (Side side : bill.sides) {
                Element row = add(body, "CONTENT", null);
                add(row, "BUSINESSTYPE", side.busType);
                add(row, "FROMACCTID", side.fromAcct);
                add(row, "FROMNAME", side.fromName);
                add(row, "TOACCTID", side.toAcct);
                add(row, "TONAME", side.toName);
                add(row, "TRANSFLAG", side.transFlag);
                add(row, "SIGNDATE", side.date);
            }
            return Answer.ok(body);
        }

        private List<Bill> select(Req req, Predicate<Bill> test) {
            String type = req.get("BILLTYPE");
            String code = req.get("BILLCODE");
            List<Bill> list = new ArrayList<>();
            for (Bill bill : bills.values()) {
                if (test.test(bill) && (isBlank(type) || type.equals(bill.type)) && (isBlank(code) || code.equals(bill.code))) {
                    list.add(bill);
                }
            }
            return list;
        }

        private static Element row(Bill bill) {
            Element row = new Element("CONTENT");
            add(row, "BILLCODE", bill.code);
            add(row, "BILLTYPE", bill.type);
            add(row, "BILLAMT", bill.amount.toPlainString());
            add(row, "ISSUEDATE", bill.issueDate);
            add(row, "DUEDATE", bill.dueDate);
            add(row, "BILLSTATUS", bill.status);
            add(row, "TRANSFLAG", bill.transFlag);
            add(row, "HOLDERACCTID", bill.holder);
            add(row, "DRAWERACCTID", bill.drawer.acct);
            add(row, "DRAWERNAME", bill.drawer.name);
            add(row, "DRAWERBANKNO", bill.drawer.bankNo);
            add(row, "DRAWERBANKNAME", bill.drawer.bankName);
            add(row, "PAYEEACCTID", bill.payee.acct);
            add(row, "PAYEENAME", bill.payee.name);
            add(row, "PAYEEBANKNO", bill.payee.bankNo);
            add(row, "PAYEEBANKNAME", bill.payee.bankName);
            add(row, "ACPTACCTID", bill.acceptor.acct);
            add(row, "ACPTNAME", bill.acceptor.name);
            add(row, "ACPTBANKNO", bill.acceptor.bankNo);
            add(row, "ACPTBANKNAME", bill.acceptor.bankName);
            return row;
        }

        // -------------------------------------------------------------- bills and operations

        private Batch newBatch(String trnuid, String acct) {
            if (isBlank(trnuid)) {
                throw new Reject(ARGS, "必输项TRNUID为空");
            }
            if (batches.containsKey(trnuid)) {
                throw new Reject(STATE, "交易流水号重复:" + trnuid);
            }
            Batch batch = new Batch();
            batch.acct = acct;
            batches.put(trnuid, batch);
            return batch;
        }

        private Bill newBill(String acct, String acctName, String type, Req c) {
            Bill bill = new Bill();
            bill.type = type;
            try {
                bill.amount = new BigDecimal(c.need("BILLAMT"));
            } catch (NumberFormatException e) {
                throw new Reject(ARGS, "BILLAMT不是金额:" + c.get("BILLAMT"));
            }
            if (bill.amount.signum() <= 0) {
                throw new Reject(ARGS, "票据金额应大于0");
            }
            LocalDate due;
            try {
                due = LocalDate.parse(c.need("DUEDATE"), DAY);
            } catch (RuntimeException e) {
                throw new Reject(ARGS, "DUEDATE日期格式应为yyyy-MM-dd:" + c.get("DUEDATE"));
            }
            if (!due.isAfter(LocalDate.now(BANK_ZONE))) {
                throw new Reject(ARGS, "到期日应晚于出票日");
            }
            bill.issueDate = LocalDate.now(BANK_ZONE).format(DAY);
            bill.dueDate = due.format(DAY);
            bill.transFlag = isBlank(c.get("TRANSFLAG")) ? "EM00" : c.get("TRANSFLAG");
            bill.contractNo = c.get("CONTRACTNO");
            bill.drawer.acct = acct;
            bill.drawer.name = acctName;
            bill.drawer.bankNo = "309391000011";
            bill.drawer.bankName = "兴业银行";
            bill.payee.acct = c.need("PAYEEACCTID");
            bill.payee.name = c.need("PAYEENAME");
            bill.payee.bankNo = c.get("PAYEEBANKNO");
            bill.payee.bankName = c.get("PAYEEBANKNAME");
            bill.acceptor.acct = c.get("ACPTACCTID");
            bill.acceptor.name = c.get("ACPTNAME");
            bill.acceptor.bankNo = c.get("ACPTBANKNO");
            bill.acceptor.bankName = c.get("ACPTBANKNAME");
            if (isBlank(bill.acceptor.signer())) {
                throw new Reject(ARGS, "承兑人账号与承兑行行号不能都为空");
            }
            bill.holder = acct;
            bill.holderName = acctName;
            names.put(acct, acctName);
            names.put(bill.payee.acct, bill.payee.name);
            names.put(bill.acceptor.signer(), bill.acceptor.name);
            return bill;
        }

        private String nextBillCode() {
            billSeq++;
            return "1309391000011" + LocalDate.now(BANK_ZONE).format(DAY8) + String.format("%09d", billSeq);
        }

        private Op newOp(Bill bill, String busType, String from) {
            Op op = new Op();
            opSeq++;
            op.seq = "S" + LocalDate.now(BANK_ZONE).format(DAY8) + String.format("%08d", opSeq);
            op.busType = busType;
            op.bill = bill;
            op.from = from;
            op.fromName = nvl(names.get(from));
            op.appDate = LocalDate.now(BANK_ZONE).format(DAY);
            op.prevStatus = bill.status;
            ops.add(op);
            opsBySeq.put(op.seq, op);
            return op;
        }

        /** An operation with no other side, finished at once. */
        private void done(Bill bill, String busType, String from) {
            newOp(bill, busType, from).state = "DONE";
        }

        /** A request waiting for the other side's signature. */
        private void open(Bill bill, String busType, String from, String to, String toName, String transFlag,
                          String pendingStatus, String signedStatus) {
            Op op = newOp(bill, busType, from);
            op.to = to;
            op.toName = toName;
            op.transFlag = transFlag;
            op.state = "PENDING";
            op.signedStatus = signedStatus;
            if (!isBlank(toName)) {
                names.put(to, toName);
            }
            bill.status = pendingStatus;
            bill.pending = op;
        }

        /** The other side signs: the bill takes the signed status, and changes hands where the request says so. */
        private void sign(Op op) {
            Bill bill = op.bill;
            op.state = "SIGNED";
            bill.pending = null;
            bill.status = op.signedStatus;
            switch (op.busType) {
                case RECEIVE:
                case ENDORSE:
                case DISCOUNT:
                    bill.holder = op.to;
                    bill.holderName = op.toName;
                    if (ENDORSE.equals(op.busType)) {
                        bill.transFlag = op.transFlag;
                    }
                    break;
                case PLEDGE:
                    bill.pledgee = op.to;
                    break;
                case REPLEDGE:
                    bill.pledgee = null;
                    break;
                default:
                    break;
            }
            if (!RECEIVE.equals(op.busType) && !ACCEPT.equals(op.busType) && !PAYMENT.equals(op.busType)) {
                Side side = new Side();
                side.busType = op.busType;
                side.fromAcct = op.from;
                side.fromName = op.fromName;
                side.toAcct = op.to;
                side.toName = op.toName;
                side.transFlag = bill.transFlag;
                side.date = LocalDate.now(BANK_ZONE).format(DAY);
                bill.sides.add(side);
            }
        }

        private Bill bill(String code, String type) {
            Bill bill = bills.get(code);
            if (bill == null || !bill.type.equals(type)) {
                throw new Reject(NO_DATA, "票据" + code + "不存在");
            }
            return bill;
        }

        private static void checkAmount(Bill bill, Req c) {
            String amt = c.get("BILLAMT");
            if (!isBlank(amt) && new BigDecimal(amt).compareTo(bill.amount) != 0) {
                throw new Reject(ARGS, "票据" + bill.code + "金额不符");
            }
        }

        /** Bills that can be endorsed, discounted, pledged or presented for payment by their holder. */
        private static boolean isHeld(Bill bill) {
            return bill.pending == null && ("030006".equals(bill.status) || "100006".equals(bill.status)
                    || "190006".equals(bill.status));
        }

        private static void need(boolean ok, Bill bill, String why) {
            if (!ok) {
                throw new Reject(STATE, "票据" + bill.code + why);
            }
        }

        private static String billType(Req req) {
            String type = req.need("BILLTYPE");
            if (!"AC01".equals(type) && !"AC02".equals(type)) {
                throw new Reject(ARGS, "BILLTYPE应为AC01或AC02:" + type);
            }
            return type;
        }

        private static List<Req> contents(Req req) {
            List<Req> contents = req.contents();
            if (contents.isEmpty()) {
                throw new Reject(ARGS, "报文没有CONTENT明细");
            }
            String count = req.get("TOTALCOUNT");
            if (!isBlank(count) && !count.equals(String.valueOf(contents.size()))) {
                throw new Reject(ARGS, "TOTALCOUNT与明细笔数不符");
            }
            return contents;
        }

        private static String rcvName(Req c) {
            return isBlank(c.get("RCVNAME")) ? c.get("RCVBANKNAME") : c.get("RCVNAME");
        }

        private static String flag(Req c, Bill bill) {
            return isBlank(c.get("TRANSFLAG")) ? bill.transFlag : c.get("TRANSFLAG");
        }

        private static String md5(byte[] bytes) {
            try {
                StringBuilder sb = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
