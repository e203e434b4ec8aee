/*
 * Shows a list of strings, each in a FeedbackQuestionHolder that reports clicks to the listener
 * passed to the constructor.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.FeedbackQuestionHolder;

public class StringListAdapter extends SingleListAdapter<String> {
    private FeedbackQuestionHolder.OnItemClickListener listener;

    public StringListAdapter(FeedbackQuestionHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        // Every holder shares that same listener.
        return new FeedbackQuestionHolder(parent, listener);
    }
}
