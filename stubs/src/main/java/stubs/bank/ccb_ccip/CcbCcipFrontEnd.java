// Stands in for the CCB_CCIP bank front-end (an outside server): see the class comment.
package stubs.bank.ccb_ccip;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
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
import java.util.ArrayList;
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
 * Stands in for the bank's front-end: the front-end machine of the CCB_CCIP bank version
 * (建行企业现金管理直联版) that the login settings ip, exchangePort and frontProxy_Port name.
 * <p>
 * Two HTTP ports, both on 127.0.0.1:
 * <ul>
 * <li>the exchange port takes the plug-in's {@code Transaction} XML and answers with the front-end
 * envelope the plug-in's {@code CommonParser} reads: a status line {@code code|message|} (0000 =
 * the front-end passed the message on), then the bank's {@code Transaction} XML whose
 * {@code Transaction_Header} carries {@code RESP_CODE}/{@code RESP_MSG} (000000 = accepted) and
 * {@code TOTAL_PAGE}, and whose {@code Transaction_Body/response} carries the data;</li>
 * <li>the file port takes the business files ({@code POST}, file name in the {@code fileName}
 * header, content in GBK) and answers {@code 0000|上传成功|}. A submit that names a file is checked
 * against what was received here: the file must exist and its MD5 must equal {@code Msg_Smy} and
 * {@code BkDetail1}.</li>
 * </ul>
 * Every answer is built from the request and from what was submitted before (kept in memory):
 * P1ECDS221 registers the notes of the uploaded file (status 010004), P1ECDS222 accepts registered
 * notes (020006), P1ECDS224 delivers accepted notes to the payee (030006); each submit returns a
 * batch number that P1ECDS277 reports on; P1ECDS254 lists the registrations of a day, P1ECDS256 the
 * notes held for an account, P1ECDS257 a note's history.
 */
public class CcbCcipFrontEnd {

    public static final String BANK_VERSION_ID = "CCB_CCIP";
    public static final int DEFAULT_PORT = 18003;
    public static final int DEFAULT_FILE_PORT = 18103;
    private static final Charset FILE_CHARSET = Charset.forName("GBK");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** The bank's calendar day is the day at UTC+8, whatever zone this JVM runs in. */
    private static final ZoneId BANK_ZONE = ZoneId.of("Asia/Shanghai");
    private static final int PAGE_SIZE = 200;

    private final HttpServer server;
    private final HttpServer fileServer;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Note> notes = new LinkedHashMap<>();
    private final Map<String, List<Row>> batches = new LinkedHashMap<>();
    private final AtomicLong serial = new AtomicLong(1);

    /**
     * Listens at once on {@code port} for messages and on a file port: a free one when port is 0,
     * otherwise the system property {@code CCB_CCIP.filePort} or 18103.
     */
    public CcbCcipFrontEnd(int port) throws IOException {
        this(port, port == 0 ? 0 : Integer.getInteger(BANK_VERSION_ID + ".filePort", DEFAULT_FILE_PORT));
    }

    public CcbCcipFrontEnd(int port, int filePort) throws IOException {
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
        CcbCcipFrontEnd frontEnd = new CcbCcipFrontEnd(Integer.getInteger(BANK_VERSION_ID + ".port", DEFAULT_PORT));
        System.out.println(BANK_VERSION_ID + " front-end stand-in on 127.0.0.1:" + frontEnd.getPort()
                + ", file port " + frontEnd.getFilePort());
    }

    // ------------------------------------------------------------------ file port

    private void handleFile(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String fileName = exchange.getRequestHeaders().getFirst("fileName");
        String answer;
        if (fileName == null || fileName.trim().isEmpty()) {
            answer = "9001|未指定文件名|";
        } else {
            files.put(fileName.trim(), body);
            answer = "0000|上传成功|";
        }
        reply(exchange, answer.getBytes(FILE_CHARSET), FILE_CHARSET);
    }

    // ------------------------------------------------------------------ message port

    private void handleMessage(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Charset charset = declaredCharset(body);
        String answer;
        try {
            Element root = new SAXBuilder().build(new ByteArrayInputStream(body)).getRootElement();
            Element header = root.getChild("Transaction_Header");
            Element body1 = root.getChild("Transaction_Body");
            Element request = body1 == null ? null : body1.getChild("request");
            if (header == null || request == null) {
                answer = "9002|报文缺少 Transaction_Header 或 Transaction_Body/request|";
            } else {
                answer = "0000|交易成功|\n" + bankAnswer(header, request, charset);
            }
        } catch (Exception e) {
            answer = "9003|前置机无法解析请求报文：" + e.getMessage() + "|";
        }
        reply(exchange, answer.getBytes(charset), charset);
    }

    private synchronized String bankAnswer(Element header, Element request, Charset charset) {
        String txCode = text(header, "TX_CODE");
        Element response = new Element("response");
        Result result;
        switch (txCode) {
            case "P1ECDS221":
                result = register(header, request, response);
                break;
            case "P1ECDS222":
                result = apply(header, request, response, "010004", "020006", "提示承兑", "02");
                break;
            case "P1ECDS224":
                result = apply(header, request, response, "020006", "030006", "提示收票", "03");
                break;
            case "P1ECDS277":
                result = batchResult(request, response);
                break;
            case "P1ECDS254":
                result = registrations(header, request, response);
                break;
            case "P1ECDS256":
                result = operableNotes(header, request, response);
                break;
            case "P1ECDS257":
                result = history(request, response);
                break;
            default:
                result = Result.fail("E0001", "不支持的交易码：" + txCode);
        }
        Element root = new Element("Transaction");
        Element rspHeader = new Element("Transaction_Header");
        add(rspHeader, "TX_CODE", txCode);
        add(rspHeader, "REQ_SEQ_NO", text(header, "REQ_SEQ_NO"));
        add(rspHeader, "RESP_CODE", result.code);
        add(rspHeader, "RESP_MSG", result.msg);
        add(rspHeader, "TOTAL_PAGE", String.valueOf(result.totalPage));
        root.addContent(rspHeader);
        Element rspBody = new Element("Transaction_Body");
        rspBody.addContent(response);
        root.addContent(rspBody);
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat().setEncoding(charset.name()));
        return outputter.outputString(new Document(root));
    }

    /**
     * P1ECDS221 出票申请. AC02 files carry every party of the note and the bank numbers it; the
     * other layout names the note (column 1) and its contract number (column 2).
     */
    private Result register(Element header, Element request, Element response) {
        String draftType = text(request, "BkType2");
        List<String[]> rows = new ArrayList<>();
        Result check = readFile(request, rows);
        if (check != null) {
            return check;
        }
        String batchNo = nextSerial("B");
        List<Row> batch = new ArrayList<>();
        for (String[] cols : rows) {
            Note note = new Note();
            note.draftType = draftType;
            note.custId = text(header, "CUST_ID");
            note.registerDate = today();
            if ("AC02".equals(draftType)) {
                note.billNo = "2" + nextDigits(29);
                note.amount = col(cols, 1);
                note.issueDate = col(cols, 2);
                note.dueDate = col(cols, 3);
                note.transferFlag = col(cols, 4);
                note.drawer = new Party(col(cols, 5), col(cols, 6), col(cols, 7));
                note.explanation = col(cols, 13);
                note.acceptor = new Party(col(cols, 14), col(cols, 15), col(cols, 16));
                note.payee = new Party(col(cols, 18), col(cols, 19), col(cols, 20));
            } else {
                note.billNo = col(cols, 0);
                note.clientNo = note.billNo;
                note.contractNo = col(cols, 1);
                note.issueDate = col(cols, 4);
                note.dueDate = col(cols, 5);
                note.explanation = col(cols, 6);
                note.transferFlag = col(cols, 7);
            }
            Row row = new Row(note.billNo);
            if (note.billNo.isEmpty() || "null".equals(note.billNo)) {
                row.fail("22", "电子票据号码为空");
            } else if (notes.containsKey(note.billNo)) {
                row.fail("03", "票据已登记");
                row.flag1 = notes.get(note.billNo).status;
            } else {
                note.status = "010004";
                note.flag2 = "00";
                note.history.add(new Side("01", note.drawer, note.payee, note.transferFlag, note.explanation));
                notes.put(note.billNo, note);
                row.flag2 = "00";
                row.flag1 = note.status;
                row.sumry = "出票已登记";
            }
            batch.add(row);
        }
        batches.put(batchNo, batch);
        add(response, "BkListNo1", batchNo);
        add(response, "BkNum1", String.valueOf(batch.size()));
        return Result.ok("出票申请已受理");
    }

    /**
     * P1ECDS222 / P1ECDS224: each note of the file (column 1) moves from {@code from} to
     * {@code to}; a note unknown here or in another status fails with 03.
     */
    private Result apply(Element header, Element request, Element response, String from, String to,
                         String bizName, String businessCode) {
        List<String[]> rows = new ArrayList<>();
        Result check = readFile(request, rows);
        if (check != null) {
            return check;
        }
        String batchNo = nextSerial("B");
        List<Row> batch = new ArrayList<>();
        for (String[] cols : rows) {
            String billNo = col(cols, 0);
            Row row = new Row(billNo);
            Note note = notes.get(billNo);
            if (note == null) {
                row.fail("22", "票据不存在：" + billNo);
            } else if (!from.equals(note.status)) {
                row.fail("03", "票据状态" + note.status + "不能" + bizName);
                row.flag1 = note.status;
            } else {
                note.status = to;
                note.flag2 = "00";
                Party opponent = "02".equals(businessCode) ? note.acceptor : note.payee;
                note.history.add(new Side(businessCode, note.drawer, opponent, note.transferFlag, col(cols, 1)));
                row.flag2 = "00";
                row.flag1 = to;
                row.sumry = bizName + "已签收";
            }
            batch.add(row);
        }
        batches.put(batchNo, batch);
        add(response, "BkListNo1", batchNo);
        add(response, "BkNum1", String.valueOf(batch.size()));
        return Result.ok(bizName + "已受理");
    }

    /**
     * Reads the file named in FILE_LIST_PACK; null when it was received and its MD5 matches.
     */
    private Result readFile(Element request, List<String[]> rows) {
        Element pack = request.getChild("FILE_LIST_PACK");
        Element info = pack == null ? null : pack.getChild("FILE_INFO");
        if (info == null) {
            return Result.fail("E1001", "请求缺少 FILE_LIST_PACK/FILE_INFO");
        }
        String fileName = text(info, "FILE_NAME");
        byte[] content = files.get(fileName);
        if (content == null) {
            return Result.fail("E1002", "前置机未收到文件：" + fileName);
        }
        String md5 = md5Hex(content);
        if (!md5.equalsIgnoreCase(text(info, "Msg_Smy")) || !md5.equalsIgnoreCase(text(request, "BkDetail1"))) {
            return Result.fail("E1003", "文件摘要不符：收到文件的MD5为" + md5);
        }
        for (String line : new String(content, FILE_CHARSET).split("\r\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        if (rows.isEmpty()) {
            return Result.fail("E1004", "文件中没有明细：" + fileName);
        }
        return null;
    }

    /**
     * P1ECDS277: the rows of a batch, with the note status as it is now.
     */
    private Result batchResult(Element request, Element response) {
        String batchNo = text(request, "BkListNo1");
        List<Row> batch = batches.get(batchNo);
        if (batch == null) {
            return Result.fail("E2001", "批次不存在：" + batchNo);
        }
        for (Row row : batch) {
            Element grp = new Element("Bkplmxcx_GRP");
            add(grp, "BkListNo1", row.billNo);
            add(grp, "BkFlag2", row.flag2);
            add(grp, "BkFlag1", row.flag1);
            add(grp, "BkSumry", row.sumry);
            response.addContent(grp);
        }
        return Result.ok("查询成功");
    }

    /**
     * P1ECDS254: notes registered by this customer between the two dates, of the draft type, under
     * the contract number when one is given, for the account when the note names its drawer.
     */
    private Result registrations(Element header, Element request, Element response) {
        String draftType = text(request, "BkType1");
        String from = text(request, "Bk8Date1");
        String to = text(request, "Bk8Date2");
        String contractNo = text(request, "BkListNo2");
        String account = queryAccount(request);
        for (Note note : notes.values()) {
            if (!note.custId.equals(text(header, "CUST_ID")) || !draftType.equals(note.draftType)
                    || note.registerDate.compareTo(from) < 0 || note.registerDate.compareTo(to) > 0
                    || (!contractNo.isEmpty() && !contractNo.equals(note.contractNo))
                    || (note.drawer != null && !note.drawer.accNo.equals(account))) {
                continue;
            }
            Element grp = new Element("Bkplmxcx_GRP");
            add(grp, "BkListNo1", note.billNo);
            add(grp, "BkListNo5", note.clientNo);
            add(grp, "BkFlag2", note.flag2);
            add(grp, "BkFlag1", note.status);
            add(grp, "BkDetail3", statusName(note.status));
            response.addContent(grp);
        }
        return Result.ok("查询成功");
    }

    /**
     * P1ECDS256: notes of the draft type whose status belongs to the queried business and that the
     * account is a party of (notes that name no party count for the customer that submitted them).
     */
    private Result operableNotes(Element header, Element request, Element response) {
        Map<String, String> families = new LinkedHashMap<>();
        families.put("0003", "03");
        families.put("0004", "10");
        families.put("0006", "19");
        families.put("0007", "18");
        families.put("0008", "20");
        String family = families.get(text(request, "BkType2"));
        if (family == null) {
            return Result.fail("E3001", "不支持的查询类型：" + text(request, "BkType2"));
        }
        String draftType = text(request, "BkType1");
        String account = queryAccount(request);
        List<Note> found = new ArrayList<>();
        for (Note note : notes.values()) {
            boolean party = note.drawer == null ? note.custId.equals(text(header, "CUST_ID"))
                    : account.equals(note.drawer.accNo) || account.equals(note.payee.accNo) || account.equals(note.acceptor.accNo);
            if (party && draftType.equals(note.draftType) && note.status.startsWith(family)) {
                found.add(note);
            }
        }
        for (Note note : found.subList(0, Math.min(PAGE_SIZE, found.size()))) {
            Side last = note.history.get(note.history.size() - 1);
            Element grp = new Element("BkDqs_GRP");
            add(grp, "BkListNo1", note.billNo);
            addParty(grp, "6", last.initiator);
            add(grp, "BkDetail1", note.explanation);
            add(grp, "BkOldSeq", last.seq);
            add(grp, "BkOldPlatDate", last.date);
            addParty(grp, "2", note.payee);
            addParty(grp, "1", note.drawer);
            addParty(grp, "3", note.acceptor);
            add(grp, "BkAmt1", note.amount);
            add(grp, "Bk8Date1", note.issueDate);
            add(grp, "Bk8Date2", note.dueDate);
            add(grp, "BkType3", note.transferFlag);
            add(grp, "BkFlag1", note.status);
            response.addContent(grp);
        }
        Result result = Result.ok("查询成功");
        result.totalPage = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return result;
    }

    /**
     * P1ECDS257: one row per business done on the note here.
     */
    private Result history(Element request, Element response) {
        Note note = notes.get(text(request, "BkListNo1"));
        if (note != null) {
            for (Side side : note.history) {
                Element grp = new Element("Bkbmxx_GRP");
                add(grp, "BkType1", side.businessCode);
                add(grp, "Bk60Name1", side.initiator == null ? "" : side.initiator.name);
                add(grp, "BkAcctNo1", side.initiator == null ? "" : side.initiator.accNo);
                add(grp, "Bk60Name2", side.opponent == null ? "" : side.opponent.name);
                add(grp, "BkAcctNo2", side.opponent == null ? "" : side.opponent.accNo);
                add(grp, "BkType3", side.transferFlag);
                add(grp, "Bk8Date1", side.date);
                add(grp, "BkSumry", side.remark);
                response.addContent(grp);
            }
        }
        return Result.ok("查询成功");
    }

    // ------------------------------------------------------------------ helpers

    private static String queryAccount(Element request) {
        Element grp = request.getChild("BkAcctQuery_GRP");
        return grp == null ? "" : text(grp, "BkEcdQueryAcct");
    }

    private static void addParty(Element grp, String index, Party party) {
        add(grp, "Bk60Name" + index, party == null ? "" : party.name);
        add(grp, "BkAcctNo" + index, party == null ? "" : party.accNo);
        add(grp, "BkBrchNo" + index, party == null ? "" : party.cnaps);
    }

    private static String statusName(String status) {
        switch (status) {
            case "010004":
                return "出票已登记";
            case "020006":
                return "提示承兑已签收";
            case "030006":
                return "提示收票已签收";
            default:
                return status;
        }
    }

    private String nextSerial(String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%06d", serial.getAndIncrement());
    }

    private String nextDigits(int length) {
        String digits = today() + String.format("%021d", serial.getAndIncrement());
        return digits.substring(digits.length() - length);
    }

    private static String today() {
        return LocalDate.now(BANK_ZONE).format(DAY);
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
            return m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
        } catch (Exception e) {
            return StandardCharsets.UTF_8;
        }
    }

    private static void reply(HttpExchange exchange, byte[] bytes, Charset charset) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=" + charset.name());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static final class Result {
        String code;
        String msg;
        int totalPage = 1;

        static Result ok(String msg) {
            Result r = new Result();
            r.code = "000000";
            r.msg = msg;
            return r;
        }

        static Result fail(String code, String msg) {
            Result r = new Result();
            r.code = code;
            r.msg = msg;
            return r;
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

    private final class Side {
        final String businessCode;
        final Party initiator;
        final Party opponent;
        final String transferFlag;
        final String remark;
        final String date = today();
        final String seq = nextSerial("S");

        Side(String businessCode, Party initiator, Party opponent, String transferFlag, String remark) {
            this.businessCode = businessCode;
            this.initiator = initiator;
            this.opponent = opponent;
            this.transferFlag = transferFlag;
            this.remark = remark;
        }
    }

    private static final class Note {
        String billNo;
        String clientNo = "";
        String draftType;
        String custId;
        String registerDate;
        String contractNo = "";
        String amount = "";
        String issueDate;
        String dueDate;
        String transferFlag;
        String explanation;
        Party drawer;
        Party acceptor;
        Party payee;
        String status;
        String flag2;
        final List<Side> history = new ArrayList<>();
    }

    private static final class Row {
        final String billNo;
        String flag2;
        String flag1 = "";
        String sumry = "";

        Row(String billNo) {
            this.billNo = billNo;
        }

        void fail(String flag2, String sumry) {
            this.flag2 = flag2;
            this.sumry = sumry;
        }
    }
}
