/*
 * Unchecked connection exception whose error code is always the inherited "base_error", since no
 * constructor here sets one.
 */
package kd.ebg.note.common.exception;

public class EBConnection extends EBBaseException {

    public EBConnection(){
        super();
    }

    public EBConnection(String message){
        super(message);
    }

    public EBConnection(Throwable cause){
        super(cause);
    }

    /**
     * Protected, yet EBExceiptionUtil can call it because it shares this package.
     */
    protected EBConnection(String message, Throwable cause){
        super(message, cause);
    }
}
