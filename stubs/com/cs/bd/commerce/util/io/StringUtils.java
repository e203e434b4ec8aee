// Stand-in for com.cs.bd.commerce.util.io.StringUtils of the commerce SDK (not served); written
// from its caller AbTestHttpHandler.
package com.cs.bd.commerce.util.io;

public class StringUtils {

    public static String toString(Object obj) {
        return obj == null ? null : obj.toString();
    }
}
