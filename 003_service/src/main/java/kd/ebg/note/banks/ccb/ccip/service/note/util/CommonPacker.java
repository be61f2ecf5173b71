/*
 * Builds the Transaction_Header element for one request. The caller supplies the transaction code
 * and sequence number, and the time comes from the local clock. The five identifiers are read from
 * the current request's bank parameters through RequestContextUtils. The children are added in
 * fixed order, and callers put the returned element into their own message.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.note.banks.ccb.ccip.service.CcbCcipMetaDataImpl;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 报文头 Transaction_Header：交易码、请求流水号、交易时间，以及网银参数中的合约号、操作员、集团号、客户号和主合约号
 */
public class CommonPacker {

    public static Element packCommonHeader(String txCode, String seq) {
        Element header = new Element("Transaction_Header");
        JDomUtils.addChild(header, "TX_CODE", txCode);
        JDomUtils.addChild(header, "REQ_SEQ_NO", seq);
        // The time is written as 14 digits (four-digit year, then month, day, 24-hour hour, minute
        // and second) with no separators, in the JVM's default time zone.
        JDomUtils.addChild(header, "TX_TIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        JDomUtils.addChild(header, "CUST_ID", RequestContextUtils.getBankParameterValue(CcbCcipMetaDataImpl.custid));
        JDomUtils.addChild(header, "OPR_ID", RequestContextUtils.getBankParameterValue(CcbCcipMetaDataImpl.cusopr));
        JDomUtils.addChild(header, "GRP_ID", RequestContextUtils.getBankParameterValue(CcbCcipMetaDataImpl.grpid));
        JDomUtils.addChild(header, "CST_ID", RequestContextUtils.getBankParameterValue(CcbCcipMetaDataImpl.cstid));
        JDomUtils.addChild(header, "PRIMAR_NO", RequestContextUtils.getBankParameterValue(CcbCcipMetaDataImpl.primarno));
        return header;
    }
}
