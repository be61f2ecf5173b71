/*
 * Builds and reads the XML messages exchanged with the bank's front-end servlet. A request is a
 * bocb2e root holding a head (terminal, serial, customer, operator, transaction code, token) and a
 * trans/trn-CODE-rq/CODE-rq body. packRequest assembles one using the token held by
 * LoginAccessManager's shared entry and lets the caller fill the body. A response holds either
 * trn-CODE-rs or, when the bank rejects the message outright, trn-b2eerror-rs. parseResult reads
 * whichever one is present, passes the return code to the token check, and reduces it to a Result.
 * send posts raw text itself, for callers outside the service pipeline such as sign-in.
 */
package kd.ebg.note.banks.boc.net.service;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

import kd.ebg.note.banks.boc.net.service.login.LoginAccess;
import kd.ebg.note.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.IOUtils;

import org.jdom.Element;

/**
 * 中国银行网银直联（B2E）报文公共部分
 */
public class BocNetUtils {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BocNetUtils.class);

    /**
     * 前置机交易地址
     */
    public static final String URI = "/B2EC/E2BServlet";

    /**
     * 报文根节点
     */
    public static Element createRoot() {
        Element root = JDomUtils.createRoot("bocb2e");
        root.setAttribute("version", "100");
        root.setAttribute("security", "true");
        root.setAttribute("lang", "chs");
        return root;
    }

    /**
     * 报文头：终端号、交易流水、客户号、操作员、交易码和签到令牌
     */
    public static Element packHead(Element root, String trncod, String token) {
        // termid, custid and cusopr come from the login parameters of the current request context.
        // Each call draws a fresh trnid, so every message, sign-in included, carries its own
        // serial.
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
        JDomUtils.addChild(head, "trnid", Packer.getTrnid());
        JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
        JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
        JDomUtils.addChild(head, "trncod", trncod);
        JDomUtils.addChild(head, "token", token);
        return head;
    }

    /**
     * 交易请求体 trans/trn-交易码-rq/交易码-rq
     */
    public static Element packRq(Element root, String trncod) {
        Element trans = JDomUtils.addChild(root, "trans");
        Element trn = JDomUtils.addChild(trans, "trn-" + trncod + "-rq");
        return JDomUtils.addChild(trn, trncod + "-rq");
    }

    /**
     * 提交类交易的请求报文：占用一个签到令牌组报文头，由 fillRq 填写交易请求体
     */
    public static String packRequest(String trncod, Consumer<Element> fillRq) {
        // The entry is shared per login. getToken signs in first if there is no token yet. The
        // finally block runs even when building the body throws, and it removes the entry from the
        // manager only if the token was marked invalid.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            Element root = createRoot();
            packHead(root, trncod, la.getToken());
            fillRq.accept(packRq(root, trncod));
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    /**
     * 交易响应体 trans/trn-交易码-rs，银行返回错误报文时为 null
     */
    public static Element getTrnRs(Element root, String trncod) {
        // Requires the response root to have a trans child. Returns null when the bank answered
        // with the error form instead of this transaction's response.
        return root.getChild("trans").getChild("trn-" + trncod + "-rs");
    }

    /**
     * 银行错误报文 trans/trn-b2eerror-rs/status
     */
    public static Element getErrorStatus(Element root) {
        Element error = root.getChild("trans").getChild("trn-b2eerror-rs");
        if (error == null) {
            throw EBExceiptionUtil.serviceException("银行返回报文格式错误，缺少交易响应");
        }
        return error.getChild("status");
    }

    /**
     * 提交类交易的响应：先检查签到令牌；交易返回码为 B001 时返回码和信息取自交易记录的 status
     */
    public static Result parseResult(String responseStr, String trncod) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element trn = getTrnRs(root, trncod);
        // Takes the head status from the transaction response when one is present, otherwise from
        // the error message's status.
        Element status = trn == null ? getErrorStatus(root) : trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The token check runs before the code is interpreted, so a B008 reply invalidates the
        // token even though this call then returns an unsuccessful Result.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // An error message gives answered=false with the bank's code. A transaction response whose
        // head code is not B001 gives answered=true but not success. Only a B001 head goes on to
        // the record. For example, a B001 head with record code E123 yields answered=true, rspcod
        // E123, and isSuccess false.
        if (trn == null || !"B001".equals(rspcod)) {
            return new Result(trn != null, rspcod, rspmsg, null);
        }
        Element record = trn.getChild(trncod + "-rs");
        if (record == null) {
            throw EBExceiptionUtil.serviceException("银行返回报文格式错误，缺少" + trncod + "-rs");
        }
        Element recordStatus = record.getChild("status");
        return new Result(true, recordStatus.getChildTextTrim("rspcod"), recordStatus.getChildTextTrim("rspmsg"), record);
    }

    /**
     * 提交类交易的结果。answered 为 false 表示银行返回错误报文，受理结果未知
     */
    public static final class Result {
        public final boolean answered;
        public final String rspcod;
        public final String rspmsg;
        public final Element record;

        Result(boolean answered, String rspcod, String rspmsg, Element record) {
            this.answered = answered;
            this.rspcod = rspcod;
            this.rspmsg = rspmsg;
            this.record = record;
        }

        public boolean isSuccess() {
            // Success needs both a real transaction response and a record-level B001. An error
            // message is never success, whatever its code.
            return answered && "B001".equals(rspcod);
        }
    }

    /**
     * 不经过业务实现类直接与前置机交互（签到、报文明细查询）
     */
    public static String send(String requestStr) {
        // Points the factory at the servlet path and closes the output stream before the
        // connection. Any failure, whether from I/O or otherwise, is logged and rethrown as a
        // service exception with the original as its cause.
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        factory.setUri(URI);
        IConnection conn = factory.createExchangeConnection();
        try {
            conn.openConnection();
            try (OutputStream out = conn.getOutputStream()) {
                IOUtils.sendFully(out, requestStr);
                try (InputStream in = conn.getInputStream()) {
                    return IOUtils.readFully(in);
                }
            } finally {
                conn.closeConnection();
            }
        } catch (Exception e) {
            logger.error("与前置机通讯异常：" + e.getMessage());
            throw EBExceiptionUtil.serviceException("与前置机通讯异常：" + e.getMessage(), e);
        }
    }
}
