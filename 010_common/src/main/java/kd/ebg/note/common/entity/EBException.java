package kd.ebg.note.common.entity;

import java.io.Serializable;

/**
 * The failure carried by an EBResponse: error code, message and the stack trace as text.
 */
public class EBException implements Serializable {

    /*错误码*/
    private String errorCode;
    /*错误信息*/
    private String message;
    /*异常堆栈*/
    private String stackTrace;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }
}
