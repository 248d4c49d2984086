// Stand-in for the platform library org.gardavan.util.io, which can't be had: only the members gosooz calls.
package org.gardavan.util.io;

import java.io.File;

public abstract class FileUtils {
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }
}
