// Stand-in for the platform library org.gardavan.sengee.exception, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.exception;

import java.util.Arrays;

/** The code-and-params constructors put the code and its parameters into the message. */
public class SengeeException extends Exception {
    public SengeeException(String message, Throwable cause) {
        super(message, cause);
    }

    public SengeeException(String message) {
        super(message);
    }

    public SengeeException(Throwable cause) {
        super(cause);
    }

    public SengeeException(String exceptionCode, String[] exceptionParams) {
        super(exceptionCode + Arrays.toString(exceptionParams));
    }

    public SengeeException(String exceptionCode, String[] exceptionParams, Throwable cause) {
        super(exceptionCode + Arrays.toString(exceptionParams), cause);
    }
}
