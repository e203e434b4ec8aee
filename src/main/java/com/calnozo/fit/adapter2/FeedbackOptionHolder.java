/*
 * Shows one feedback option string in a TextView. A blank string, as judged by
 * StringUtils.isBlank, skips the update, so a recycled row keeps the text of its earlier item.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.utils.StringUtils;

public class FeedbackOptionHolder extends BaseCardHolder<String> {
    private TextView textView;

    public FeedbackOptionHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_exit_train_feedback_item_view_layout);
    }

    @Override
    protected void initViews() {
        textView = (TextView) findView(R.id.tv_item);
    }

    @Override
    public void bind(String item, int position) {
        if (StringUtils.isBlank(item)) {
            return;
        }

        textView.setText(item);
    }
}
