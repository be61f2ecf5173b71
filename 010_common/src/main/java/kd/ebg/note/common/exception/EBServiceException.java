/*
 * A service exception whose error code starts as the inherited ERROR_CODE. setErrorCode replaces
 * it, and getErrorCode returns whatever value is current, so callers can set a more specific code
 * after construction.
 */
package kd.ebg.note.common.exception;

/**
 * 银企服务异常；错误码未设置时为 "base_error"。
 */
public class EBServiceException extends EBBaseException {

    private String errorCode = ERROR_CODE;

    public EBServiceException(String message) {
        super(message);
    }

    public EBServiceException(Throwable cause) {
        super(cause);
    }

    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }
}
