/*
 * Holds an int quota passed to the constructor, with no setter.
 */
package com.calnozo.fit.entity.holder;

public class LimitHolder {
    private int quota;

    public LimitHolder(int quota) {
        this.quota = quota;
    }

    public int getQuota() {
        return quota;
    }
}
