/*
 * Mutable int index that is 0 until setIndex is called.
 */
package com.calnozo.fit.entity.holder;

public class IndexHolder {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
