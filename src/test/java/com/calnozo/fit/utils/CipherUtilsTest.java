/*
 * Checks that CipherUtils output differs from its input, decrypts back under the same key string,
 * keeps non-ASCII text intact, and does not decrypt under another key.
 */
package com.calnozo.fit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server protocol's cipher: what is encrypted under a key string decrypts under it, and only under it. */
@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {

    @Test
    public void paramsAndTextRoundTripUnderTheirKey() throws Exception {
        String params = "{\"phead\":{\"lang\":\"en\"},\"classCode\":\"abs_starter\"}";
        String cipher = CipherUtils.encryptParams(params, "YOUR_KEY");
        assertNotEquals(params, cipher);
        assertEquals(params, CipherUtils.decrypt(cipher, "YOUR_KEY"));
        // The umlaut and the emoji, which takes a surrogate pair, check that multi-byte characters
        // survive the round trip.
        assertEquals("Crünch 💪", CipherUtils.decrypt(CipherUtils.encryptText("Crünch 💪", "YOURKEY2"), "YOURKEY2"));
    }

    @Test
    public void decryptWithAnotherKeyFails() throws Exception {
        String cipher = CipherUtils.encryptText("{\"data\":[]}", "DECRYPT_KEY_PLACEHOLDER");
        // Any exception passes the test, and only a decrypt that returns normally fails it.
        try {
            CipherUtils.decrypt(cipher, "YOUR_KEY");
            fail("decrypted under the wrong key");
        } catch (Exception expected) {
            // a bad padding: the text was not encrypted under this key
        }
    }
}
