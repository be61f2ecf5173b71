/*
 * Static helpers that turn raw CEB responses into framework values. decodeRsp unwraps a
 * reqData=<Base64> string into plain text. parseHeader and parseNoteHeader lift the bank's return
 * code and message into a BankResponse. The two ICBC-named methods rebuild a Date from a
 * yyyy-MM-dd-HH.mm.ss stamp. The methods share no state; the only field is a constant.
 */
package kd.ebg.note.banks.ceb.dc.service;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

import kd.bos.ksql.util.Base64;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.DateUtil;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.frame.EBGLogger;

import org.jdom.Element;
import org.jdom.Namespace;

public class Parser {
    /**
     * Zero with scale 2, so it prints as 0.00 and is equal under BigDecimal.equals only to zeros
     * that also have scale 2.
     */
    public static final BigDecimal ZERO = new BigDecimal("0.00");

    public static kd.ebg.note.common.framework.bank.info.BankResponse parseHeader(Element pub) {
        kd.ebg.note.common.framework.bank.info.BankResponse rsp = new kd.ebg.note.common.framework.bank.info.BankResponse();

        String retCode = pub.getChildTextTrim("RetCode");
        String retMsg = pub.getChildTextTrim("RetMsg");
        // ErrMsg is read untrimmed and appended straight after RetMsg. JDOM returns null for a
        // missing child, which is treated as an empty string.
        String errMsg = pub.getChildText("ErrMsg");
        if (errMsg == null) {
            errMsg = "";
        }

        rsp.setResponseCode(retCode);
        rsp.setResponseMessage(retMsg + errMsg);
        return rsp;
    }

    /**
     * Keeps only the time of day from the stamp and pins it to today's date. A stamp whose time
     * part is 10.05.30 becomes today's yyyyMMdd followed by 100530 before DateUtil.String2Date
     * parses it. A stamp that does not fit the pattern surfaces as EBServiceException.
     */
    public static Date parseICBCTransTime(String timeStampStr) throws EBServiceException {
        try {
            Date timeStamp = DateTimeUtils.parseDate(timeStampStr, "yyyy-MM-dd-HH.mm.ss");
            String timeStr = DateTimeUtils.format(timeStamp, "HHmmss");

            String dateStr = DateTimeUtils.format(new Date(), "yyyyMMdd");
            return DateUtil.String2Date(dateStr + timeStr);
        } catch (ParseException e) {
            throw new EBServiceException(e);
        }
    }

    /**
     * Same time extraction as parseICBCTransTime, but the caller's dateStr is prefixed instead of
     * today's date, so it has to be in the form String2Date expects ahead of the HHmmss part.
     */
    public static Date convertICBCTransTime(String dateStr, String timeStampStr) throws EBServiceException {
        try {
            Date timeStamp = DateTimeUtils.parseDate(timeStampStr, "yyyy-MM-dd-HH.mm.ss");
            String timeStr = DateTimeUtils.format(timeStamp, "HHmmss");
            return DateUtil.String2Date(dateStr + timeStr);
        } catch (ParseException e) {
            throw new EBServiceException(e);
        }
    }

    public static String decodeRsp(String content, boolean logContent) throws EBServiceException {
        EBGLogger logger = EBGLogger.getInstance();
        if (StringUtils.isEmpty(content))
            throw EBExceiptionUtil.serviceException("银行响应内容为空");

        // Splits at the first '=' only, so '=' padding at the end of the Base64 value stays in
        // result: reqData=xyz== gives key reqData and value xyz==.
        int sep = content.indexOf("=");
        if (sep == -1) {
            throw EBExceiptionUtil.serviceException("解码失败,银行响应格式错误:不含'='");
        }
        String temp = content.substring(0, sep);
        String result = content.substring(1 + sep);

        if ("reqData".equals(temp)) {
            String reqData = Base64.decodeToString(result);
            if (logContent) {
                logger.info("银行响应解码后得到明文是: \n" + reqData);
            }
            return reqData;
        } else if ("errorCode".equals(temp)) {
            throw EBExceiptionUtil.serviceException("银行响应内容错误" + content);
        } else {
            throw EBExceiptionUtil.serviceException("解码失败,银行响应内容错误:银行返回的密文中不含reqData");
        }
    }

    /*电票银行响应报文解析报文头*/
    public static BankResponse parseNoteHeader(Element root) throws EBServiceException {
        BankResponse rsp = new BankResponse();
        // Child lookups use the root's own namespace; ReturnCode and ReturnMsg come from
        // TransContent when that element exists, otherwise straight from the root.
        Namespace ns = root.getNamespace();
        //返回信息在TransContent中解析
        Element transContent = JDomUtils.getChildElement(root, "TransContent", ns);
        if (transContent == null) {
            rsp.setResponseCode(JDomUtils.getChildText(root, "ReturnCode", ns));
            rsp.setResponseMessage(JDomUtils.getChildText(root, "ReturnMsg", ns));
        } else {
            rsp.setResponseCode(JDomUtils.getChildText(transContent, "ReturnCode", ns));
            rsp.setResponseMessage(JDomUtils.getChildText(transContent, "ReturnMsg", ns));
        }
        return rsp;
    }
}
