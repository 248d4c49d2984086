/*
 * Holds one process-wide Properties set behind static methods: callers add single keys, whole
 * Properties or maps, then read values with a fallback or remove them.
 */
package org.gardavan.gosooz.engine;

import java.util.Map;
import java.util.Properties;

public abstract class EngineEnvironment {

    protected static Properties envProps = new Properties();

    public static void addProp(String key, String value) {
        envProps.setProperty(key, value);
    }

    public static void addProps(Properties props) {
        envProps.putAll(props);
    }

    /**
     * Properties is a Hashtable, so a null key or value in the map makes putAll throw
     * NullPointerException.
     */
    public static void addProps(Map<String, String> map) {
        envProps.putAll(map);
    }

    public static String getProp(String key, String defaultValue) {
        return envProps.getProperty(key, defaultValue);
    }

    /**
     * Returns the removed value as a string, or null when the key was absent.
     */
    public static String remove(String key) {
        Object v = envProps.remove(key);
        if (v != null) {
            return v.toString();
        }
        return null;
    }
}
