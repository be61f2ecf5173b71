/*
 * Turns a front-end reply into two layered results. getFrontResponse separates the front-end
 * status line from the bank XML and judges the front-end code. getBankPreResponse then takes that
 * result's getBankMsg, parses it and judges RESP_CODE. The two success codes differ in length, so
 * they cannot be swapped.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.util;

import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 解析前置机的应答。应答首行是前置机的处理结果"返回码|返回信息|"，其后是银行的 Transaction 报文；
 * 银行报文的处理结果在 Transaction_Header 的 RESP_CODE、RESP_MSG 中。
 */
public class CommonParser {

    public static final String FRONT_SUCCESS_CODE = "0000";
    public static final String BANK_SUCCESS_CODE = "000000";

    public static CCBHCBankResponse getFrontResponse(String responseStr) {
        if (StringUtils.isEmpty(responseStr)) {
            return new CCBHCBankResponse(false, "", "前置机返回报文为空", null);
        }
        // Only the first line is the status. When there is no newline, the whole reply is treated
        // as status and the bank message is empty.
        int lineEnd = responseStr.indexOf('\n');
        String statusLine = lineEnd < 0 ? responseStr : responseStr.substring(0, lineEnd);
        String bankMsg = lineEnd < 0 ? "" : responseStr.substring(lineEnd + 1).trim();
        // The limit -1 keeps trailing empty fields, so "0000|ok|" splits into "0000", "ok" and "",
        // giving code 0000 and message ok. A line with no | gives the whole line as the code and
        // an empty message.
        String[] fields = statusLine.trim().split("\\|", -1);
        String code = fields[0];
        String msg = fields.length > 1 ? fields[1] : "";
        return new CCBHCBankResponse(FRONT_SUCCESS_CODE.equals(code), code, msg, bankMsg);
    }

    public static CCBHCBankResponse getBankPreResponse(String bankMsg) {
        if (StringUtils.isEmpty(bankMsg)) {
            return new CCBHCBankResponse(false, "", "银行返回报文为空", bankMsg);
        }
        Element root = JDomUtils.string2Root(bankMsg, RequestContextUtils.getCharset());
        Element header = JDomUtils.getChildElement(root, "Transaction_Header");
        String code = JDomUtils.getChildTextTrim(header, "RESP_CODE");
        String msg = JDomUtils.getChildTextTrim(header, "RESP_MSG");
        // Success requires RESP_CODE to equal 000000 exactly after trimming. The original XML text
        // is kept as bankMsg either way.
        return new CCBHCBankResponse(BANK_SUCCESS_CODE.equals(code), code, msg, bankMsg);
    }
}
