/*
 * Hands out log4j loggers named PEL1, PEL2 and so on from a shared pool, and parses an application
 * id out of command output. allocate reuses the oldest released logger before it creates a new
 * name, and release returns a logger to the pool. Both methods are synchronized on the class,
 * which guards the list and the counter.
 */
package org.gardavan.gosooz.util;

import java.util.LinkedList;

import org.apache.commons.lang3.Validate;
import org.apache.log4j.Logger;

public abstract class ProcessEngineLoggerHelper
{
    public final static String APPLICATION_ID_PREFIX = "- Submitting application master";
    private static LinkedList<Logger> loggerList = new LinkedList<Logger>();
    private static int loggerSuffix = 1;

    public synchronized static Logger allocate()
    {
        if (loggerList.size() > 0) {
            return loggerList.remove();
        }

        // The counter only grows, so each newly created logger gets a name not handed out before.
        String loggerName = String.format("PEL%d", loggerSuffix++);
        return Logger.getLogger(loggerName);
    }

    public synchronized static void release(Logger logger)
    {
        Validate.notNull(logger, "logger is empty!");
        loggerList.add(logger);
    }

    public static String extractApplicationId(String result)
    {
        int index = result.indexOf(APPLICATION_ID_PREFIX);
        if (index == -1) {
            return null;
        }

        // Skips the prefix plus one separator character. For "...master app_7 ok" this yields
        // "app_7", and if the text ends right after the prefix it yields an empty string.
        index += APPLICATION_ID_PREFIX.length() + 1;
        StringBuilder sbud = new StringBuilder();
        for (int i = index; i < result.length(); i++) {
            char ch = result.charAt(i);
            if (ch == ' '|| ch == '\r' || ch == '\n') {
                break;
            }
            sbud.append(result.charAt(i));
        }

        return sbud.toString();
    }
}
