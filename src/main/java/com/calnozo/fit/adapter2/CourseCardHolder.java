/*
 * Shows a course summary card (banner, name, calories, minutes) and reports two things: a
 * LabelCountHolder posted on the EventBus while the card sits fully inside the parent's visible
 * area during a scroll, and statistics plus tracked events when the card is clicked, which also
 * opens the course detail screen. bind stores the course that onClick later uses and tags the item
 * view with the course's default name, which the scroll listener reads.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnozo.fit.activity.CourseDetailActivity;
import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.LabelCountHolder;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.card.CourseCard;

import org.greenrobot.eventbus.EventBus;

public class CourseCardHolder extends BaseCardHolder<CourseCard> implements View.OnClickListener {
    /**
     * The list container; the scroll listener measures its visible area to decide whether the card
     * fits inside it.
     */
    private ViewGroup parent;

    private ImageView bannerView;
    private TextView titleView;
    private TextView calorieView;
    private TextView timeView;

    /**
     * The course from the latest bind, read by onClick.
     */
    private Course course;

    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public CourseCardHolder(ViewGroup parent) {
        super(parent, R.layout.course_card_view_layout);

        this.parent = parent;
    }

    @Override
    protected void initViews() {
        itemView.setOnClickListener(this);

        bannerView = (ImageView) findView(R.id.iv_course_bg);
        titleView = (TextView) findView(R.id.tv_course_title);
        calorieView = (TextView) findView(R.id.tv_cal);
        timeView = (TextView) findView(R.id.tv_time);
    }

    @Override
    public void bind(CourseCard card, int position) {
        if (card == null) {
            return;
        }
        Course course = card.getCourse();
        this.course = course;

        Glide
                .with(getItemContext())
                .load(course.getBannerUrl())
                .into(bannerView);

        titleView.setText(course.getLocalName());
        calorieView.setText(course.getCalorie() + " " + getItemContext().getString(R.string.k_cal));
        timeView.setText(getItemContext().getString(R.string.main_fragment_course_card_time, getTrainingMinutes(course)));

        // The label travels in the tag, not in a captured variable, so a recycled holder reports
        // its current course.
        itemView.setTag(course.getDefaultName());
        // Only one listener is registered per holder; later binds just change the tag.
        if (scrollListener == null) {
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                String tag = (String) itemView.getTag();
                int top = itemView.getTop();
                int height = itemView.getHeight();
                Rect rect = new Rect();
                parent.getLocalVisibleRect(rect);
                // Counts only when the card's top is at or below the parent's top and its bottom
                // is above the visible height; an event with count 1 is posted on every scroll
                // callback while that holds.
                if (top >= 0 && top + height < rect.height()) {
                    LabelCountHolder holder = new LabelCountHolder();
                    holder.setLabel(tag);
                    holder.setCount(1);
                    EventBus.getDefault().post(holder);
                }
            }
            };
            itemView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    private int getTrainingMinutes(Course course) {
        int totalTimeInt = course.getTotalTimeInt(); // 秒
        // Rounds partial minutes down but lifts anything from 1 to 59 seconds to 1: 0 gives 0, 45
        // gives 1, 150 gives 2.
        return totalTimeInt <= 0 ? 0 : totalTimeInt / 60 <= 0 ? 1 : totalTimeInt / 60;
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            CourseDetailActivity.start(getItemContext(), course, true, 2);
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.ALL_WORKOUT_ITEM_CLICK)
                    .setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2") .setParam3(course != null ? course.getId() : "").send();

            // The pro-click event is tracked only for paid courses tapped by an unpaid user; the
            // enter event follows for every click.
            if (course != null && course.needPay() && !GooglePayManager.getInstance().isPaid()) {
                EventTracker.getInstance().newEvent("EVENT_NAME_ProCourse_Click").track();
            }
            EventTracker.getInstance().newEvent("EVENT_NAME_CourseEnter").track();
        }
    }
}
