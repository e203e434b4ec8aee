/*
 * Checks that MD5Util.md5 gives a lowercase 32-digit hex digest both for a file and for an input
 * stream.
 */
package com.cs.bd.dyload.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MD5UtilTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hashesAFile() throws Exception {
        File f = tmp.newFile();
        // US_ASCII keeps the file at exactly three bytes.
        Files.write(f.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5(f));
        // the shared digest is reset after each use: an empty stream hashes as empty
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.md5(new ByteArrayInputStream(new byte[0])));
    }
}
