/*
 * Parses a reply string into its root element using the request charset. It then copies
 * RETURN_CODE and RETURN_MSG from that root into a new BankResponse. Deciding success, for example
 * by comparing the code with 000000 as BatchUtil does, is left to the caller.
 */
package kd.ebg.note.banks.ccb.dc.services;

import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 应答报文：根节点 TX 下的 RETURN_CODE、RETURN_MSG 为处理结果，000000 为成功，业务数据在 TX_INFO 中
 */
public class CCB_DC_Parser {

    public static Element parseString2Root(String responseStr) {
        return JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
    }

    public static BankResponse parseResponse(Element root) {
        BankResponse response = new BankResponse();
        response.setResponseCode(JDomUtils.getChildTextTrim(root, "RETURN_CODE"));
        response.setResponseMessage(JDomUtils.getChildTextTrim(root, "RETURN_MSG"));
        return response;
    }
}
