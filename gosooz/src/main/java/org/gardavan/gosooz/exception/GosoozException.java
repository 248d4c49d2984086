/*
 * Checked exception that adds no behaviour to SengeeException; each constructor passes its
 * arguments straight to the matching parent constructor: a message, a cause, or an exception code
 * with a parameter array, with or without a cause.
 */
package org.gardavan.gosooz.exception;

import org.gardavan.sengee.exception.SengeeException;

public class GosoozException extends SengeeException {

    public GosoozException(String message, Throwable cause) {
        super(message, cause);
    }

    public GosoozException(String message) {
        super(message);
    }

    public GosoozException(Throwable cause) {
        super(cause);
    }

    public GosoozException(String exceptionCode, String[] exceptionParams) {
        super(exceptionCode, exceptionParams);
    }

    public GosoozException(String exceptionCode, String[] exceptionParams,
            Throwable cause) {
        super(exceptionCode, exceptionParams, cause);
    }

}
