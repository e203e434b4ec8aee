/*
 * Shows one feedback question as a toggle. bind paints it selected or unselected from
 * FeedbackQuestions.isChecked for its position, and installs a click listener that flips the
 * stored state, repaints the view and then tells the optional OnItemClickListener. The checked
 * flag is mirrored in the TextView's tag, so the click handler reads it without querying
 * FeedbackQuestions.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.engine.feedback.FeedbackQuestions;

public class FeedbackQuestionHolder extends BaseCardHolder<String> {

    private TextView textView;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public FeedbackQuestionHolder(ViewGroup parent, OnItemClickListener listener) {
        super(parent, R.layout.feedback_question_item_view);

        // Set after initViews has already run from the super constructor, so initViews must not
        // use the listener.
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        textView = findView(R.id.tv_item_name);
        // The tag holds the checked state. It starts false when the holder is created, and
        // each bind sets it from FeedbackQuestions.
        textView.setTag(false);
    }

    @Override
    public void bind(String item, final int position) {
        textView.setText(item);
        boolean selected = FeedbackQuestions.isChecked(position);
        textView.setTag(selected);
        textView.setBackgroundResource(selected ? R.drawable.feedback_question_item_select_bg_shape : R.drawable.feedback_question_item_unselect_bg_shape);
        textView.setTextColor(selected ? Color.WHITE : Color.parseColor("#aaa9c0"));

        // A new listener replaces the one from any earlier bind and captures this bind's position,
        // so a recycled holder toggles the position it was last bound to.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean checked = (boolean) textView.getTag();
                if (!checked) {
                    FeedbackQuestions.setChecked(position);
                    textView.setBackgroundResource(R.drawable.feedback_question_item_select_bg_shape);
                    textView.setTextColor(Color.WHITE);

                } else {
                    FeedbackQuestions.setUnchecked(position);
                    textView.setBackgroundResource(R.drawable.feedback_question_item_unselect_bg_shape);
                    textView.setTextColor(Color.parseColor("#aaa9c0"));
                }

                textView.setTag(!checked);

                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }
}
