// Stand-in for com.cs.bd.commerce.util.io.FileUtil of the commerce SDK (not served); written from
// its caller DebugSwitchManager.
package com.cs.bd.commerce.util.io;

import java.io.File;

public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
