// Stand-in for the platform library org.gardavan.util.xml, which can't be had: only the members gosooz calls.
package org.gardavan.util.xml;

public class XmlAccessException extends Exception {
    public XmlAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
