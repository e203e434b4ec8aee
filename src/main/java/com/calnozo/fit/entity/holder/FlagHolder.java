/*
 * Holds one boolean fixed at construction; there is no setter to change it.
 */
package com.calnozo.fit.entity.holder;

public class FlagHolder {
    private boolean enabled = false;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
