/*
 * Serializable bean for a front-proxy reply: the data payload, its signature, an error code and an
 * exception flag. All members are plain accessors with no checks. The flag defaults to false and
 * the strings to null until they are set.
 */
package kd.ebg.note.common.framework.communication.bean;

import java.io.Serializable;

/**
 * 前置代理返回的报文
 */
public class OTResponse implements Serializable {
    private String data;
    private String signature;
    private String errorCode;
    private boolean exception;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }
}
