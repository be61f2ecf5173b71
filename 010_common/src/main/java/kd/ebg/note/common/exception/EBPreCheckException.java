/*
 * Unchecked exception built by EBExceiptionUtil.preCheckException, with every constructor public.
 * Only the two errorCode variants replace the inherited "base_error" code.
 */
package kd.ebg.note.common.exception;

public class EBPreCheckException extends EBBaseException {

    public EBPreCheckException(){
        super();
    }

    public EBPreCheckException(String message){
        super(message);
    }

    public EBPreCheckException(String errorCode,String message){
        super(errorCode,message);
    }

    public EBPreCheckException(Throwable cause){
        super(cause);
    }

    public EBPreCheckException(String message, Throwable cause){
        super(message, cause);
    }

    public EBPreCheckException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
