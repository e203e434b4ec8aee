/*
 * Tests PluginEncrypt. Encrypting writes PluginEncrypt.ENCRYPTION.length bytes more than the
 * input, and decrypting restores the input. This is checked both through main's command-line form
 * and through encrypt and decrypt called directly. main writes its output into the input's folder,
 * under the input's name with encrypt_ or decrypt_ in front.
 */
package com.cs.bd.dyload.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginEncryptTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] plain = "plugin bytes".getBytes(StandardCharsets.UTF_8);

    @Test
    public void mainEncryptsThenDecryptsAFile() throws Exception {
        File in = tmp.newFile("p.apk");
        Files.write(in.toPath(), plain);
        // With a single argument, main encrypts; p.apk is written as encrypt_p.apk.
        PluginEncrypt.main(new String[] {in.getPath()});
        File enc = new File(tmp.getRoot(), "encrypt_p.apk");
        byte[] encBytes = Files.readAllBytes(enc.toPath());
        // The output is the prefix plus the 12 bytes of "plugin bytes".
        assertEquals(PluginEncrypt.ENCRYPTION.length + plain.length, encBytes.length);

        // "-d" decrypts, and the prefix is added to the name the file already has, giving
        // decrypt_encrypt_p.apk.
        PluginEncrypt.main(new String[] {"-d", enc.getPath()});
        assertArrayEquals(plain, Files.readAllBytes(new File(tmp.getRoot(), "decrypt_encrypt_p.apk").toPath()));
    }

    @Test
    public void encryptingTwiceAddsOnePrefix_decryptingPlainCopies() throws Exception {
        // newFile creates empty files; encrypt and decrypt write their results into them.
        File in = tmp.newFile("a"), once = tmp.newFile("b"), twice = tmp.newFile("c"), back = tmp.newFile("d");
        Files.write(in.toPath(), plain);
        PluginEncrypt.encrypt(in.getPath(), once.getPath());
        PluginEncrypt.encrypt(once.getPath(), twice.getPath());
        // Encrypting an already encrypted file gives the same bytes, so the prefix is added only
        // once.
        assertArrayEquals(Files.readAllBytes(once.toPath()), Files.readAllBytes(twice.toPath()));

        // Decrypting an input that lacks the prefix copies it unchanged.
        PluginEncrypt.decrypt(in.getPath(), back.getPath());
        assertArrayEquals(plain, Files.readAllBytes(back.toPath()));
    }

    @Test
    public void aStreamShorterThanThePrefixIsNotEncrypted() throws Exception {
        // The first 3 bytes of the prefix: the file begins like an encrypted one but is shorter
        // than the whole prefix.
        byte[] shortPrefix = Arrays.copyOf(PluginEncrypt.ENCRYPTION, 3);
        File in = tmp.newFile("s"), out = tmp.newFile("t");
        Files.write(in.toPath(), shortPrefix);
        PluginEncrypt.encrypt(in.getPath(), out.getPath());
        // Such input still counts as plain, so the output is the full prefix plus its 3 bytes.
        assertEquals(PluginEncrypt.ENCRYPTION.length + 3, out.length());
    }
}
