package kd.ebg.note.common.framework.communication.util;

import kd.ebg.note.common.exception.EBBaseException;

/**
 * A failure of the front-end proxy's signing keys (ProxySignature, PaySignature).
 */
public class ProxyException extends EBBaseException {

    public ProxyException(Exception cause) {
        super(cause);
    }

    public ProxyException(String message, Exception cause) {
        super(message, cause);
    }
}
