// Stand-in for the platform library org.gardavan.lang.util, which can't be had: only the members gosooz calls.
package org.gardavan.lang.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PropertyPlaceholder {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    /** Each ${name} becomes the map's value for name; an unknown name stays as it is. */
    public static String resolvePlaceholders(String text, Map<String, String> values) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer sbuf = new StringBuffer();
        while (matcher.find()) {
            String value = values.get(matcher.group(1));
            matcher.appendReplacement(sbuf, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(sbuf);
        return sbuf.toString();
    }
}
