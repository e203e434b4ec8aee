/*
 * Single-list adapter that shows every item in a TrainingCampIntroHolder, regardless of view type.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.TrainingCampIntroHolder;

public class PlainAdapter extends SingleListAdapter {

    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        return new TrainingCampIntroHolder(parent);
    }
}
