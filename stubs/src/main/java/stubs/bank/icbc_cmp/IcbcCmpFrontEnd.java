/*
 * Stands in for the bank's front-end of bank version ICBC_CMP: the exchange servlet that takes the
 * CMS request packages, and the sign service that signs them. Not the bank's software: a small
 * in-memory ledger (IcbcCmpBank) answers from the requests' own values and from what was submitted
 * before.
 */
package stubs.bank.icbc_cmp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Exchange: {@code POST /servlet/ICBCCMPAPIReqServlet}, a form body (Version, TransCode, BankCode,
 * GroupCIS, ID, PackageID, Cert, reqData) in GBK; reqData is the CMS XML, or for the signed
 * transactions the sign service's output (Base64 of the XML). The answer is the Base64 of the CMS
 * reply XML (GBK). Sign service: {@code POST} of the XML on the sign port, answered by
 * {@code <SignRsp><RetCode/><RetMsg/><Sign/></SignRsp>}.
 */
public class IcbcCmpFrontEnd {

    static final String SERVLET = "/servlet/ICBCCMPAPIReqServlet";
    static final Charset GBK = Charset.forName("GBK");

    /** Transactions the bank accepts only signed. */
    private static final Set<String> SIGNED = new HashSet<>(Arrays.asList(
            "BIBANK", "BICORP", "BIPCOL", "BCBILL", "BCPCOL", "QBCBILL", "BSPCOL", "BSENDO", "BSPPAY",
            "BSACPT", "BIENDO", "BIDISC", "BIPPAY", "BCENDO", "BCDISC", "BCPPAY"));

    private final IcbcCmpBank bank = new IcbcCmpBank();
    private final HttpServer exchange;
    private final HttpServer signer;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    /** Exchange on {@code port}; the sign service on {@code ICBC_CMP.signPort} (default 18108), or a free port when port is 0. */
    public IcbcCmpFrontEnd(int port) throws IOException {
        this(port, port == 0 ? 0 : Integer.getInteger("ICBC_CMP.signPort", 18108));
    }

    public IcbcCmpFrontEnd(int port, int signPort) throws IOException {
        exchange = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        exchange.createContext("/", this::onExchange);
        exchange.setExecutor(pool);
        signer = HttpServer.create(new InetSocketAddress("127.0.0.1", signPort), 0);
        signer.createContext("/", this::onSign);
        signer.setExecutor(pool);
        exchange.start();
        signer.start();
    }

    public int getPort() {
        return exchange.getAddress().getPort();
    }

    public int getSignPort() {
        return signer.getAddress().getPort();
    }

    public void close() {
        exchange.stop(0);
        signer.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        IcbcCmpFrontEnd fe = new IcbcCmpFrontEnd(Integer.getInteger("ICBC_CMP.port", 18008));
        System.out.println("ICBC_CMP front-end stand-in: exchange 127.0.0.1:" + fe.getPort() + SERVLET
                + ", sign service 127.0.0.1:" + fe.getSignPort());
    }

    // ---------------------------------------------------------------- sign service

    private void onSign(HttpExchange ex) throws IOException {
        String xml = new String(readAll(ex.getRequestBody()), GBK).trim();
        String code;
        String msg;
        String sign = "";
        if (!"POST".equals(ex.getRequestMethod()) || !xml.startsWith("<")) {
            code = "1";
            msg = "待签名数据不是XML报文";
        } else {
            code = "0";
            msg = "签名成功";
            // The Sign is only the Base64 of the GBK bytes of the posted XML, made with no key or
            // certificate, so any text starting with "<" gets code 0; a real signature depends on
            // a signing key, which this stub never uses.
            sign = Base64.getEncoder().encodeToString(xml.getBytes(GBK));
        }
        Element rsp = new Element("SignRsp");
        rsp.addContent(new Element("RetCode").setText(code));
        rsp.addContent(new Element("RetMsg").setText(msg));
        rsp.addContent(new Element("Sign").setText(sign));
        reply(ex, 200, "text/xml; charset=GBK", toXml(rsp).getBytes(GBK));
    }

    // ---------------------------------------------------------------- exchange

    private void onExchange(HttpExchange ex) throws IOException {
        if (!SERVLET.equals(ex.getRequestURI().getPath())) {
            reply(ex, 404, "text/plain", ("no servlet at " + ex.getRequestURI().getPath()).getBytes(GBK));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, 405, "text/plain", "POST only".getBytes(GBK));
            return;
        }
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), GBK));
        String transCode = form.getOrDefault("TransCode", "");
        String reqData = form.getOrDefault("reqData", "").trim();
        IcbcCmpBank.Reply answer;
        Element reqPub = null;
        try {
            // Any reqData not starting with "<" counts as signed and is just Base64-decoded back
            // to XML; nothing checks a signature against the Cert field or a key, so for the
            // SIGNED transactions only the encoding is tested, where a real signature check would
            // reject data not signed with a valid key.
            boolean signed = !reqData.startsWith("<");
            String xml = signed ? new String(Base64.getMimeDecoder().decode(reqData), GBK) : reqData;
            Element root = new SAXBuilder().build(new StringReader(xml)).getRootElement();
            Element eb = root.getChild("eb");
            reqPub = eb == null ? null : eb.getChild("pub");
            Element in = eb == null ? null : eb.getChild("in");
            if (reqPub == null || in == null || !transCode.equals(reqPub.getChildTextTrim("TransCode"))) {
                answer = IcbcCmpBank.Reply.error("B0101", "报文格式错误：缺少pub/in或交易代码与报文头不一致");
            } else if (SIGNED.contains(transCode) && !signed) {
                answer = IcbcCmpBank.Reply.error("B0102", "签名校验失败：该交易须签名后提交");
            } else {
                answer = bank.handle(transCode, reqPub, in);
            }
        } catch (Exception e) {
            answer = IcbcCmpBank.Reply.error("B0101", "报文格式错误：" + e.getMessage());
        }
        Element rsp = new Element("CMS");
        Element eb = new Element("eb");
        rsp.addContent(eb);
        Element pub = new Element("pub");
        eb.addContent(pub);
        Date now = new Date();
        pub.addContent(new Element("TransCode").setText(transCode));
        pub.addContent(new Element("CIS").setText(text(reqPub, "CIS")));
        pub.addContent(new Element("BankCode").setText("102"));
        pub.addContent(new Element("ID").setText(text(reqPub, "ID")));
        pub.addContent(new Element("TranDate").setText(new SimpleDateFormat("yyyyMMdd").format(now)));
        pub.addContent(new Element("TranTime").setText(new SimpleDateFormat("HHmmssSSS").format(now)));
        pub.addContent(new Element("fSeqno").setText(text(reqPub, "fSeqno")));
        pub.addContent(new Element("SerialNo").setText(answer.serialNo == null ? "" : answer.serialNo));
        pub.addContent(new Element("RetCode").setText(answer.code));
        pub.addContent(new Element("RetMsg").setText(answer.msg));
        if (answer.out != null) {
            eb.addContent(answer.out);
        }
        byte[] body = Base64.getEncoder().encode(toXml(rsp).getBytes(GBK));
        reply(ex, 200, "text/plain; charset=GBK", body);
    }

    private static String text(Element e, String child) {
        String s = e == null ? null : e.getChildTextTrim(child);
        return s == null ? "" : s;
    }

    static String toXml(Element root) {
        XMLOutputter out = new XMLOutputter("", false, "GBK");
        return out.outputString(new Document(root));
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "GBK"), URLDecoder.decode(pair.substring(eq + 1), "GBK"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
