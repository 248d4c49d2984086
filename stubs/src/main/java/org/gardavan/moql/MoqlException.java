// Stand-in for the platform library org.gardavan.moql, which can't be had: only the members gosooz calls.
package org.gardavan.moql;

public class MoqlException extends Exception {
    public MoqlException(String message) {
        super(message);
    }
}
