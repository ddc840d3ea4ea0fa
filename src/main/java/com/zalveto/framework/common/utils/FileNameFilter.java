/*
 * Accepts only directory entries whose name equals the given name exactly, including case, for use
 * with File.list or listFiles.
 */
package com.zalveto.framework.common.utils;

import java.io.File;
import java.io.FilenameFilter;

final class FileNameFilter implements FilenameFilter {

    final String fileName;

    FileNameFilter(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return this.fileName.equals(filename);
    }
}
