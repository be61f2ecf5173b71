/*
 * Stands in for the bank's front-end: the CsiiProxy that bank version CEB_DC (光大银行直联版) talks to.
 * It is not the bank. It speaks the format that the plugin's own packers and parsers define
 * (005_dc, package kd.ebg.note.banks.ceb.dc), keeps every batch and bill it was sent in memory,
 * and answers from the request's values and from what was submitted before.
 *
 * Transport: HTTP POST to /ent/{transCode}.do?cifNo=..&userPassword=..&Sigdata=1, body an XML
 * message (Transaction/TransContent/ReqData) in the charset its declaration names (GBK); the
 * answer is Transaction/TransContent with ReturnCode/ReturnMsg and RespData or
 * BatchRespList/RespData, in the same charset.
 *
 * A bill that waits for the other side's signature (提示承兑, 提示收票, 背书, 贴现, 质押, 解除质押,
 * 提示付款 待签收) is signed by that side when the submitting account next looks the bill up through
 * a status query; the 待签收 list (b2e003068) and the 签收 request (b2e003069) let an account held
 * here sign or refuse for itself first.
 *
 * Start: java stubs.bank.ceb_dc.CebDcFrontEnd, port from -DCEB_DC.port (default 18005).
 */
package stubs.bank.ceb_dc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CebDcFrontEnd {

    private static final Logger logger = LoggerFactory.getLogger(CebDcFrontEnd.class);

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HHmmss");
    /** The bank's calendar day is the day at UTC+8, whatever zone this JVM runs in. */
    private static final ZoneId BANK_ZONE = ZoneId.of("Asia/Shanghai");
    private static final Pattern ENCODING = Pattern.compile("encoding\\s*=\\s*[\"']([A-Za-z0-9_\\-]+)[\"']");

    /** ReturnCode for a missing or malformed argument; the accept parser reads it as a definite reject. */
    static final String ARGS = "system.args";

    private final HttpServer server;
    private final Bank bank = new Bank();

    public CebDcFrontEnd(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ent/", this::handle);
        server.start();
        logger.info("光大银行直联版前置机模拟已启动，端口 {}", getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new CebDcFrontEnd(Integer.getInteger("CEB_DC.port", 18005));
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String charset = charsetOf(body);
        String path = exchange.getRequestURI().getPath();
        String code = path.substring("/ent/".length());
        if (code.endsWith(".do")) {
            code = code.substring(0, code.length() - 3);
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());

        Element reqData = null;
        Element systemHead = null;
        Answer answer;
        try {
            Element root = new SAXBuilder().build(new ByteArrayInputStream(body)).getRootElement();
            systemHead = root.getChild("SystemHead");
            Element content = root.getChild("TransContent");
            reqData = content == null ? null : content.getChild("ReqData");
            if (reqData == null) {
                throw new Reject(ARGS, "报文缺少TransContent/ReqData");
            }
            String cifNo = query.get("cifNo");
            // Only whether cifNo and userPassword are present is checked; any non-blank password
            // is accepted for any customer number. The bank's front-end authenticates the customer
            // with that password before it runs a transaction.
            if (isBlank(cifNo) || isBlank(query.get("userPassword"))) {
                throw new Reject("E0001", "客户号或登录密码为空");
            }
            String headCif = systemHead == null ? null : systemHead.getChildTextTrim("CifNo");
            if (!isBlank(headCif) && !headCif.equals(cifNo)) {
                throw new Reject("E0001", "报文客户号与登录客户号不符");
            }
            synchronized (bank) {
                answer = bank.process(code, new Req(reqData));
            }
        } catch (Reject r) {
            answer = Answer.error(r.code, r.getMessage());
        } catch (Exception e) {
            logger.error("前置机模拟处理 {} 异常", code, e);
            answer = Answer.error(ARGS, "报文解析失败:" + e.getMessage());
        }
        logger.info("{} -> {} {}", code, answer.code, answer.msg);

        byte[] out = render(code, systemHead, reqData, answer, charset);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + charset);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] render(String code, Element systemHead, Element reqData, Answer answer, String charset)
            throws IOException {
        Element root = new Element("Transaction");
        Element head = add(root, "SystemHead", null);
        add(head, "Language", "zh_CN");
        add(head, "Encoding", charset);
        add(head, "CifNo", systemHead == null ? "" : systemHead.getChildTextTrim("CifNo"));
        Element transHead = add(root, "TransHead", null);
        LocalDateTime now = LocalDateTime.now();
        add(transHead, "TransCode", code);
        add(transHead, "JnlDate", now.format(DAY));
        add(transHead, "JnlTime", now.format(TIME));
        Element content = add(root, "TransContent", null);
        add(content, "ReturnCode", answer.code);
        add(content, "ReturnMsg", answer.msg);
        if (answer.single != null) {
            Element data = add(content, "RespData", null);
            if (reqData != null) {
                add(data, "ClientPatchID", reqData.getChildTextTrim("ClientPatchID"));
            }
            answer.single.forEach((k, v) -> add(data, k, v));
        }
        if (answer.list != null) {
            Element list = add(content, "BatchRespList", null);
            for (Map<String, String> row : answer.list) {
                Element data = add(list, "RespData", null);
                row.forEach((k, v) -> add(data, k, v));
            }
        }
        Format format = Format.getPrettyFormat();
        format.setEncoding(charset);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new XMLOutputter(format).output(new Document(root), bytes);
        return bytes.toByteArray();
    }

    private static Element add(Element parent, String name, String text) {
        Element child = new Element(name);
        if (text != null) {
            child.setText(text);
        }
        parent.addContent(child);
        return child;
    }

    private static String charsetOf(byte[] body) {
        String start = new String(body, 0, Math.min(body.length, 120), StandardCharsets.ISO_8859_1);
        Matcher m = ENCODING.matcher(start);
        if (m.find() && Charset.isSupported(m.group(1))) {
            return m.group(1);
        }
        return "GBK";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ------------------------------------------------------------------ messages

    /** A request the front-end turns down with a ReturnCode other than 0000. */
    static class Reject extends RuntimeException {
        final String code;

        Reject(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The ReqData of one request. */
    static class Req {
        private final Element data;

        Req(Element data) {
            this.data = data;
        }

        String get(String name) {
            String text = data.getChildTextTrim(name);
            return text == null ? "" : text;
        }

        String need(String name) {
            String text = get(name);
            if (text.isEmpty()) {
                throw new Reject(ARGS, "必输项" + name + "为空");
            }
            return text;
        }

        int num(String name, int dflt) {
            String text = get(name);
            if (text.isEmpty()) {
                return dflt;
            }
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                throw new Reject(ARGS, name + "不是数字:" + text);
            }
        }

        LocalDate date(String name) {
            String text = need(name);
            try {
                return LocalDate.parse(text, DAY);
            } catch (RuntimeException e) {
                throw new Reject(ARGS, name + "日期格式应为yyyyMMdd:" + text);
            }
        }
    }

    static class Answer {
        String code = "0000";
        String msg = "交易成功";
        Map<String, String> single;
        List<Map<String, String>> list;

        static Answer error(String code, String msg) {
            Answer a = new Answer();
            a.code = code;
            a.msg = msg;
            return a;
        }

        static Answer one(Map<String, String> data) {
            Answer a = new Answer();
            a.single = data;
            return a;
        }

        static Answer rows(List<Map<String, String>> rows, Req req) {
            // StartNum counts from 1; QueryNum is the page size.
            int start = Math.max(req.num("StartNum", 1), 1);
            int size = req.num("QueryNum", 50);
            Answer a = new Answer();
            a.list = new ArrayList<>();
            for (int i = start - 1; i < rows.size() && a.list.size() < size; i++) {
                a.list.add(rows.get(i));
            }
            return a;
        }
    }

    // ------------------------------------------------------------------ state

    /** Status codes and the texts that go with them. */
    enum Status {
        A_01("出票已登记", "出票已登记", false),
        B_08("提示承兑待签收", "承兑待签收", true),
        B_02("提示承兑已签收", "承兑已签收", false),
        C_08("提示收票待签收", "交付待签收", true),
        C_02("提示收票已签收", "交付已签收", false),
        D_07("结束已作废", "票据已作废", false),
        E_08("背书待签收", "背书待签收", true),
        E_02("背书已签收", "背书已签收", false),
        F_08("买断式贴现待签收", "贴现待签收", true),
        F_02("买断式贴现已签收", "贴现已签收", false),
        O_08("质押待签收", "质押待签收", true),
        O_02("质押已签收", "质押已签收", false),
        P_08("质押解除待签收", "质押解除待签收", true),
        P_02("质押解除已签收", "质押解除已签收", false),
        R_08("提示付款待签收", "提示付款待签收", true),
        R_16("提示付款已签收", "提示付款已签收", false),
        R_22("提示付款已拒付", "提示付款已拒付", false);

        /** Text of the 待签收/持有 lists (b2e003068). */
        final String listText;
        /** Text of the issued-bill list (b2e003016). */
        final String billText;
        /** Waits for the other side's signature. */
        final boolean pending;

        Status(String listText, String billText, boolean pending) {
            this.listText = listText;
            this.billText = billText;
            this.pending = pending;
        }
    }

    /** Product numbers of the 签收/撤销 requests and the waiting status each one acts on. */
    private static final Map<String, Status> PRODUCT = new HashMap<>();

    static {
        PRODUCT.put("D02", Status.B_08);
        PRODUCT.put("D03", Status.C_08);
        PRODUCT.put("D04", Status.E_08);
        PRODUCT.put("D06", Status.P_08);
        PRODUCT.put("D07", Status.R_08);
    }

    static class Side {
        String busiType;
        String fromAcct;
        String toAcct;
        String isendo;
        String date;
    }

    static class Bill {
        String billId;
        String billNo;
        String billType;
        String amount;
        String remiDate;
        String dueDate;
        String isendo;
        String contractNo;
        String drawerAcct;
        String payeeAcct;
        String payeeBank;
        String payeeBankNo;
        String acptAcct;
        String acptBankNo;
        String acptBankName;
        String batchNo;
        String holder;
        Status status;
        /** Status and holder to return to when the waiting request is cancelled or refused. */
        Status prevStatus;
        /** Who sent the waiting request and who has to sign it. */
        String applicant;
        String counterparty;
        String presentDate;
        boolean delivered;
        /** Result of 提示收票: "1" waiting, "2" refused or cancelled, "3" signed. */
        String deliveryResult;
        String discountBatch;
        final Set<String> parties = new LinkedHashSet<>();
        final List<Side> sides = new ArrayList<>();
    }

    static class IssueBatch {
        String batchNo;
        String acNo;
        String billType;
        String isendo;
        String acptAcct;
        String acptName;
        String acptBankNo;
        String acptBankName;
        boolean committed;
        final List<Bill> bills = new ArrayList<>();
    }

    static class DiscountBatch {
        String batchNo;
        String acNo;
        String billType;
        String rate;
        String bankName;
        String bankNo;
        boolean committed;
        final List<Bill> bills = new ArrayList<>();
    }

    /** Everything submitted so far. Callers hold its monitor. */
    static class Bank {
        private final Map<String, IssueBatch> issueBatches = new HashMap<>();
        private final Map<String, DiscountBatch> discountBatches = new HashMap<>();
        private final Map<String, Bill> bills = new LinkedHashMap<>();
        private final Map<String, String> names = new HashMap<>();
        private long seq = System.currentTimeMillis() % 100000L * 1000L;

        Answer process(String code, Req req) {
            switch (code) {
                case "b2e003003": return addIssueBatch(req);
                case "b2e003008": return addIssueBill(req);
                case "b2e003006": return commitIssueBatch(req);
                case "b2e003002": return queryIssueBatch(req);
                case "b2e003039": return presentAcceptance(req);
                case "b2e003040": return queryAcceptance(req);
                case "b2e003010": return deliver(req);
                case "b2e003071": return queryDelivery(req);
                case "b2e003015": return revoke(req);
                case "b2e003016": return queryIssuedBills(req);
                case "b2e003070": return cancel(req);
                case "b2e003073": return billStatus(req);
                case "b2e003019": return endorse(req);
                case "b2e003022": return presentPayment(req);
                case "b2e003045": return pledge(req);
                case "b2e003050": return releasePledge(req);
                case "b2e003069": return sign(req);
                case "b2e003033": return addDiscountBatch(req);
                case "b2e003034": return addDiscountBill(req);
                case "b2e003036": return commitDiscountBatch(req);
                case "b2e003031": return queryDiscountBatch(req);
                case "b2e003068": return listBills(req);
                case "b2e003042": return listSides(req);
                default: throw new Reject("E9999", "不支持的交易码:" + code);
            }
        }

        private String next() {
            return String.valueOf(++seq);
        }

        private static String today() {
            return LocalDate.now(BANK_ZONE).format(DAY);
        }

        private void learnName(String acct, String name) {
            if (!isBlank(acct) && !isBlank(name)) {
                names.put(acct, name);
            }
        }

        private String name(String acct) {
            return acct == null ? "" : names.getOrDefault(acct, "");
        }

        private Bill bill(Req req) {
            Bill bill = bills.get(req.need("BillId"));
            if (bill == null) {
                throw new Reject("E1001", "票据不存在:" + req.get("BillId"));
            }
            return bill;
        }

        private static void holderIs(Bill bill, String acNo) {
            if (!acNo.equals(bill.holder)) {
                throw new Reject("E1003", "账号" + acNo + "不是该票据的持票人");
            }
        }

        private static void statusIn(Bill bill, Status... allowed) {
            for (Status s : allowed) {
                if (bill.status == s) {
                    return;
                }
            }
            throw new Reject("E1002", "票据当前状态[" + bill.status.listText + "]不允许该操作");
        }

        /** Held by its holder and free: delivered to the payee, endorsed to it, or released from pledge. */
        private static void held(Bill bill, String acNo) {
            holderIs(bill, acNo);
            statusIn(bill, Status.C_02, Status.E_02, Status.P_02);
        }

        private static void await(Bill bill, Status waiting, String applicant, String counterparty) {
            bill.prevStatus = bill.status;
            bill.status = waiting;
            bill.applicant = applicant;
            bill.counterparty = counterparty;
            if (!isBlank(counterparty)) {
                bill.parties.add(counterparty);
            }
        }

        private static Map<String, String> billData(Bill bill) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("BillId", bill.billId);
            data.put("BillNo", bill.billNo);
            data.put("BillStatus", bill.status.name());
            return data;
        }

        /** The other side signs (accept) or refuses a waiting bill. */
        private void settle(Bill bill, boolean accept) {
            Status waiting = bill.status;
            if (!accept) {
                if (waiting == Status.R_08) {
                    bill.status = Status.R_22;
                } else {
                    bill.status = bill.prevStatus;
                    if (waiting == Status.C_08) {
                        bill.deliveryResult = "2";
                    }
                }
                bill.counterparty = null;
                return;
            }
            switch (waiting) {
                case B_08:
                    bill.status = Status.B_02;
                    break;
                case C_08:
                    bill.status = Status.C_02;
                    bill.holder = bill.counterparty;
                    bill.deliveryResult = "3";
                    break;
                case E_08:
                    bill.status = Status.E_02;
                    addSide(bill, "10");
                    bill.holder = bill.counterparty;
                    break;
                case F_08:
                    bill.status = Status.F_02;
                    addSide(bill, "11");
                    bill.holder = bill.counterparty;
                    break;
                case O_08:
                    bill.status = Status.O_02;
                    addSide(bill, "18");
                    break;
                case P_08:
                    bill.status = Status.P_02;
                    addSide(bill, "19");
                    break;
                case R_08:
                    bill.status = Status.R_16;
                    break;
                default:
                    return;
            }
            bill.counterparty = null;
        }

        private void addSide(Bill bill, String busiType) {
            Side side = new Side();
            side.busiType = busiType;
            side.fromAcct = bill.applicant;
            side.toAcct = bill.counterparty;
            side.isendo = bill.isendo;
            side.date = today();
            bill.sides.add(side);
        }

        /** A status look-up by the submitting side: a bill still waiting is signed by the other side first. */
        private void lookUp(Bill bill) {
            if (bill.status.pending) {
                settle(bill, true);
            }
        }

        // -------------------------------------------------------------- issuing

        private Answer addIssueBatch(Req req) {
            IssueBatch batch = new IssueBatch();
            batch.acNo = req.need("AcNo");
            batch.billType = req.need("BillType");
            if (!"AC01".equals(batch.billType) && !"AC02".equals(batch.billType)) {
                throw new Reject(ARGS, "票据类型应为AC01或AC02:" + batch.billType);
            }
            batch.isendo = req.get("Isendo");
            if ("AC02".equals(batch.billType)) {
                batch.acptAcct = req.need("AcNo2");
            }
            batch.acptName = req.get("AcName2");
            batch.acptBankNo = req.get("AcptBankNo");
            batch.acptBankName = req.get("AcptBankName");
            learnName(batch.acptAcct, batch.acptName);
            batch.batchNo = "PC" + today() + next();
            issueBatches.put(batch.batchNo, batch);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("BatchNo", batch.batchNo);
            return Answer.one(data);
        }

        private IssueBatch issueBatch(Req req) {
            IssueBatch batch = issueBatches.get(req.need("BatchNo"));
            if (batch == null) {
                throw new Reject("E1004", "签发批次不存在:" + req.get("BatchNo"));
            }
            if (!batch.acNo.equals(req.need("AcNo"))) {
                throw new Reject("E1003", "账号与签发批次不符");
            }
            return batch;
        }

        private Answer addIssueBill(Req req) {
            IssueBatch batch = issueBatch(req);
            if (batch.committed) {
                throw new Reject("E1004", "签发批次已提交，不能再新增票据");
            }
            String amount = req.need("Amount");
            try {
                if (new BigDecimal(amount).signum() <= 0) {
                    throw new Reject(ARGS, "票据金额应大于0:" + amount);
                }
            } catch (NumberFormatException e) {
                throw new Reject(ARGS, "票据金额格式错误:" + amount);
            }
            LocalDate remiDate = req.date("AcptDate");
            LocalDate dueDate = req.date("DueDate");
            if (dueDate.isBefore(remiDate)) {
                throw new Reject(ARGS, "到期日早于出票日");
            }
            Bill bill = new Bill();
            bill.billId = next();
            bill.billType = batch.billType;
            // 30 digits: kind (1 bank, 2 commercial acceptance), acceptor bank number, date, serial.
            String bankNo = (batch.acptBankNo + "000000000000").replaceAll("\\D", "");
            bill.billNo = ("AC01".equals(batch.billType) ? "1" : "2") + bankNo.substring(0, 12)
                    + today() + String.format("%09d", seq % 1_000_000_000L);
            bill.amount = amount;
            bill.remiDate = remiDate.format(DAY);
            bill.dueDate = dueDate.format(DAY);
            bill.isendo = batch.isendo;
            bill.contractNo = req.get("ConfernNo");
            bill.drawerAcct = batch.acNo;
            bill.payeeAcct = req.need("AcNo2");
            learnName(bill.payeeAcct, req.get("AcName2"));
            bill.payeeBank = req.get("PayeeBankName");
            bill.payeeBankNo = req.get("PayeeBankNo");
            bill.acptAcct = batch.acptAcct;
            bill.acptBankNo = batch.acptBankNo;
            bill.acptBankName = batch.acptBankName;
            bill.batchNo = batch.batchNo;
            bill.holder = batch.acNo;
            bill.status = Status.A_01;
            bill.parties.add(bill.drawerAcct);
            bill.parties.add(bill.payeeAcct);
            if (!isBlank(bill.acptAcct)) {
                bill.parties.add(bill.acptAcct);
            }
            bills.put(bill.billId, bill);
            batch.bills.add(bill);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("BatchNo", batch.batchNo);
            data.put("BillId", bill.billId);
            return Answer.one(data);
        }

        /** Committing the batch presents its bills for acceptance. */
        private Answer commitIssueBatch(Req req) {
            IssueBatch batch = issueBatch(req);
            if (batch.committed) {
                throw new Reject("E1004", "签发批次已提交");
            }
            if (batch.bills.isEmpty()) {
                throw new Reject("E1004", "签发批次中没有票据");
            }
            batch.committed = true;
            for (Bill bill : batch.bills) {
                await(bill, Status.B_08, bill.drawerAcct, bill.acptAcct);
                bill.presentDate = today();
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("BatchNo", batch.batchNo);
            return Answer.one(data);
        }

        private static String batchText(Bill bill) {
            switch (bill.status) {
                case A_01:
                    return "未提交承兑";
                case B_08:
                    return "已提交承兑";
                case D_07:
                    return "已作废";
                default:
                    return "承兑完成";
            }
        }

        private Answer queryIssueBatch(Req req) {
            IssueBatch batch = issueBatch(req);
            List<Map<String, String>> rows = new ArrayList<>();
            for (Bill bill : batch.bills) {
                lookUp(bill);
                Map<String, String> row = new LinkedHashMap<>();
                row.put("BatchNo", batch.batchNo);
                row.put("BillId", bill.billId);
                row.put("BillNo", bill.billNo);
                row.put("Amount", bill.amount);
                row.put("BillStatus", batchText(bill));
                rows.add(row);
            }
            return Answer.rows(rows, req);
        }

        private Answer presentAcceptance(Req req) {
            Bill bill = bill(req);
            statusIn(bill, Status.A_01);
            await(bill, Status.B_08, bill.drawerAcct, bill.acptAcct);
            bill.presentDate = today();
            return Answer.one(billData(bill));
        }

        private Answer queryAcceptance(Req req) {
            String acNo = req.need("AcNo");
            String from = req.date("StartDate").format(DAY);
            String to = req.date("EndDate").format(DAY);
            String billType = req.get("BillType");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Bill bill : bills.values()) {
                if (!acNo.equals(bill.drawerAcct) || bill.presentDate == null
                        || bill.presentDate.compareTo(from) < 0 || bill.presentDate.compareTo(to) > 0
                        || (!billType.isEmpty() && !billType.equals(bill.billType))) {
                    continue;
                }
                lookUp(bill);
                Map<String, String> row = billData(bill);
                row.put("BillType", bill.billType);
                row.put("Amount", bill.amount);
                row.put("ApplyDate", bill.presentDate);
                rows.add(row);
            }
            return Answer.rows(rows, req);
        }

        private Answer deliver(Req req) {
            Bill bill = bill(req);
            holderIs(bill, req.need("AcNo"));
            statusIn(bill, Status.B_02);
            await(bill, Status.C_08, bill.holder, bill.payeeAcct);
            bill.delivered = true;
            bill.deliveryResult = "1";
            return Answer.one(billData(bill));
        }

        private Answer queryDelivery(Req req) {
            String acNo = req.need("AcNo");
            String billNo = req.get("BillNo");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Bill bill : bills.values()) {
                if (!bill.delivered || !acNo.equals(bill.drawerAcct) || (!billNo.isEmpty() && !billNo.equals(bill.billNo))) {
                    continue;
                }
                if (bill.status == Status.C_08) {
                    lookUp(bill);
                }
                Map<String, String> row = new LinkedHashMap<>();
                row.put("BillId", bill.billId);
                row.put("BillNo", bill.billNo);
                row.put("Amount", bill.amount);
                row.put("BillStatus", bill.deliveryResult);
                rows.add(row);
            }
            return Answer.rows(rows, req);
        }

        /** 撤票: the drawer withdraws a bill not yet delivered. */
        private Answer revoke(Req req) {
            Bill bill = bill(req);
            if (!req.need("AcNo").equals(bill.drawerAcct)) {
                throw new Reject("E1003", "账号不是该票据的出票人");
            }
            statusIn(bill, Status.A_01, Status.B_02);
            bill.status = Status.D_07;
            bill.holder = null;
            return Answer.one(billData(bill));
        }

        private Answer queryIssuedBills(Req req) {
            String acNo = req.need("AcNo");
            String billNo = req.get("BillNo");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Bill bill : bills.values()) {
                if (!acNo.equals(bill.drawerAcct) || (!billNo.isEmpty() && !billNo.equals(bill.billNo))) {
                    continue;
                }
                lookUp(bill);
                Map<String, String> row = new LinkedHashMap<>();
                row.put("BillId", bill.billId);
                row.put("BillNo", bill.billNo);
                row.put("Amount", bill.amount);
                row.put("BillStatus", bill.status.billText);
                rows.add(row);
            }
            return Answer.rows(rows, req);
        }

        /** 撤销: the sender takes back a request the other side has not signed yet. */
        private Answer cancel(Req req) {
            Bill bill = bill(req);
            String acNo = req.need("AcNo");
            Status waiting = PRODUCT.get(req.need("ProdNo"));
            if (waiting == null) {
                throw new Reject(ARGS, "业务产品号不支持撤销:" + req.get("ProdNo"));
            }
            statusIn(bill, waiting);
            if (!acNo.equals(bill.applicant)) {
                throw new Reject("E1003", "只能撤销本账号发起的业务");
            }
            bill.status = bill.prevStatus;
            bill.counterparty = null;
            if (waiting == Status.C_08) {
                bill.deliveryResult = "2";
            }
            return Answer.one(billData(bill));
        }

        private Answer billStatus(Req req) {
            Bill bill = bill(req);
            if (!bill.parties.contains(req.need("AcNo"))) {
                throw new Reject("E1003", "账号与票据无关");
            }
            lookUp(bill);
            return Answer.one(billData(bill));
        }

        // -------------------------------------------------------------- held bills

        private Answer endorse(Req req) {
            Bill bill = bill(req);
            String acNo = req.need("AcNo");
            held(bill, acNo);
            String to = req.need("AcNo2");
            if (to.equals(acNo)) {
                throw new Reject(ARGS, "被背书人不能是背书人本身");
            }
            learnName(to, req.get("AcName2"));
            await(bill, Status.E_08, acNo, to);
            return Answer.one(billData(bill));
        }

        private Answer presentPayment(Req req) {
            Bill bill = bill(req);
            String acNo = req.need("AcNo");
            held(bill, acNo);
            await(bill, Status.R_08, acNo, bill.acptAcct);
            return Answer.one(billData(bill));
        }

        private Answer pledge(Req req) {
            Bill bill = bill(req);
            String acNo = req.need("AcNo");
            held(bill, acNo);
            String bankNo = req.need("PawneeBankNo");
            String pawnee = isBlank(req.get("PawneeAccount")) ? bankNo : req.get("PawneeAccount");
            learnName(pawnee, isBlank(req.get("PawneeName")) ? req.get("PawneeBankName") : req.get("PawneeName"));
            await(bill, Status.O_08, acNo, pawnee);
            return Answer.one(billData(bill));
        }

        /** 解除质押: the pledgor asks the pledgee to release the bill. */
        private Answer releasePledge(Req req) {
            Bill bill = bill(req);
            String acNo = req.need("AcNo");
            holderIs(bill, acNo);
            statusIn(bill, Status.O_02);
            String pawnee = bill.sides.get(bill.sides.size() - 1).toAcct;
            await(bill, Status.P_08, acNo, pawnee);
            return Answer.one(billData(bill));
        }

        /** 签收: the account the request waits for signs (Flag 0) or refuses (Flag 1). */
        private Answer sign(Req req) {
            Bill bill = bill(req);
            String acNo = req.need("AcNo");
            Status waiting = PRODUCT.get(req.need("ProdNo"));
            if (waiting == null) {
                throw new Reject(ARGS, "业务产品号不支持签收:" + req.get("ProdNo"));
            }
            String flag = req.need("Flag");
            if (!"0".equals(flag) && !"1".equals(flag)) {
                throw new Reject(ARGS, "签收标志应为0或1:" + flag);
            }
            statusIn(bill, waiting);
            if (!acNo.equals(bill.counterparty)) {
                throw new Reject("E1003", "该票据不是待本账号签收");
            }
            settle(bill, "0".equals(flag));
            return Answer.one(billData(bill));
        }

        // -------------------------------------------------------------- discount

        private Answer addDiscountBatch(Req req) {
            DiscountBatch batch = new DiscountBatch();
            batch.billType = req.need("BillType");
            batch.rate = req.need("Rate");
            try {
                new BigDecimal(batch.rate);
            } catch (NumberFormatException e) {
                throw new Reject(ARGS, "贴现利率格式错误:" + batch.rate);
            }
            batch.bankName = req.need("BusiinBank");
            batch.bankNo = isBlank(req.get("BusiinBankNo")) ? req.get("BusiinBankBrchNo") : req.get("BusiinBankNo");
            if (isBlank(batch.bankNo)) {
                batch.bankNo = batch.bankName;
            }
            learnName(batch.bankNo, batch.bankName);
            batch.batchNo = "TX" + today() + next();
            discountBatches.put(batch.batchNo, batch);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("BatchNo", batch.batchNo);
            return Answer.one(data);
        }

        private DiscountBatch discountBatch(Req req) {
            DiscountBatch batch = discountBatches.get(req.need("BatchNo"));
            if (batch == null) {
                throw new Reject("E1004", "贴现批次不存在:" + req.get("BatchNo"));
            }
            return batch;
        }

        private Answer addDiscountBill(Req req) {
            DiscountBatch batch = discountBatch(req);
            String acNo = req.need("AcNo");
            if (batch.committed) {
                throw new Reject("E1004", "贴现批次已提交，不能再新增票据");
            }
            if (batch.acNo != null && !batch.acNo.equals(acNo)) {
                throw new Reject("E1003", "账号与贴现批次不符");
            }
            Bill bill = bill(req);
            held(bill, acNo);
            if (bill.discountBatch != null && !discountBatches.get(bill.discountBatch).committed) {
                throw new Reject("E1002", "票据已在贴现批次" + bill.discountBatch + "中");
            }
            if (!batch.billType.equals(bill.billType)) {
                throw new Reject(ARGS, "票据类型与贴现批次不符");
            }
            batch.acNo = acNo;
            bill.discountBatch = batch.batchNo;
            batch.bills.add(bill);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("BatchNo", batch.batchNo);
            data.put("BillId", bill.billId);
            data.put("BillNo", bill.billNo);
            return Answer.one(data);
        }

        private Answer commitDiscountBatch(Req req) {
            DiscountBatch batch = discountBatch(req);
            if (batch.committed) {
                throw new Reject("E1004", "贴现批次已提交");
            }
            if (batch.bills.isEmpty()) {
                throw new Reject("E1004", "贴现批次中没有票据");
            }
            if (!batch.acNo.equals(req.need("AcNo"))) {
                throw new Reject("E1003", "账号与贴现批次不符");
            }
            batch.committed = true;
            for (Bill bill : batch.bills) {
                held(bill, batch.acNo);
                await(bill, Status.F_08, batch.acNo, batch.bankNo);
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("BatchNo", batch.batchNo);
            return Answer.one(data);
        }

        private Answer queryDiscountBatch(Req req) {
            DiscountBatch batch = discountBatch(req);
            List<Map<String, String>> rows = new ArrayList<>();
            for (Bill bill : batch.bills) {
                String text;
                if (!batch.committed) {
                    text = "未提交";
                } else {
                    if (bill.status == Status.F_08) {
                        lookUp(bill);
                    }
                    text = bill.status == Status.F_08 ? "未受理" : bill.status == Status.F_02 ? "已受理" : "拒绝签收";
                }
                Map<String, String> row = new LinkedHashMap<>();
                row.put("BatchNo", batch.batchNo);
                row.put("BillId", bill.billId);
                row.put("BillNo", bill.billNo);
                row.put("Amount", bill.amount);
                row.put("Rate", batch.rate);
                row.put("BillStatus", text);
                rows.add(row);
            }
            return Answer.rows(rows, req);
        }

        // -------------------------------------------------------------- lists

        /** BillStatus A1: bills waiting for this account's signature, per product; A2: bills it holds. */
        private Answer listBills(Req req) {
            String acNo = req.need("AcNo");
            String kind = req.need("BillStatus");
            String billType = req.get("BillType");
            Status waiting = null;
            if ("A1".equals(kind)) {
                waiting = PRODUCT.get(req.need("ProdNo"));
                if (waiting == null) {
                    throw new Reject(ARGS, "业务产品号不支持:" + req.get("ProdNo"));
                }
            } else if (!"A2".equals(kind)) {
                throw new Reject(ARGS, "票据状态应为A1或A2:" + kind);
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Bill bill : bills.values()) {
                if (!billType.isEmpty() && !billType.equals(bill.billType)) {
                    continue;
                }
                boolean listed = waiting != null
                        ? bill.status == waiting && acNo.equals(bill.counterparty)
                        : acNo.equals(bill.holder) && bill.status != Status.D_07 && bill.status != Status.R_16;
                if (listed) {
                    rows.add(detailRow(bill));
                }
            }
            return Answer.rows(rows, req);
        }

        private Map<String, String> detailRow(Bill bill) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("BillId", bill.billId);
            row.put("BillNo", bill.billNo);
            row.put("BillType", bill.billType);
            row.put("RemiDate", bill.remiDate);
            row.put("DueDt", bill.dueDate);
            row.put("BillMoney", bill.amount);
            row.put("Isendo", bill.isendo);
            row.put("Payee", name(bill.payeeAcct));
            row.put("PayeeAcct", bill.payeeAcct);
            row.put("PayeeBank", bill.payeeBank);
            row.put("PayeeBankNo", bill.payeeBankNo);
            row.put("RemiCust", name(bill.drawerAcct));
            row.put("RemiAcct", bill.drawerAcct);
            row.put("RemiBank", "");
            row.put("RemiBankNo", "");
            row.put("Acpt", isBlank(bill.acptAcct) ? bill.acptBankName : name(bill.acptAcct));
            row.put("AcptAcct", bill.acptAcct);
            row.put("AcptBankNo", bill.acptBankNo);
            row.put("BillStatus", bill.status.listText);
            return row;
        }

        /** 背书联: the transfers on the back of the bill. */
        private Answer listSides(Req req) {
            Bill bill = bill(req);
            if (!bill.parties.contains(req.need("AcNo"))) {
                throw new Reject("E1003", "账号与票据无关");
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Side side : bill.sides) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("BillNo", bill.billNo);
                row.put("BusiType", side.busiType);
                row.put("EndorserAcct", side.fromAcct);
                row.put("EndorserName", name(side.fromAcct));
                row.put("EndorseeAcct", side.toAcct);
                row.put("EndorseeName", name(side.toAcct));
                row.put("Isendo", side.isendo);
                row.put("SignDate", side.date);
                rows.add(row);
            }
            return Answer.rows(rows, req);
        }
    }
}
