/*
 * Resolves a storage root directory once, when the class loads, and derives a log directory from
 * it.
 */
package com.zalveto.framework.common.utils;

import com.zalveto.runtime.QApp;

import java.io.File;

public class StorageDirs {
    private static String storageRoot = resolveStorageRoot();
    /**
     * Static fields initialise in textual order, so storageRoot must stay declared above this line
     * or logDir would start with "null".
     */
    private static String logDir = storageRoot + "/hl/";

    private static String resolveStorageRoot() {
        String root = "mnt" + File.separator + "sdcard" + File.separator + QApp.get().getContext().getPackageName();

        try {
            root = QApp.get().getContext().getFilesDir().getAbsolutePath();
        } catch (Exception e) {
        }

        return root;
    }
}
