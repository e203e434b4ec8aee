/*
 * Holds one int rank set by the constructor, with no setter.
 */
package com.calnozo.fit.entity.holder;

public class RankHolder {
    private int rank;

    public int getRank() {
        return rank;
    }

    public RankHolder(int rank) {
        this.rank = rank;
    }
}
