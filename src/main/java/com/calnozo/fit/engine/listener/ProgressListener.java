/*
 * Callback reporting when work starts and then its progress as an integer.
 */
package com.calnozo.fit.engine.listener;

public interface ProgressListener {
    void onStart();

    void onProgress(int progress);
}
