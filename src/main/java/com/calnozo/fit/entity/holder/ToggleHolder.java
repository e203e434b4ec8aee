/*
 * Holds one boolean fixed by the constructor, which always overwrites the false initializer.
 */
package com.calnozo.fit.entity.holder;

public class ToggleHolder {
    private boolean enabled = false;

    public ToggleHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
