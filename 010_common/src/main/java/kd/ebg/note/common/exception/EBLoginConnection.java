/*
 * Login exception that declares its own errorCode field, getter and setter. Because of that,
 * getErrorCode returns null until setErrorCode is called, whatever the base class holds.
 */
package kd.ebg.note.common.exception;

/**
 * 登录异常
 */
public class EBLoginConnection extends EBBaseException {

    /**
     * This field shadows the inherited errorCode, so the base field keeps "base_error" while this
     * one starts null.
     */
    private String errorCode;

    public static final String LOGIN_CREATE_CONNECTION="ProxyCreateConnectionException";

    public static final String LOGIN_COMMUNICATION="ProxyConnectionException";

    public EBLoginConnection(){
        super();
    }

    public EBLoginConnection(String message){
        super(message);
    }

    public EBLoginConnection(Throwable cause){
        super(cause);
    }

    protected EBLoginConnection(String message, Throwable cause){
        super(message, cause);
    }


    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

}
