// Stand-in for com.cs.bd.commerce.util.encrypt.Base64 of the commerce SDK (not served); written
// from its callers in com.cs.bd.dyload. Hands on to android.util.Base64.
package com.cs.bd.commerce.util.encrypt;

public class Base64 {

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
