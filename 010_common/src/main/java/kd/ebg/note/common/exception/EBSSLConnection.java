/*
 * Unchecked SSL connection exception with four public constructors, none of which sets an error
 * code, so getErrorCode always returns "base_error".
 */
package kd.ebg.note.common.exception;

public class EBSSLConnection extends EBBaseException {

    public EBSSLConnection(){
        super();
    }

    public EBSSLConnection(String message){
        super(message);
    }

    public EBSSLConnection(Throwable cause){
        super(cause);
    }

    public EBSSLConnection(String message, Throwable cause){
        super(message, cause);
    }
}
