// Stand-in for com.cs.bd.commerce.util.encrypt.DesUtil of the commerce SDK (not served); written
// from its caller JsonHttpOperator. Hands on to javax.crypto (DES) and android.util.Base64.
package com.cs.bd.commerce.util.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {

    /** Decrypts Base64 text that was DES-encrypted with the key's first eight bytes. */
    public static String decryptDesSafe(String key, String data) throws Exception {
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        byte[] plain = cipher.doFinal(android.util.Base64.decode(data, android.util.Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
