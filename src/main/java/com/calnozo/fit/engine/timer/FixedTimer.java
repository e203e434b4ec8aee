/*
 * CountdownTimer whose totalTime and interval are read as milliseconds.
 */
package com.calnozo.fit.engine.timer;

import java.util.concurrent.TimeUnit;

public class FixedTimer extends CountdownTimer {

    public FixedTimer(long totalTime, long interval) {
        super(totalTime, interval);
    }

    @Override
    public TimeUnit getUnit() {
        return TimeUnit.MILLISECONDS;
    }
}
