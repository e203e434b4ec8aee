/*
 * Callback receiving content per item code, then a completion signal.
 */
package com.calnozo.fit.engine.listener;

public interface ResultListener {
    void onResult(String itemCode, String content, boolean isFirstLaunch);

    void onDone();
}
