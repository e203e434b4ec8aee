/*
 * Callback reporting a switch state as a single boolean value.
 */
package com.calnozo.fit.engine.listener;

public interface ToggleListener {
    void onToggle(boolean isOn);
}
