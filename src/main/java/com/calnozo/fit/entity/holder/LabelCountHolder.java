/*
 * Mutable pair of a String label and an int count; the label is null and the count 0 until set.
 */
package com.calnozo.fit.entity.holder;

public class LabelCountHolder {
    private String label;

    private int count;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
