package kd.ebg.note.common.security.exception;

import kd.ebg.note.common.exception.EBBaseException;

/**
 * A failure of encryption, decryption, signing or of the keys behind them.
 */
public class SecurityUnhandleException extends EBBaseException {

    public SecurityUnhandleException(String message) {
        super(message);
    }

    public SecurityUnhandleException(Throwable cause) {
        super(cause);
    }

    public SecurityUnhandleException(String message, Throwable cause) {
        super(message, cause);
    }
}
