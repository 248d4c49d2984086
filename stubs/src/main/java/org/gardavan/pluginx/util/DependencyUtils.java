// Stand-in for the platform library org.gardavan.pluginx.util, which can't be had: only the members gosooz calls.
package org.gardavan.pluginx.util;

import java.util.Map;
import java.util.Set;

public abstract class DependencyUtils {
    /** Every dependency path of every plug-in, joined by the separator. */
    public static String mergeDependencies(Map<String, Set<String>> dependencies, char separator) {
        StringBuilder sbud = new StringBuilder();
        if (dependencies != null) {
            for (Set<String> paths : dependencies.values()) {
                for (String path : paths) {
                    if (sbud.length() > 0) {
                        sbud.append(separator);
                    }
                    sbud.append(path);
                }
            }
        }
        return sbud.toString();
    }
}
