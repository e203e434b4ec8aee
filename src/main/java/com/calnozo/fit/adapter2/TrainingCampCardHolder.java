/*
 * Shows one training camp as a list card. bind fills in the banner, title, calories and average
 * daily minutes from the card's camp. It also stores that camp for clicks and the camp's default
 * name in the item tag for scroll reports. A single scroll listener per holder, added on the first
 * bind, reads the tag and posts a count of 1 whenever a scroll leaves the card wholly inside the
 * parent's visible area. A click opens the camp screen, then sends a statistics report and
 * tracking events about the camp from the latest bind.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnozo.fit.activity.TrainingCampActivity;
import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.LabelCountHolder;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.card.TrainingCampCard;

import org.greenrobot.eventbus.EventBus;

/**
 * Main-list card for one training camp. A click opens the camp, and scrolling posts visibility
 * counts on EventBus.
 */
public class TrainingCampCardHolder extends BaseCardHolder<TrainingCampCard>
        implements View.OnClickListener {

    private ImageView bannerImage;
    private TextView titleView;
    private TextView calorieText;
    private TextView timeText;
    private ViewGroup parentGroup;
    /**
     * This listener is created and registered on the first non-null bind only. Later binds on the
     * same holder reuse it and change only the tag it reads.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * Holds the camp from the latest non-null bind; onClick reads it.
     */
    private TrainingCamp trainingCamp;

    public TrainingCampCardHolder(ViewGroup parent) {
        super(parent, R.layout.course_card_view_layout);
        // The parent is kept so the scroll listener can compare the card against the parent's
        // visible area.
        parentGroup = parent;
    }

    @Override
    protected void initViews() {
        itemView.setOnClickListener(this);
        bannerImage = (ImageView) findView(R.id.iv_course_bg);
        titleView = (TextView) findView(R.id.tv_course_title);
        calorieText = (TextView) findView(R.id.tv_cal);
        timeText = (TextView) findView(R.id.tv_time);
    }

    @Override
    public void bind(TrainingCampCard trainingCampCard, int position) {
        // A null card returns before any view, field or tag changes, so the holder keeps showing
        // and reporting the previous camp.
        if (trainingCampCard == null) {
            return;
        }

        final TrainingCamp trainingCamp = trainingCampCard.getTrainingCamp();
        // Stored so onClick opens the camp from the most recent bind.
        this.trainingCamp = trainingCamp;
        Glide.with(getItemContext())
                .load(trainingCamp.getBannerUrl())
                .into(bannerImage);
        titleView.setText(trainingCamp.getLocalName());
        // Shown as the calorie number, a space, then the k_cal string.
        calorieText.setText(trainingCamp.getCalorie() + " "
                + getItemContext().getString(R.string.k_cal));
        timeText.setText(getItemContext().getString(
                R.string.main_fragment_course_card_time_average,
                getDailyMinutes(trainingCamp)));


        // The scroll listener reads the label from the tag, so after recycling it reports the camp
        // from the latest bind.
        itemView.setTag(trainingCamp.getDefaultName());
        if (scrollListener == null) {
            // The listener sits on the item's ViewTreeObserver, so it fires for scrolls anywhere
            // in that view tree; the visibility test inside filters those events.
            itemView.getViewTreeObserver().addOnScrollChangedListener(scrollListener =
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        String localPosition = (String) itemView.getTag();
                        int top = itemView.getTop();
                        int height = itemView.getHeight();
                        Rect parentRect = new Rect();
                        // parentRect gets the parent's visible part in its own coordinates.
                        // Example: with a visible height of 1000, a card at top 700 with height
                        // 250 ends at 950 and is counted; at top 800 it ends at 1050 and is not.
                        parentGroup.getLocalVisibleRect(parentRect);
                        // The card counts only when it is wholly inside the parent's visible
                        // height: top at 0 or below, and bottom strictly above that height. Each
                        // scroll event while it is visible posts another count of 1.
                        if (top >= 0 && top + height < parentRect.height()) {
                            // do statistics
                            LabelCountHolder labelCountHolder = new LabelCountHolder();
                            labelCountHolder.setLabel(localPosition);
                            labelCountHolder.setCount(1);
                            EventBus.getDefault().post(labelCountHolder);
                        }
                    }
                });
        }
    }

    /**
     * Converts total seconds to whole minutes, rounding down but never below 1 when there is any
     * time. For example, 45 s gives 1 and 150 s gives 2. Zero or negative seconds give 0.
     */
    private int getDurationMinutes(TrainingCamp trainingCamp) {
        int durationMinutes = 0;

        final int totalSeconds = trainingCamp.getTotalTimeInt();
        if (totalSeconds > 0) {
            durationMinutes = totalSeconds / 60;
            if (durationMinutes <= 0) {
                durationMinutes = 1;
            }
        }
        return durationMinutes;
    }

    /**
     * Gives the per-day average, floored but kept at 1 or more when the total is positive. For
     * example, 60 minutes over 7 days gives 8. When days is 0, the total is returned unchanged.
     */
    private int getDailyMinutes(TrainingCamp trainingCamp) {
        int minutes = getDurationMinutes(trainingCamp);
        int days = trainingCamp.getDaysNum();
        if (days != 0) {
            // Example: 10 minutes over 20 days floors to 0 and is raised to 1, while 0 minutes
            // stays 0 for any number of days.
            minutes = minutes > 0 ? Math.max(1, minutes / days) : 0;
        }
        return minutes;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the card itself are handled; initViews registers the listener on itemView
        // alone.
        if (v == itemView) {
            // The item context is cast to Activity, so the holder must be created under an
            // Activity context or this cast throws.
            TrainingCampActivity.startWithEntry((Activity) getItemContext(), 1,
                    trainingCamp, 4);
            // do statistics
            StatisticsReporter
                    .getInstance()
                    .newBuilder(StatisticOperateCode.CLICK_COURSE)
                    .setParam2("2")
                    .setParam1(trainingCamp.getDefaultName()).send();
            // The pro-click event fires just for camps that need payment while the user has not
            // paid. The enter event fires on every click.
            if (trainingCamp != null && trainingCamp.needPay() && !
                    GooglePayManager.getInstance().isPaid()) {
                EventTracker.getInstance().newEvent("EVENT_NAME_ProCourse_Click").track();
            }
            EventTracker.getInstance().newEvent("EVENT_NAME_CourseEnter").track();
        }
    }
}
