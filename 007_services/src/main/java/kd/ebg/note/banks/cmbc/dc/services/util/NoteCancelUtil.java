/*
 * Asks the CMBC front end which notes an account may run an operation on, and maps each bill
 * number to its rgctId. getinfo builds the request, exchange sends it over a connection from
 * ConnectionFactory and returns the raw reply, and billMap checks the reply and reads its rows.
 * NoteDiscountlUtil reuses exchange and billMap with a request of its own. The charset from
 * RequestContextUtils is used both to write and to parse messages.
 */
package kd.ebg.note.banks.cmbc.dc.services.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.IOUtils;

import org.jdom.Element;

/**
 * 查询账号下可办理某项业务（撤销出票、撤销承兑、撤销背书、开票撤销、背书）的票据，得到票号与挂账编号 rgctId 的对应
 */
public class NoteCancelUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteCancelUtil.class);

    /**
     * @param trnCode 查询交易码，如 QryCancelableIssuanceDraft、QryEndorseableDraft
     * @param acNo    申请人账号
     * @return 票号 -> rgctId
     */
    public Map<String, String> getinfo(String trnCode, String acNo) {
        // The head comes from Packer for the given trnCode; the body holds a new trnId from
        // Sequence.gen16Sequence and the account as appAcNo.
        Element root = Packer.createMessageWithHead(trnCode);
        Element xDataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xDataBody, "trnId", Sequence.gen16Sequence());
        JDomUtils.addChild(xDataBody, "appAcNo", acNo);
        return billMap(exchange(JDomUtils.root2String(root, RequestContextUtils.getCharset())));
    }

    /**
     * 发送一笔查询并取回响应报文
     */
    static String exchange(String request) {
        String charset = RequestContextUtils.getCharset();
        logger.info("查询请求报文：{}", request);
        try {
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            // Content-Length is the byte length in the request charset, not the character count;
            // under GBK each Chinese character takes two bytes.
            factory.setHttpHeader("Content-Length", String.valueOf(request.getBytes(charset).length));
            factory.setUri(Packer.getURL());
            IConnection connection = factory.createExchangeConnection();
            connection.openConnection();
            // try-with-resources closes both streams, and the finally closes the connection even
            // when sending or reading throws.
            try (OutputStream os = connection.getOutputStream()) {
                IOUtils.sendFully(os, request);
                try (InputStream is = connection.getInputStream()) {
                    String response = IOUtils.readFully(is);
                    logger.info("查询响应报文：{}", response);
                    return response;
                }
            } finally {
                connection.closeConnection();
            }
        } catch (Exception e) {
            // Any failure from the factory, the connection or the I/O is rethrown as a service
            // exception carrying its message and cause.
            throw EBExceiptionUtil.serviceException("查询银行票据信息异常：" + e.getMessage(), e);
        }
    }

    /**
     * xDataBody/List/Map 中的 billNo -> rgctId；银行返回无记录时为空
     */
    static Map<String, String> billMap(String response) {
        Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        BankResponse rsp = Parser.parseResponse(root);
        // Only response code "0" counts as success; any other code throws with the code and
        // message.
        if (!"0".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException("查询可操作票据失败：" + rsp.getResponseCode() + " " + rsp.getResponseMessage());
        }
        // LinkedHashMap keeps the bank's row order; a repeated billNo keeps the rgctId of its last
        // row.
        Map<String, String> map = new LinkedHashMap<>();
        // A successful reply whose message contains 没有相关的交易记录 returns the empty map without
        // reading xDataBody/List.
        if (-1 != rsp.getResponseMessage().indexOf("没有相关的交易记录")) {
            return map;
        }
        Element list = root.getChild("xDataBody").getChild("List");
        List<Element> rows = list.getChildren("Map");
        for (Element row : rows) {
            // Both values are trimmed by getChildTextTrim.
            map.put(row.getChildTextTrim("billNo"), row.getChildTextTrim("rgctId"));
        }
        return map;
    }
}
