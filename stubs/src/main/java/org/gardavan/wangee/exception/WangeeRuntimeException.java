// Stand-in for the platform library org.gardavan.wangee.exception, which can't be had: only the members gosooz calls.
package org.gardavan.wangee.exception;

public class WangeeRuntimeException extends RuntimeException {
    public WangeeRuntimeException(String message) {
        super(message);
    }
}
