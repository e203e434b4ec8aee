/*
 * Every call builds its AES key anew from the key string through secretKey, and no state is kept
 * between calls, so encrypt and decrypt with the same key string undo each other. encryptParams
 * and encryptText both pass through the one private encrypt, so both kinds of text are enciphered
 * identically.
 */
package com.calnozo.fit.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server protocol's cipher: AES/ECB/PKCS5Padding under a 128-bit key made of the first 16 bytes
 * of the SHA-256 of the key string, the cipher text carried as Base64 (no line breaks). Request
 * bodies, the phead, feedback text and the server's answers all use it, each with its key string.
 */
public class CipherUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Throws when the text is not Base64 or was not encrypted under this key.
     */
    public static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
        // trim() lets text with surrounding whitespace or a trailing line break still decode.
        // NO_WRAP matches the form that encrypt produces.
        return new String(cipher.doFinal(Base64.decode(text.trim(), Base64.NO_WRAP)), UTF_8);
    }

    /**
     * A request's JSON parameters (the phead and the bodies), encrypted for the server.
     */
    public static String encryptParams(String params, String key) throws Exception {
        return encrypt(params, key);
    }

    /**
     * Free text (the feedback fields), encrypted for the server.
     */
    public static String encryptText(String text, String key) throws Exception {
        return encrypt(text, key);
    }

    private static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        // PKCS5 pads up to the next multiple of 16 bytes. So 5 UTF-8 bytes give 16 cipher bytes
        // (24 Base64 characters), and exactly 16 bytes give 32 cipher bytes (44 characters).
        return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // SHA-256 yields 32 bytes and copyOf keeps bytes 0 to 15, the 128-bit size. So a key
        // string of any length gives a usable AES key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
