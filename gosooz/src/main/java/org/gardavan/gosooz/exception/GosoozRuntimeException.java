package org.gardavan.gosooz.exception;

import org.gardavan.sengee.exception.SengeeRuntimeException;

/**
 * Extends SengeeRuntimeException with the same five constructor forms as GosoozException, each
 * forwarding its arguments unchanged to the parent: a message, a cause, or an exception code with
 * a parameter array, with or without a cause.
 */
public class GosoozRuntimeException extends SengeeRuntimeException {

    public GosoozRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public GosoozRuntimeException(String message) {
        super(message);
    }

    public GosoozRuntimeException(Throwable cause) {
        super(cause);
    }

    public GosoozRuntimeException(String exceptionCode, String[] exceptionParams) {
        super(exceptionCode, exceptionParams);
    }

    public GosoozRuntimeException(String exceptionCode,
            String[] exceptionParams, Throwable cause) {
        super(exceptionCode, exceptionParams, cause);
    }

}
