/*
 * Creates the request root TX and writes the request sequence number, two identifiers read from
 * the CCB_DC bank parameters, and the transaction code, in that order. Callers such as BatchUtil
 * then add TX_INFO under it through NoteCommonPacker.
 */
package kd.ebg.note.banks.ccb.dc.services;

import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 请求报文的根节点 TX 及报文头：请求序列号、客户号、操作员号、交易码
 */
public class CCB_DC_Packer {

    public static Element createTransactionHeader(String txCode, String requestSn) {
        Element root = new Element("TX");
        JDomUtils.addChild(root, "REQUEST_SN", requestSn);
        JDomUtils.addChild(root, "CUST_ID", RequestContextUtils.getBankParameterValue(CcbDcMetaDataImpl.CUST_ID));
        JDomUtils.addChild(root, "USER_ID", RequestContextUtils.getBankParameterValue(CcbDcMetaDataImpl.USER_ID));
        JDomUtils.addChild(root, "TX_CODE", txCode);
        return root;
    }
}
