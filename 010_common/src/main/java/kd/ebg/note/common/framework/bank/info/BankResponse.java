/*
 * Holds the return code and return message from a bank reply header as two plain strings. Neither
 * setter checks its value, so both stay null until they are set.
 */
package kd.ebg.note.common.framework.bank.info;

/**
 * 银行返回报文头的返回码与返回信息
 */
public class BankResponse {
    private String responseCode;
    private String responseMessage;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
