/*
 * Extracts a zip archive into a folder in one streaming pass. Each entry is first checked to
 * resolve inside the folder, then created as a directory or copied into its file through one
 * shared 8 KB buffer. A failure ends the pass early and leaves the files already written in place.
 * The input stream is always closed.
 */
package com.calnozo.fit.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks every entry of the zip under destDir, keeping its folders. A read or write error
     * stops the unpacking and is logged.
     */
    public static void unzip(String zipPath, String destDir) {
        ZipInputStream zip = null;
        try {
            zip = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                // Canonical paths resolve "..". So an entry named "../x" lands beside destDir and
                // fails the check, and the separator suffix also rejects a sibling folder such as
                // destDir2.
                String destPath = new File(destDir).getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // The IOException thrown here is caught below, so one such entry stops the whole
                // extraction.
                if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
                    throw new IOException("Entry outside destination folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here as well, because an archive may list a file
                // before its folder entry, or without one.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    // zip.read returns only the current entry's bytes and -1 at its end, so this
                    // loop copies exactly one entry.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
