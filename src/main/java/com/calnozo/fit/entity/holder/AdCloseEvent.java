package com.calnozo.fit.entity.holder;

/**
 * Posted when the ad of a position is closed.
 */
public class AdCloseEvent extends AdItem {
}
