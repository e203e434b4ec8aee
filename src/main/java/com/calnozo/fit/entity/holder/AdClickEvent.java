/*
 * Adds an ad object to the inherited position tag; the class has a setter for it but no getter.
 */
package com.calnozo.fit.entity.holder;

/**
 * Posted when the user clicks the ad of a position.
 */
public class AdClickEvent extends AdItem {
    private Object ad;

    public void setAd(Object ad) {
        this.ad = ad;
    }
}
