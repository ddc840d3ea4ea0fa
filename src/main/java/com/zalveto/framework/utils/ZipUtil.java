/*
 * Extracts a zip archive into a directory one entry at a time. Each entry's path is checked to
 * resolve inside the directory, directory entries are created, and file bodies are streamed
 * through one shared 8 KB buffer. The first failure stops extraction and returns false, and files
 * already written stay in place.
 */
package com.zalveto.framework.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Extracts the zip file into the directory, creating it as needed.
     *
     * @return whether every entry was extracted
     */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            // The trailing separator makes the prefix test exact; without it, a destination
            // "/data/out" would accept an entry that resolves to "/data/outside".
            String destPath = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // an entry such as "../x" would land outside the directory
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!out.exists() && !out.mkdirs()) {
                        return false;
                    }
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return false;
                }
                // ZipInputStream.read returns -1 at the end of the current entry rather than the
                // end of the archive, so each copy writes exactly one entry's bytes.
                copy(zis, out, buffer);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, File file, byte[] buffer) throws IOException {
        try (OutputStream os = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        }
    }
}
