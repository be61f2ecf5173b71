/*
 * Holds the outcome of one parsing step: a success flag, the code and message behind it, and the
 * bank message text. The constructor sets every value and the getters only read them.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.util;

/**
 * 前置机应答及其中银行报文的处理结果：成功标志、返回码、返回信息，以及前置机转回的银行报文
 */
public class CCBHCBankResponse {

    private boolean success;
    private String responseCode;
    private String responseMessage;
    /**
     * CommonParser.getFrontResponse puts the text after the status line here, and
     * getBankPreResponse passes its input through. It is null when the front-end reply was empty.
     */
    private String bankMsg;

    public CCBHCBankResponse(boolean success, String responseCode, String responseMessage, String bankMsg) {
        this.success = success;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.bankMsg = bankMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getBankMsg() {
        return bankMsg;
    }
}
