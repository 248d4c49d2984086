// Stand-in for the platform library org.gardavan.lang.util, which can't be had: only the members gosooz calls.
package org.gardavan.lang.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ExceptionUtils {
    public static String stackTrace2String(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
