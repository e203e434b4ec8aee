// Stand-in for com.cs.bd.commerce.util.encrypt.Base64 of the commerce SDK (not served). Its only
// callers decode the code's own hidden literals (the old A/B address, the old key); those stay
// hidden, so this decodes nothing: it throws, and the callers catch it and keep their values.
package com.cs.bd.commerce.util.encrypt;

public class Base64 {

    public static byte[] decode(String str) {
        throw new UnsupportedOperationException("not decoded");
    }
}
