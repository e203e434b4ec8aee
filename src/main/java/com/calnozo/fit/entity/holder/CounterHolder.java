/*
 * Mutable int counter that starts at 0 and changes only through setCounter.
 */
package com.calnozo.fit.entity.holder;

public class CounterHolder {
    private int counter = 0;

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }
}
