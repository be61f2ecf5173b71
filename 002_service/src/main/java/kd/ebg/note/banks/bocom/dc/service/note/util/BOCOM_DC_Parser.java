/*
 * Reads the head element of a bank reply into a BankResponse. Callers treat its code as success
 * only when it is "0000".
 */
package kd.ebg.note.banks.bocom.dc.service.note.util;

import kd.ebg.note.common.framework.bank.info.BankResponse;

import org.jdom.Element;

public class BOCOM_DC_Parser {

    public static BankResponse parseRoot(Element root) {
        Element head = root.getChild("head");
        String serial_no = head.getChildTextTrim("serial_no");
        String ans_no = head.getChildTextTrim("ans_no");
        String next_no = head.getChildTextTrim("next_no");
        String tr_acdt = head.getChildTextTrim("tr_acdt");
        String tr_time = head.getChildTextTrim("tr_time");
        String ans_code = head.getChildTextTrim("ans_code");
        String ans_info = head.getChildTextTrim("ans_info");
        String particular_code = head.getChildTextTrim("particular_code");
        String particular_info = head.getChildTextTrim("particular_info");
        BankResponse rsp = new BankResponse();
        // The code is taken from particular_code, not ans_code, and the message from ans_info. A
        // reply with no head element makes head null and throws on the next read.
        rsp.setResponseCode(particular_code);
        rsp.setResponseMessage(ans_info);
        return rsp;
    }

}
