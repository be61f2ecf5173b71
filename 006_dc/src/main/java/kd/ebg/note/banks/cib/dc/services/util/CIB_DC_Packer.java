/*
 * Builds the shared request envelope for this bank's messages. buildHeadMessage has to be called
 * first: it creates the CMS root and a sign-on block filled with the client time and with login
 * values taken from the current request's bank parameters. addTrnBody is then called on that root
 * to add the transaction block and return the RQBODY element that the caller fills with business
 * fields.
 */
package kd.ebg.note.banks.cib.dc.services.util;

import java.util.Date;

import kd.ebg.note.banks.cib.dc.CIBDCMetaDataImpl;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 兴业银行直连报文头：根节点 CMS，签到块 SIGNONMSGSRQV1/SONRQ 带企业代码、操作员和密码；
 * 调用方在根节点下再加 SECURITIES_MSGSRQV1 交易块（addTrnBody）
 */
public class CIB_DC_Packer {

    /**
     * Each call reads the bank parameters again, so every message carries the values configured
     * for the current request.
     */
    public static Element buildHeadMessage() {
        Element cms = JDomUtils.createRoot("CMS");
        Element signOn = JDomUtils.addChild(cms, "SIGNONMSGSRQV1");
        Element sonrq = JDomUtils.addChild(signOn, "SONRQ");
        // The client time uses the pattern yyyy-MM-dd_HH:mm:ss, with an underscore between the
        // date and the time.
        JDomUtils.addChild(sonrq, "DTCLIENT", DateTimeUtils.format(new Date(), "yyyy-MM-dd_HH:mm:ss"));
        JDomUtils.addChild(sonrq, "CID", RequestContextUtils.getBankParameterValue(CIBDCMetaDataImpl.CID));
        JDomUtils.addChild(sonrq, "USERID", RequestContextUtils.getBankParameterValue(CIBDCMetaDataImpl.OPNO));
        JDomUtils.addChild(sonrq, "USERPASS", RequestContextUtils.getBankParameterValue(CIBDCMetaDataImpl.CIPHER));
        return cms;
    }

    /**
     * 在报文头下加交易块 SECURITIES_MSGSRQV1/trnName，带交易流水号 TRNUID，返回它的请求体 RQBODY
     */
    public static Element addTrnBody(Element cms, String trnName, String trnuid) {
        // Each call appends a new SECURITIES_MSGSRQV1 block, so calling it twice gives two
        // separate blocks rather than two transactions inside one block.
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element trnrq = JDomUtils.addChild(msgsv, trnName);
        JDomUtils.addChild(trnrq, "TRNUID", trnuid);
        // The returned RQBODY is the element under which callers add TOTALCOUNT, ACCTID and the
        // CONTENT entries.
        return JDomUtils.addChild(trnrq, "RQBODY");
    }
}
