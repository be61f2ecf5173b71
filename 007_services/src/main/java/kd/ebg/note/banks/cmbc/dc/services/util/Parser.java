/*
 * Reads the code and message from a reply's responseHeader/status into a BankResponse.
 */
package kd.ebg.note.banks.cmbc.dc.services.util;

import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;

import org.jdom.Element;

/**
 * 民生银行直联响应报文头：responseHeader/status 的 code（0 为成功）与 message
 */
public class Parser {

    public static BankResponse parseResponse(Element root) {
        Element head = root.getChild("responseHeader");
        // A missing responseHeader and a missing status end in the same exception, so a
        // BankResponse is never returned without a status.
        Element status = head == null ? null : head.getChild("status");
        if (status == null) {
            throw EBExceiptionUtil.serviceException("银行响应报文缺少responseHeader/status");
        }
        BankResponse response = new BankResponse();
        response.setResponseCode(status.getChildTextTrim("code"));
        String message = status.getChildTextTrim("message");
        // An absent message becomes empty so callers can search it without a null check; the code
        // is not defaulted.
        response.setResponseMessage(message == null ? "" : message);
        return response;
    }
}
