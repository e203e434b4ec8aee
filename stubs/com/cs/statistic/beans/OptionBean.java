// Stand-in for com.cs.statistic.beans.OptionBean of the statistics SDK (not served); written from
// its caller StatisticsReporter: an upload option, its number and its value.
package com.cs.statistic.beans;

public class OptionBean {

    private final int mOption;
    private final boolean mValue;

    public OptionBean(int option, boolean value) {
        mOption = option;
        mValue = value;
    }

    @Override
    public String toString() {
        return mOption + "=" + mValue;
    }
}
