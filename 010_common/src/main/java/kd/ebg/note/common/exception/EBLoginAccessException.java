/*
 * Unchecked exception for login access failures with public constructors only. The errorCode
 * variants replace the inherited "base_error" default, and the rest keep it.
 */
package kd.ebg.note.common.exception;

public class EBLoginAccessException extends EBBaseException {

    public EBLoginAccessException(){
        super();
    }

    public EBLoginAccessException(String message){
        super(message);
    }

    /**
     * The order is (errorCode, message).
     */
    public EBLoginAccessException(String errorCode,String message){
        super(errorCode,message);
    }

    public EBLoginAccessException(Throwable cause){
        super(cause);
    }

    public EBLoginAccessException(String message, Throwable cause){
        super(message, cause);
    }
    public EBLoginAccessException(String errorCode,String message, Throwable cause){
        super(errorCode,message, cause);
    }
}
