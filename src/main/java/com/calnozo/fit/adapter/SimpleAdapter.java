/*
 * Single-list adapter that shows every item in a FeedbackOptionHolder, whatever its view type.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.FeedbackOptionHolder;

public class SimpleAdapter extends SingleListAdapter {
    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        return new FeedbackOptionHolder(parent);
    }
}
