/*
 * Shows an empty-state row for my workouts, with text from a NoContentCard. bind sets the item tag
 * to an empty string, which arms a pre-draw listener that posts ShowListItemEvent(4, "") while the
 * row lies fully inside its parent's visible area. A tap posts a LevelHolder(1) event and reports
 * a CLICK_NO_MY_WORKOUTS statistic.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.LevelHolder;
import com.calnozo.fit.entity.holder.ShowListItemEvent;
import com.calnozo.fit.entity.model.card.NoContentCard;

import org.greenrobot.eventbus.EventBus;

public class NoWorkoutHolder extends BaseCardHolder<NoContentCard> implements View.OnClickListener {
    private ViewGroup parent;

    private TextView textView;

    public NoWorkoutHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_no_content);

        this.parent = parent;

    }

    @Override
    protected void initViews() {
        textView = (TextView) findView(R.id.tv_no_content);

        itemView.setOnClickListener(this);

        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Before the first bind the tag is null and the check is skipped. The tag's value
                // is never sent; the event always carries "".
                String tag = (String) itemView.getTag();
                if (tag != null) {
                    int top = itemView.getTop();
                    int height = itemView.getHeight();

                    Rect localRect = new Rect();
                    ViewGroup group = (ViewGroup) itemView.getParent();
                    if (group != null) {
                        group.getLocalVisibleRect(localRect);
                    }
                    // Same full-visibility test as the course rows. A row at top 0 with height
                    // 200, in a parent showing 150, fails because 200 exceeds 150.
                    if (top >= 0 && top + height <= localRect.height()) {
                        EventBus.getDefault().post(new ShowListItemEvent(4, ""));
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void bind(NoContentCard item, int position) {
        textView.setText(item.getNoContentText());

        itemView.setTag("");
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new LevelHolder(1));
        // The pay state goes out as "1" when paid and "2" otherwise.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_NO_MY_WORKOUTS).setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2").send();
    }
}
