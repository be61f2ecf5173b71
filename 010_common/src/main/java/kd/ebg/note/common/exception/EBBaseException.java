/*
 * Unchecked base exception that carries a string error code next to the message. Constructors
 * without an errorCode leave the default "base_error", and those that take one store it for
 * getErrorCode.
 */
package kd.ebg.note.common.exception;

public class EBBaseException extends RuntimeException {

    public static final String  ERROR_CODE = "base_error";

    private String errorCode = ERROR_CODE;

    public EBBaseException() {
    }

    public EBBaseException(String message) {
        super(message);
    }


    /**
     * The argument order is (errorCode, message), unlike the two-argument (message, cause)
     * constructor.
     */
    public EBBaseException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }


    public EBBaseException(Throwable cause) {
        super(cause);
    }

    protected EBBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    protected EBBaseException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

}
