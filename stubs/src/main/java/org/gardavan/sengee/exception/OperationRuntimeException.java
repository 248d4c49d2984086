// Stand-in for the platform library org.gardavan.sengee.exception, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.exception;

public class OperationRuntimeException extends SengeeRuntimeException {
    public OperationRuntimeException(String message) {
        super(message);
    }

    public OperationRuntimeException(Throwable cause) {
        super(cause);
    }

    public OperationRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
