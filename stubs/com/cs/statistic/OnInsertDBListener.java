// Stand-in for com.cs.statistic.OnInsertDBListener of the statistics SDK (not served); written from
// its implementer StatisticsReporter: told before and after an upload is recorded.
package com.cs.statistic;

public interface OnInsertDBListener {

    void onBeforeInsertToDB();

    void onInsertToDBFinish();
}
