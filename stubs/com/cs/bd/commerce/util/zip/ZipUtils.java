// Stand-in for com.cs.bd.commerce.util.zip.ZipUtils of the commerce SDK (not served); written
// from its caller JsonHttpOperator. Hands on to java.util.zip.
package com.cs.bd.commerce.util.zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class ZipUtils {

    /** The gzip-compressed stream's text (UTF-8), or null when it can't be read. */
    public static String unzip(InputStream in) {
        try {
            GZIPInputStream gzip = new GZIPInputStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
