/*
 * Base of the ad events. The request code is 0 until set, and the subclasses inherit this one tag.
 */
package com.calnozo.fit.entity.holder;

/**
 * An ad event, tagged with the ad position (request code) it belongs to.
 */
public class AdItem {
    private int requestCode;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
