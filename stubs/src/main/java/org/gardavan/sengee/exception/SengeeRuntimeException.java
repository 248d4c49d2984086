// Stand-in for the platform library org.gardavan.sengee.exception, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.exception;

import java.util.Arrays;

/** The code-and-params constructors put the code and its parameters into the message. */
public class SengeeRuntimeException extends RuntimeException {
    public SengeeRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public SengeeRuntimeException(String message) {
        super(message);
    }

    public SengeeRuntimeException(Throwable cause) {
        super(cause);
    }

    public SengeeRuntimeException(String exceptionCode, String[] exceptionParams) {
        super(exceptionCode + Arrays.toString(exceptionParams));
    }

    public SengeeRuntimeException(String exceptionCode, String[] exceptionParams, Throwable cause) {
        super(exceptionCode + Arrays.toString(exceptionParams), cause);
    }
}
