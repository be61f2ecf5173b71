// Stands in for the CCB_DC bank front-end (an outside server): see the class comment.
package stubs.bank.ccb_dc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Stands in for the bank's front-end: the direct-connect client of the CCB_DC bank version
 * (建设银行银企直联版, electronic notes).
 * <p>
 * Two HTTP ports on 127.0.0.1. The exchange port takes the plug-in's {@code TX} XML (header
 * {@code REQUEST_SN}, {@code CUST_ID}, {@code USER_ID}, {@code TX_CODE}; business fields in
 * {@code TX_INFO}) and answers {@code TX} with {@code RETURN_CODE} (000000 = done),
 * {@code RETURN_MSG} and the data in {@code TX_INFO}. The file port takes batch files
 * ({@code POST}, file name in the {@code fileName} header) and answers the same {@code TX}
 * shape; a batch transaction must name a received file whose MD5 equals its {@code BkDetail1}.
 * <p>
 * Everything it answers comes from the request and from what was submitted before (in memory):
 * 6WH010 (解质押) and 6WH011/6WH055 (提示付款, 预约 when no application date is given) create
 * applications; 6WH014/6WH022 (签收/驳回) answer a pending application named by its platform
 * date and serial; 6WH015 withdraws a pending application; 6WH026 reports the results of these
 * by business type, 6WH048 by batch, 6WH042 lists appointments, 6WH027 the applications that
 * can be withdrawn, 6WH028 the applications awaiting an answer, 6WH029 a note's history;
 * 6WH050 computes a discount from the request's amount, rate and dates. 6WH023/6WH024 list
 * agreements and pre-issued notes, of which nothing here creates any.
 */
public class CcbDcFrontEnd {

    public static final String BANK_VERSION_ID = "CCB_DC";
    public static final int DEFAULT_PORT = 18004;
    public static final int DEFAULT_FILE_PORT = 18104;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** The bank's calendar day is the day at UTC+8, whatever zone this JVM runs in. */
    private static final ZoneId BANK_ZONE = ZoneId.of("Asia/Shanghai");
    private static final Charset DEFAULT_CHARSET = Charset.forName("GBK");

    private static final String PENDING = "PENDING";
    private static final String SIGNED = "SIGNED";
    private static final String REJECTED = "REJECTED";
    private static final String REVOKED = "REVOKED";

    private final HttpServer server;
    private final HttpServer fileServer;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Note> notes = new LinkedHashMap<>();
    private final List<Application> applications = new ArrayList<>();
    private final List<Op> ops = new ArrayList<>();
    private final Map<String, List<Op>> batches = new HashMap<>();
    private final AtomicLong serial = new AtomicLong(1);

    /**
     * Listens at once on {@code port} and on a file port: a free one when port is 0, otherwise
     * the system property {@code CCB_DC.filePort} or 18104.
     */
    public CcbDcFrontEnd(int port) throws IOException {
        this(port, port == 0 ? 0 : Integer.getInteger(BANK_VERSION_ID + ".filePort", DEFAULT_FILE_PORT));
    }

    public CcbDcFrontEnd(int port, int filePort) throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(local, port), 0);
        server.createContext("/", this::handleMessage);
        server.setExecutor(Executors.newCachedThreadPool());
        fileServer = HttpServer.create(new InetSocketAddress(local, filePort), 0);
        fileServer.createContext("/", this::handleFile);
        fileServer.setExecutor(Executors.newCachedThreadPool());
        server.start();
        fileServer.start();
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
        CcbDcFrontEnd frontEnd = new CcbDcFrontEnd(Integer.getInteger(BANK_VERSION_ID + ".port", DEFAULT_PORT));
        System.out.println(BANK_VERSION_ID + " front-end stand-in on 127.0.0.1:" + frontEnd.getPort()
                + ", file port " + frontEnd.getFilePort());
    }

    // ------------------------------------------------------------------ ports

    private void handleFile(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String fileName = exchange.getRequestHeaders().getFirst("fileName");
        Element root = new Element("TX");
        if (fileName == null || fileName.trim().isEmpty()) {
            add(root, "RETURN_CODE", "YBLFILE00001");
            add(root, "RETURN_MSG", "未指定文件名");
        } else {
            files.put(fileName.trim(), body);
            add(root, "RETURN_CODE", "000000");
            add(root, "RETURN_MSG", "文件已接收");
        }
        reply(exchange, root, DEFAULT_CHARSET);
    }

    private void handleMessage(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Charset charset = declaredCharset(body);
        Element answer = new Element("TX");
        try {
            Element request = new SAXBuilder().build(new ByteArrayInputStream(body)).getRootElement();
            add(answer, "REQUEST_SN", text(request, "REQUEST_SN"));
            add(answer, "CUST_ID", text(request, "CUST_ID"));
            add(answer, "TX_CODE", text(request, "TX_CODE"));
            Element txInfo = request.getChild("TX_INFO");
            Element out = new Element("TX_INFO");
            String[] result = txInfo == null
                    ? new String[]{"YBLECDA00002", "报文缺少 TX_INFO"}
                    : dispatch(text(request, "TX_CODE"), text(request, "CUST_ID"), txInfo, out);
            add(answer, "RETURN_CODE", result[0]);
            add(answer, "RETURN_MSG", result[1]);
            answer.addContent(out);
        } catch (Exception e) {
            add(answer, "RETURN_CODE", "YBLECDA00001");
            add(answer, "RETURN_MSG", "无法解析请求报文：" + e.getMessage());
        }
        reply(exchange, answer, charset);
    }

    private synchronized String[] dispatch(String txCode, String custId, Element in, Element out) {
        switch (txCode) {
            case "6WH010":
                return repledge(custId, in, out);
            case "6WH011":
                return payment(custId, in, out);
            case "6WH055":
                return paymentBatch(custId, in, out);
            case "6WH014":
                return signin(in, out);
            case "6WH022":
                return signinBatch(in, out);
            case "6WH015":
                return cancel(custId, in, out);
            case "6WH026":
                return results(custId, in, out);
            case "6WH027":
                return revocable(custId, in, out);
            case "6WH028":
                return awaitingReply(in, out);
            case "6WH042":
                return appointments(custId, in, out);
            case "6WH048":
                return batchResult(in, out);
            case "6WH029":
                return history(in, out);
            case "6WH050":
                return discount(in, out);
            case "6WH023":
            case "6WH024":
                return list(new ArrayList<>(), in, out);
            default:
                return new String[]{"YBLECDA00003", "不支持的交易码：" + txCode};
        }
    }

    // ------------------------------------------------------------------ applications

    /**
     * 6WH010 解质押: an application addressed to the pledgor named in the request.
     */
    private String[] repledge(String custId, Element in, Element out) {
        String billNo = text(in, "BkListNo1");
        if (billNo.isEmpty()) {
            return new String[]{"YBLECDA10001", "电子票据号码为空"};
        }
        if (pendingOn(billNo) != null) {
            return new String[]{"YBLECDA10002", "票据存在未应答的申请：" + billNo};
        }
        Note note = note(billNo);
        note.draftType = text(in, "ecdsType");
        Application app = newApplication(custId, "19", note, null,
                new Party(text(in, "Bk60Name1"), text(in, "BkAcctNo1"), text(in, "BkBrchNo1")), text(in, "BkDetail1"));
        note.status = "190001";
        ops.add(new Op(custId, "0007", billNo, app));
        add(out, "BkListNo1", app.seq);
        add(out, "BkOldPlatDate", app.date);
        return ok("解质押申请已提交");
    }

    /**
     * 6WH011 提示付款: without an application date the presentment is booked for the due date
     * (预约) and stays pending; with one the acceptor's bank pays it.
     */
    private String[] payment(String custId, Element in, Element out) {
        Element list = in.getChild("DETAILLIST");
        if (list == null || list.getChildren("DETAILINFO").isEmpty()) {
            return new String[]{"YBLECDA11001", "缺少提示付款明细"};
        }
        Element detail = (Element) list.getChildren("DETAILINFO").get(0);
        String[] row = {text(detail, "BkListNo1"), text(detail, "BkAmt2"), text(detail, "Bk8Date2"),
                text(detail, "BkDetail2"), "", text(detail, "BkDetail1"), text(detail, "BkRole"),
                text(detail, "Bk60Name1"), text(detail, "BkAcctNo1"), text(detail, "BkBrchNo1")};
        Op op = present(custId, row);
        if (op.app == null) {
            return new String[]{"YBLECDA11002", op.sumry};
        }
        add(out, "BkListNo1", op.app.seq);
        return ok("提示付款已提交");
    }

    /**
     * 6WH055 批量提示付款: one presentment per file row.
     */
    private String[] paymentBatch(String custId, Element in, Element out) {
        List<String[]> rows = new ArrayList<>();
        String[] check = readFile(in, rows);
        if (check != null) {
            return check;
        }
        String batchNo = nextSerial("P");
        List<Op> batch = new ArrayList<>();
        for (String[] row : rows) {
            batch.add(present(custId, row));
        }
        batches.put(batchNo, batch);
        add(out, "BkListNo1", batchNo);
        return ok("批量提示付款已受理");
    }

    private Op present(String custId, String[] row) {
        String billNo = col(row, 0);
        Op op = new Op(custId, "0008", billNo, null);
        if (billNo.isEmpty()) {
            op.fail("22", "电子票据号码为空");
        } else if (pendingOn(billNo) != null) {
            op.fail("22", "票据存在未应答的申请：" + billNo);
        } else {
            Note note = note(billNo);
            note.amount = col(row, 1);
            Application app = newApplication(custId, "20", note,
                    new Party(col(row, 7), col(row, 8), col(row, 9)), null, col(row, 5));
            app.appointment = col(row, 2).isEmpty();
            if (app.appointment) {
                note.status = "200001";
            } else {
                app.state = SIGNED;
                note.status = "200006";
                note.history.add(new Side("20", null, app.applicant, "承兑人已付款", today()));
            }
            op.app = app;
        }
        ops.add(op);
        return op;
    }

    // ------------------------------------------------------------------ answers

    /**
     * 6WH014 签收/驳回 one note.
     */
    private String[] signin(Element in, Element out) {
        Op op = answer(text(in, "BkListNo1"), text(in, "BkType1"), text(in, "BkAcctNo1"), text(in, "BkType2"),
                text(in, "BkOldPlatDate"), text(in, "BkOldSeq"), text(in, "BkDetail2"));
        if (!"00".equals(op.flag2)) {
            return new String[]{"YBLECDA14001", op.sumry};
        }
        add(out, "BkListNo1", op.seq);
        return ok("应答已提交");
    }

    /**
     * 6WH022 批量签收: one answer per file row (票号|名称|账号|行号|回复标记|原平台日期|原平台流水|备注|).
     */
    private String[] signinBatch(Element in, Element out) {
        List<String[]> rows = new ArrayList<>();
        String[] check = readFile(in, rows);
        if (check != null) {
            return check;
        }
        String batchNo = nextSerial("Q");
        List<Op> batch = new ArrayList<>();
        for (String[] row : rows) {
            batch.add(answer(col(row, 0), null, col(row, 2), col(row, 4), col(row, 5), col(row, 6), col(row, 7)));
        }
        batches.put(batchNo, batch);
        add(out, "BkListNo1", batchNo);
        return ok("批量应答已受理");
    }

    private Op answer(String billNo, String replyFlag, String account, String operation, String refDate,
                      String refSeq, String remark) {
        Application app = null;
        for (Application a : applications) {
            if (a.billNo.equals(billNo) && a.seq.equals(refSeq) && a.date.equals(refDate) && PENDING.equals(a.state)
                    && a.addressee != null && a.addressee.accNo.equals(account)) {
                app = a;
            }
        }
        Op op = new Op(app == null ? "" : app.custId, "0002", billNo, null);
        op.replyFlag = replyFlag == null ? (app == null ? "" : bankType(app.type)) : replyFlag;
        op.seq = nextSerial("R");
        if (app == null) {
            op.fail("22", "未找到待应答的原申请：" + billNo + "/" + refSeq);
        } else if (replyFlag != null && !replyFlag.equals(bankType(app.type))) {
            op.fail("22", "回复标记" + replyFlag + "与原申请业务不符");
        } else {
            Note note = notes.get(billNo);
            if ("SU01".equals(operation)) {
                app.state = REJECTED;
                note.status = app.statusBefore;
            } else {
                app.state = SIGNED;
                note.status = app.type + "0006";
            }
            note.history.add(new Side(app.type, app.addressee, app.applicant,
                    "SU01".equals(operation) ? "驳回：" + remark : "签收：" + remark, today()));
            op.flag2 = "00";
            op.flag1 = note.status;
            op.sumry = "SU01".equals(operation) ? "已驳回" : "已签收";
            op.cnaps6 = app.applicant == null ? "" : app.applicant.cnaps;
        }
        ops.add(op);
        return op;
    }

    /**
     * 6WH015 撤销: withdraws a pending application of this customer named by its platform date
     * and serial.
     */
    private String[] cancel(String custId, Element in, Element out) {
        String billNo = text(in, "BkListNo1");
        Application app = null;
        for (Application a : applications) {
            if (a.billNo.equals(billNo) && a.custId.equals(custId) && PENDING.equals(a.state)
                    && a.seq.equals(text(in, "BkOldSeq")) && a.date.equals(text(in, "BkOldPlatDate"))) {
                app = a;
            }
        }
        Op op = new Op(custId, "0016", billNo, null);
        ops.add(op);
        if (app == null) {
            op.fail("22", "未找到可撤销的原申请");
            return new String[]{"YBLECDA15001", "未找到可撤销的原申请：" + billNo};
        }
        app.state = REVOKED;
        Note note = notes.get(billNo);
        note.status = app.statusBefore;
        note.history.add(new Side(app.type, null, null, "申请已撤回：" + text(in, "BkDetail2"), today()));
        op.flag2 = "00";
        op.flag1 = note.status;
        op.sumry = "申请已撤回";
        op.seq = nextSerial("C");
        add(out, "BkListNo1", op.seq);
        return ok("撤销已受理");
    }

    // ------------------------------------------------------------------ queries

    /**
     * 6WH026 结果查询 by business type BkType2 (0002 应答, 0007 解质押, 0008 提示付款, 0016 撤销),
     * for one note when BkListNo1 is given.
     */
    private String[] results(String custId, Element in, Element out) {
        String kind = text(in, "BkType2");
        String billNo = text(in, "BkListNo1");
        String replyFlag = text(in, "BkType1");
        List<Element> rows = new ArrayList<>();
        for (Op op : ops) {
            if (op.kind.equals(kind) && (op.custId.isEmpty() || op.custId.equals(custId))
                    && (billNo.isEmpty() || billNo.equals(op.billNo))
                    && (replyFlag.isEmpty() || !"0002".equals(kind) || replyFlag.equals(op.replyFlag))) {
                rows.add(op.toDetail());
            }
        }
        return list(rows, in, out);
    }

    /**
     * 6WH027: pending applications of this customer on the note.
     */
    private String[] revocable(String custId, Element in, Element out) {
        String billNo = text(in, "BkListNo1");
        String account = text(in, "BkAcctNo1");
        List<Element> rows = new ArrayList<>();
        for (Application app : applications) {
            if (app.billNo.equals(billNo) && app.custId.equals(custId) && PENDING.equals(app.state)
                    && (app.applicant == null || app.applicant.accNo.isEmpty() || app.applicant.accNo.equals(account)
                    || account.isEmpty())) {
                Element detail = new Element("DETAILINFO");
                add(detail, "BkListNo1", app.billNo);
                add(detail, "BkType1", bankType(app.type));
                add(detail, "BkOldPlatDate", app.date);
                add(detail, "BkOldSeq", app.seq);
                rows.add(detail);
            }
        }
        return list(rows, in, out);
    }

    /**
     * 6WH028 待应答查询: pending applications of the business type BkType2 that name the account
     * to answer them (BkAcctNo7).
     */
    private String[] awaitingReply(Element in, Element out) {
        String type = text(in, "BkType2");
        List<Element> rows = new ArrayList<>();
        for (Application app : applications) {
            if (PENDING.equals(app.state) && app.addressee != null && !app.addressee.accNo.isEmpty()
                    && bankType(app.type).equals(type)) {
                Note note = notes.get(app.billNo);
                Element d = new Element("DETAILINFO");
                add(d, "BkListNo1", app.billNo);
                addParty(d, "6", app.applicant);
                add(d, "BkDetail1", app.remark);
                add(d, "BkOldSeq", app.seq);
                add(d, "BkOldPlatDate", app.date);
                addParty(d, "2", app.addressee);
                addParty(d, "1", null);
                addParty(d, "3", null);
                add(d, "BkAmt1", note.amount);
                add(d, "Bk8Date1", "");
                add(d, "Bk8Date2", "");
                add(d, "BkType3", "");
                add(d, "BkFlag1", note.status);
                add(d, "BkAcctNo7", app.addressee.accNo);
                rows.add(d);
            }
        }
        return list(rows, in, out);
    }

    /**
     * 6WH042: presentments booked (预约) on a day between Bk8Date1 and Bk8Date2 and still pending.
     */
    private String[] appointments(String custId, Element in, Element out) {
        String from = text(in, "Bk8Date1");
        String to = text(in, "Bk8Date2");
        List<Element> rows = new ArrayList<>();
        for (Application app : applications) {
            if (app.appointment && PENDING.equals(app.state) && app.custId.equals(custId)
                    && app.date.compareTo(from) >= 0 && app.date.compareTo(to) <= 0) {
                Element d = new Element("DETAILINFO");
                add(d, "BkListNo1", app.billNo);
                add(d, "BkAmt1", notes.get(app.billNo).amount);
                add(d, "Bk8Date1", app.date);
                rows.add(d);
            }
        }
        return list(rows, in, out);
    }

    /**
     * 6WH048: the rows of a batch.
     */
    private String[] batchResult(Element in, Element out) {
        List<Op> batch = batches.get(text(in, "BkListNo1"));
        if (batch == null) {
            return new String[]{"YBLECDA48001", "批次不存在：" + text(in, "BkListNo1")};
        }
        List<Element> rows = new ArrayList<>();
        for (Op op : batch) {
            rows.add(op.toDetail());
        }
        return list(rows, in, out);
    }

    /**
     * 6WH029: one row per business done on the note here.
     */
    private String[] history(Element in, Element out) {
        Note note = notes.get(text(in, "BkListNo1"));
        List<Element> rows = new ArrayList<>();
        if (note != null) {
            for (Side side : note.history) {
                Element d = new Element("DETAILINFO");
                add(d, "BkType1", side.businessCode);
                add(d, "Bk60Name1", side.initiator == null ? "" : side.initiator.name);
                add(d, "BkAcctNo1", side.initiator == null ? "" : side.initiator.accNo);
                add(d, "Bk60Name2", side.opponent == null ? "" : side.opponent.name);
                add(d, "BkAcctNo2", side.opponent == null ? "" : side.opponent.accNo);
                add(d, "BkType3", "");
                add(d, "Bk8Date1", side.date);
                add(d, "BkSumry", side.remark);
                rows.add(d);
            }
        }
        return list(rows, in, out);
    }

    /**
     * 6WH050 贴现试算: interest = amount x annual rate x days / 360 from Bk10Date1 to the due date
     * Bk10Date2; BkType2 2 means the rate is monthly in per mille, otherwise annual in percent.
     * BkAmt3 is the amount paid out, BkAmt4 the interest.
     */
    private String[] discount(Element in, Element out) {
        List<Element> rows = new ArrayList<>();
        for (Object o : in.getChildren("LIST")) {
            Element item = (Element) o;
            BigDecimal amount;
            BigDecimal rate;
            LocalDate start;
            LocalDate due;
            try {
                amount = new BigDecimal(text(item, "BkAmt1"));
                rate = new BigDecimal(text(item, "BkRate1"));
                start = parseDay(text(item, "Bk10Date1"));
                due = parseDay(text(item, "Bk10Date2"));
            } catch (RuntimeException e) {
                return new String[]{"YBLECDA50001", "试算要素不正确：" + e.getMessage()};
            }
            if (!due.isAfter(start)) {
                return new String[]{"YBLECDA50002", "到期日" + text(item, "Bk10Date2") + "不晚于贴现日"};
            }
            BigDecimal annualPercent = "2".equals(text(item, "BkType2"))
                    ? rate.multiply(new BigDecimal("1.2")) : rate;
            long days = ChronoUnit.DAYS.between(start, due);
            BigDecimal interest = amount.multiply(annualPercent).multiply(BigDecimal.valueOf(days))
                    .divide(new BigDecimal("36000"), 2, RoundingMode.HALF_UP);
            Element d = new Element("DETAILINFO");
            add(d, "BkListNo1", text(item, "BkListNo1"));
            add(d, "BkAmt1", amount.toPlainString());
            add(d, "BkAmt3", amount.subtract(interest).toPlainString());
            add(d, "BkAmt4", interest.toPlainString());
            add(d, "BkNum1", String.valueOf(days));
            rows.add(d);
        }
        return list(rows, in, out);
    }

    /**
     * Writes BkTotNum and the page PAGE (PAGE_SIZE rows, 200 by default) of rows.
     */
    private String[] list(List<Element> rows, Element in, Element out) {
        int page = parseInt(text(in, "PAGE"), 1);
        int size = parseInt(text(in, "PAGE_SIZE"), 200);
        add(out, "BkTotNum", String.valueOf(rows.size()));
        Element list = new Element("DETAILLIST");
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            list.addContent(rows.get(i));
        }
        out.addContent(list);
        return ok("交易成功");
    }

    // ------------------------------------------------------------------ helpers

    private String[] readFile(Element in, List<String[]> rows) {
        String fileName = text(in, "BkFileName");
        byte[] content = files.get(fileName);
        if (content == null) {
            return new String[]{"YBLFILE00002", "未收到批量文件：" + fileName};
        }
        String md5 = md5Hex(content);
        if (!md5.equalsIgnoreCase(text(in, "BkDetail1"))) {
            return new String[]{"YBLFILE00003", "批量文件摘要不符：收到文件的MD5为" + md5};
        }
        for (String line : new String(content, DEFAULT_CHARSET).split("\r\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        if (rows.size() != parseInt(text(in, "BkNum1"), -1)) {
            return new String[]{"YBLFILE00004", "批量文件笔数" + rows.size() + "与报文笔数" + text(in, "BkNum1") + "不符"};
        }
        return null;
    }

    private Application pendingOn(String billNo) {
        for (Application app : applications) {
            if (app.billNo.equals(billNo) && PENDING.equals(app.state)) {
                return app;
            }
        }
        return null;
    }

    private Note note(String billNo) {
        return notes.computeIfAbsent(billNo, Note::new);
    }

    private Application newApplication(String custId, String type, Note note, Party applicant, Party addressee,
                                       String remark) {
        Application app = new Application();
        app.custId = custId;
        app.type = type;
        app.billNo = note.billNo;
        app.applicant = applicant;
        app.addressee = addressee;
        app.remark = remark;
        app.statusBefore = note.status;
        app.date = today();
        app.seq = nextSerial("E");
        applications.add(app);
        note.history.add(new Side(type, applicant, addressee, remark, app.date));
        return app;
    }

    /**
     * The bank's code for a business type, the one 6WH028 is queried with.
     */
    private static String bankType(String type) {
        switch (type) {
            case "03":
                return "0003";
            case "10":
                return "0004";
            case "11":
                return "11";
            case "18":
            case "19":
                return "0001";
            case "20":
                return "6";
            default:
                return "0002";
        }
    }

    private static void addParty(Element grp, String index, Party party) {
        add(grp, "Bk60Name" + index, party == null ? "" : party.name);
        add(grp, "BkAcctNo" + index, party == null ? "" : party.accNo);
        add(grp, "BkBrchNo" + index, party == null ? "" : party.cnaps);
    }

    private static LocalDate parseDay(String day) {
        String digits = day.replace("-", "");
        return LocalDate.parse(digits, DAY);
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private String nextSerial(String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss"))
                + String.format("%05d", serial.getAndIncrement());
    }

    private static String today() {
        return LocalDate.now(BANK_ZONE).format(DAY);
    }

    private static String[] ok(String msg) {
        return new String[]{"000000", msg};
    }

    private static String col(String[] cols, int index) {
        return index < cols.length ? cols[index].trim() : "";
    }

    private static String text(Element element, String name) {
        String text = element.getChildTextTrim(name);
        return text == null ? "" : text;
    }

    private static void add(Element parent, String name, String value) {
        Element child = new Element(name);
        child.setText(value == null ? "" : value);
        parent.addContent(child);
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Charset declaredCharset(byte[] body) {
        String head = new String(body, 0, Math.min(body.length, 200), StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("encoding\\s*=\\s*[\"']([A-Za-z0-9_\\-]+)[\"']").matcher(head);
        try {
            return m.find() ? Charset.forName(m.group(1)) : DEFAULT_CHARSET;
        } catch (Exception e) {
            return DEFAULT_CHARSET;
        }
    }

    private static void reply(HttpExchange exchange, Element root, Charset charset) throws IOException {
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat().setEncoding(charset.name()));
        byte[] bytes = outputter.outputString(new Document(root)).getBytes(charset);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + charset.name());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static final class Party {
        final String name;
        final String accNo;
        final String cnaps;

        Party(String name, String accNo, String cnaps) {
            this.name = name;
            this.accNo = accNo;
            this.cnaps = cnaps;
        }
    }

    private static final class Side {
        final String businessCode;
        final Party initiator;
        final Party opponent;
        final String remark;
        final String date;

        Side(String businessCode, Party initiator, Party opponent, String remark, String date) {
            this.businessCode = businessCode;
            this.initiator = initiator;
            this.opponent = opponent;
            this.remark = remark;
            this.date = date;
        }
    }

    private static final class Note {
        final String billNo;
        String draftType = "AC01";
        String amount = "";
        String status = "";
        final List<Side> history = new ArrayList<>();

        Note(String billNo) {
            this.billNo = billNo;
        }
    }

    private static final class Application {
        String custId;
        String type;
        String billNo;
        Party applicant;
        Party addressee;
        String remark;
        String statusBefore;
        String date;
        String seq;
        boolean appointment;
        String state = PENDING;
    }

    /**
     * One submitted business as the result queries report it; for an application its flags follow
     * the application's state at query time.
     */
    private static final class Op {
        final String custId;
        final String kind;
        final String billNo;
        Application app;
        String replyFlag = "";
        String seq = "";
        String flag2 = "";
        String flag1 = "";
        String sumry = "";
        String cnaps6 = "";

        Op(String custId, String kind, String billNo, Application app) {
            this.custId = custId;
            this.kind = kind;
            this.billNo = billNo;
            this.app = app;
        }

        void fail(String flag2, String sumry) {
            this.flag2 = flag2;
            this.sumry = sumry;
        }

        Element toDetail() {
            String f2 = flag2;
            String f1 = flag1;
            String s = sumry;
            if (app != null) {
                switch (app.state) {
                    case PENDING:
                        f2 = "04";
                        f1 = app.type + "0001";
                        s = app.appointment ? "已预约提示付款，" : "";
                        break;
                    case SIGNED:
                        f2 = "00";
                        f1 = app.type + "0006";
                        s = "已签收";
                        break;
                    case REJECTED:
                        f2 = "07";
                        f1 = app.statusBefore;
                        s = "对方已驳回";
                        break;
                    default:
                        f2 = "03";
                        f1 = app.statusBefore;
                        s = "申请已撤回";
                }
            }
            Element d = new Element("DETAILINFO");
            add(d, "BkListNo1", billNo);
            add(d, "BkFlag2", f2);
            add(d, "BkFlag1", f1);
            add(d, "BkSumry", s);
            add(d, "BkBrchNo6", app == null ? cnaps6 : (app.applicant == null ? "" : app.applicant.cnaps));
            return d;
        }
    }
}
