/*
 * Supplies the request start that NoteStatusUtil and QueryPackerUtil share, each appending
 * xDataBody to the returned root, plus the exchange address. Both methods read bank parameters
 * through RequestContextUtils, so they give this bank's values only inside a request that has them
 * set.
 */
package kd.ebg.note.banks.cmbc.dc.services.util;

import java.util.Date;

import kd.ebg.note.banks.cmbc.dc.services.CmbcDcMetaDataImpl;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 民生银行直联报文头：根节点 CMBC（trnCode 属性为交易码）下的 requestHeader，调用方再追加 xDataBody
 */
public class Packer {

    /**
     * Built anew on each call: dtClient is the packing time to the second, and clientId and userId
     * are read at that moment, so a changed setting applies from the next request on.
     */
    public static Element createMessageWithHead(String trnCode) {
        Element root = JDomUtils.createRoot("CMBC");
        root.setAttribute("header", "100");
        root.setAttribute("version", "100");
        root.setAttribute("security", "none");
        root.setAttribute("lang", "chs");
        root.setAttribute("trnCode", trnCode);
        Element head = JDomUtils.addChild(root, "requestHeader");
        JDomUtils.addChild(head, "dtClient", DateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        JDomUtils.addChild(head, "clientId", RequestContextUtils.getBankParameterValue(CmbcDcMetaDataImpl.CLIENT_ID));
        JDomUtils.addChild(head, "userId", RequestContextUtils.getBankParameterValue(CmbcDcMetaDataImpl.USER_ID));
        JDomUtils.addChild(head, "language", "chs");
        JDomUtils.addChild(head, "appId", "nsbdes");
        JDomUtils.addChild(head, "appVer", "201");
        return root;
    }

    /**
     * 直联服务的访问路径，取网银参数 exchangeUri
     */
    public static String getURL() {
        return RequestContextUtils.getBankParameterValue("exchangeUri");
    }
}
