/*
 * Holds the pieces that every request to this bank shares. A packer starts from createICBCCMPRoot
 * or createICBCCMPRootForPay, adds its eb/in element, serializes the root and passes the text to
 * createMessageWithHead or createMessageWithHeadNew, which URL-encode it into a form body; sign
 * separately posts XML to the signing service and returns its Sign value. Charset, user and
 * authorization values all come from RequestContextUtils at call time.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import kd.ebg.note.banks.icbc.cmp.service.IcbcCmpMetaDataImpl;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.IOUtils;

import org.jdom.Element;

/**
 * 工行财资管理(CMP)报文的公共部分：CMS/eb/pub 报文头、签名服务、以及外层的表单包头。
 */
public class ICBC_CMP_Packer {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ICBC_CMP_Packer.class);

    /** 工行行号 */
    private static final String BANK_CODE = "102";
    /**
     * Version sent in the form head: the first by createMessageWithHead, the second by
     * createMessageWithHeadNew.
     */
    private static final String VERSION = "0.0.0.1";
    private static final String VERSION_NEW = "0.0.1.0";

    /**
     * 查询类报文的根节点，pub/fSeqno 为新生成的流水号
     */
    public static Element createICBCCMPRoot(String transCode) {
        // Each query root gets a new sequence, so every page request carries its own fSeqno.
        return createRoot(transCode, Sequence.gen16Sequence());
    }

    /**
     * 指令类报文的根节点，pub/fSeqno 为批次流水号，日后按 QryfSeqno 查询该指令
     */
    public static Element createICBCCMPRootForPay(String transCode, String bankBatchSeqId) {
        // The caller's batch id is used as is; two calls with the same id give the same fSeqno.
        return createRoot(transCode, bankBatchSeqId);
    }

    private static Element createRoot(String transCode, String fSeqno) {
        // One Date feeds both TranDate and TranTime so the two can't straddle a midnight; TranTime
        // has nine digits with milliseconds, e.g. 235959123 is 23:59:59.123.
        Date now = new Date();
        Element root = JDomUtils.createRoot("CMS");
        Element eb = JDomUtils.addChild(root, "eb");
        Element pub = JDomUtils.addChild(eb, "pub");
        JDomUtils.addChild(pub, "TransCode", transCode);
        // CIS and ID repeat the USER_ID and AUTH_NO parameters that head sends as GroupCIS and ID,
        // so the inner and outer heads agree.
        JDomUtils.addChild(pub, "CIS", RequestContextUtils.getBankParameterValue(IcbcCmpMetaDataImpl.USER_ID));
        JDomUtils.addChild(pub, "BankCode", BANK_CODE);
        JDomUtils.addChild(pub, "ID", RequestContextUtils.getBankParameterValue(IcbcCmpMetaDataImpl.AUTH_NO));
        JDomUtils.addChild(pub, "TranDate", DateTimeUtils.format(now, "yyyyMMdd"));
        JDomUtils.addChild(pub, "TranTime", DateTimeUtils.format(now, "HHmmssSSS"));
        JDomUtils.addChild(pub, "fSeqno", fSeqno);
        return root;
    }

    /**
     * 调用签名服务对报文签名，返回签名后的报文（作为 reqData 提交）
     */
    public static String sign(String xml) {
        // Empty input is refused before any connection is opened.
        if (StringUtils.isEmpty(xml)) {
            throw EBExceiptionUtil.serviceException("待签名报文为空");
        }
        String charset = RequestContextUtils.getCharset();
        String rsp;
        try {
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            factory.setHttpHeader("Content-Type", "INFOSEC_SIGN/1.0");
            IConnection connection = factory.createSignConnection();
            connection.openConnection();
            // The XML is written in the context charset and flushed before the reply stream is
            // opened; closeConnection runs in finally whether writing or reading failed.
            try (OutputStream os = connection.getOutputStream()) {
                os.write(xml.getBytes(charset));
                os.flush();
                try (InputStream is = connection.getInputStream()) {
                    rsp = IOUtils.readFully(is, charset);
                }
            } finally {
                connection.closeConnection();
            }
        } catch (Exception e) {
            // Any failure while connecting, writing or reading, including an unknown charset in
            // getBytes, becomes one service exception with the cause attached.
            throw EBExceiptionUtil.serviceException("连接签名服务异常：" + e.getMessage(), e);
        }
        Element root = JDomUtils.string2Root(rsp, charset);
        String retCode = root.getChildTextTrim("RetCode");
        // RetCode, RetMsg and Sign are read as direct children of the reply root; a missing
        // RetCode fails this check just like a nonzero one.
        if (!"0".equals(retCode)) {
            throw EBExceiptionUtil.serviceException("报文签名失败：" + root.getChildTextTrim("RetMsg"));
        }
        String signed = root.getChildTextTrim("Sign");
        // A reply with code 0 but no Sign text still throws, so callers always receive non-empty
        // signed data.
        if (StringUtils.isEmpty(signed)) {
            throw EBExceiptionUtil.serviceException("签名服务未返回签名数据");
        }
        return signed;
    }

    /**
     * 加上包头：表单 Version/TransCode/BankCode/GroupCIS/ID/PackageID/Cert/reqData
     */
    public static String createMessageWithHead(String msg, String transCode) {
        return head(VERSION, msg, transCode);
    }

    /**
     * 同 createMessageWithHead，接口版本为新版
     */
    public static String createMessageWithHeadNew(String msg, String transCode) {
        return head(VERSION_NEW, msg, transCode);
    }

    private static String head(String version, String msg, String transCode) {
        // A null message means the packer produced nothing; transCode goes into the error so the
        // failing request type shows.
        if (msg == null) {
            throw EBExceiptionUtil.serviceException("请求报文生成失败：" + transCode);
        }
        String charset = RequestContextUtils.getCharset();
        StringBuilder sb = new StringBuilder();
        try {
            // Parameter values and the message are URL-encoded in the context charset, while
            // Version, TransCode, BankCode and PackageID go in as they are and Cert stays empty;
            // e.g. a message <CMS> is sent as reqData=%3CCMS%3E. PackageID is a new sequence per
            // call, separate from fSeqno.
            sb.append("Version=").append(version)
                    .append("&TransCode=").append(transCode)
                    .append("&BankCode=").append(BANK_CODE)
                    .append("&GroupCIS=").append(encode(RequestContextUtils.getBankParameterValue(IcbcCmpMetaDataImpl.USER_ID), charset))
                    .append("&ID=").append(encode(RequestContextUtils.getBankParameterValue(IcbcCmpMetaDataImpl.AUTH_NO), charset))
                    .append("&PackageID=").append(Sequence.gen16Sequence())
                    .append("&Cert=")
                    .append("&reqData=").append(encode(msg, charset));
        } catch (UnsupportedEncodingException e) {
            // Reached only when the context charset name is unknown to URLEncoder.
            throw EBExceiptionUtil.serviceException("不支持的字符集：" + charset, e);
        }
        logger.info("{}请求报文：{}", transCode, msg);
        return sb.toString();
    }

    private static String encode(String value, String charset) throws UnsupportedEncodingException {
        // A null value becomes empty, e.g. GroupCIS= with nothing after it, instead of reaching
        // URLEncoder.encode as null.
        return value == null ? "" : URLEncoder.encode(value, charset);
    }
}
