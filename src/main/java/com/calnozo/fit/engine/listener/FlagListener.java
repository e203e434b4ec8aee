/*
 * Callback that reports a visibility change as a single boolean.
 */
package com.calnozo.fit.engine.listener;

public interface FlagListener {
    void onVisibilityChange(boolean visibility);
}
