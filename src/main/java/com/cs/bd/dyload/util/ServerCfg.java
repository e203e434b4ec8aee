/*
 * Holds one switch, isNew, which returns true for every context, reading no setting and keeping no
 * state.
 */
package com.cs.bd.dyload.util;

import android.content.Context;

/**
 * Which generation of servers the SDK talks to.
 */
public class ServerCfg {

    /**
     * Always the new servers: their addresses are the plain ones in the code (the server setting
     * then points them at the stand-in server), so the old servers' encoded values are never used.
     */
    public static boolean isNew(Context context) {
        return true;
    }
}
