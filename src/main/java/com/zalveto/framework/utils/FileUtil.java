/*
 * Deletes a file or a whole directory tree, depth first.
 */
package com.zalveto.framework.utils;

import java.io.File;

public class FileUtil {

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // Children go first because a non-empty directory cannot be deleted; their results are
        // ignored, so this reports only the top entry.
        return file.delete();
    }
}
