/*
 * Holds one int level set at construction and never changed afterwards.
 */
package com.calnozo.fit.entity.holder;

public class LevelHolder {
    private int level;

    public LevelHolder(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
