/*
 * Stands in for the bank's front-end of bank version CMBC_DC: the direct-connection servlet that
 * takes the <CMBC> request packages. Not the bank's software: a small in-memory ledger (CmbcDcBank)
 * answers from the requests' own values and from what was submitted before.
 */
package stubs.bank.cmbc_dc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * {@code POST /eweb/b2e/connect.do} with the request XML (GBK) as body: root {@code <CMBC trnCode="...">}
 * holding {@code <requestHeader>} and {@code <xDataBody>}. The answer is the reply XML (GBK): root
 * {@code <CMBC>} holding {@code <responseHeader><status><code/><message/></status></responseHeader>}
 * and {@code <xDataBody>}.
 */
public class CmbcDcFrontEnd {

    static final String SERVLET = "/eweb/b2e/connect.do";
    static final Charset GBK = Charset.forName("GBK");

    private final CmbcDcBank bank = new CmbcDcBank();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public CmbcDcFrontEnd(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::onRequest);
        server.setExecutor(pool);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        CmbcDcFrontEnd fe = new CmbcDcFrontEnd(Integer.getInteger("CMBC_DC.port", 18007));
        System.out.println("CMBC_DC front-end stand-in: 127.0.0.1:" + fe.getPort() + SERVLET);
    }

    private void onRequest(HttpExchange ex) throws IOException {
        if (!SERVLET.equals(ex.getRequestURI().getPath())) {
            reply(ex, 404, "text/plain", ("no servlet at " + ex.getRequestURI().getPath()).getBytes(GBK));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, 405, "text/plain", "POST only".getBytes(GBK));
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        String trnCode = "";
        CmbcDcBank.Reply answer;
        try {
            Element root = new SAXBuilder().build(new ByteArrayInputStream(body)).getRootElement();
            trnCode = root.getAttributeValue("trnCode") == null ? "" : root.getAttributeValue("trnCode");
            Element header = root.getChild("requestHeader");
            Element data = root.getChild("xDataBody");
            if (header == null || data == null || trnCode.isEmpty()) {
                answer = CmbcDcBank.Reply.error("E1000", "报文格式错误：缺少trnCode、requestHeader或xDataBody");
            } else if (isEmpty(header.getChildTextTrim("clientId"))) {
                answer = CmbcDcBank.Reply.error("E1001", "客户号clientId不能为空");
            } else {
                answer = bank.handle(trnCode, data);
            }
        } catch (Exception e) {
            answer = CmbcDcBank.Reply.error("E1000", "报文格式错误：" + e.getMessage());
        }
        Element rsp = new Element("CMBC");
        rsp.setAttribute("header", "100");
        rsp.setAttribute("version", "100");
        rsp.setAttribute("security", "none");
        rsp.setAttribute("lang", "chs");
        rsp.setAttribute("trnCode", trnCode);
        Element head = new Element("responseHeader");
        rsp.addContent(head);
        Element status = new Element("status");
        head.addContent(status);
        status.addContent(new Element("code").setText(answer.code));
        status.addContent(new Element("severity").setText("0".equals(answer.code) ? "info" : "error"));
        status.addContent(new Element("message").setText(answer.msg));
        head.addContent(new Element("dtServer").setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        head.addContent(new Element("language").setText("chs"));
        rsp.addContent(answer.data);
        XMLOutputter out = new XMLOutputter("", false, "GBK");
        reply(ex, 200, "text/xml; charset=GBK", out.outputString(new Document(rsp)).getBytes(GBK));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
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
