/*
 * Shows a course card in the my-workouts list. bind fills the banner, title, level, time, calories
 * and training status from the card's Course, keeps that course for onClick, and stores the course
 * id as the item view's tag. A pre-draw listener posts a ShowListItemEvent with that id while the
 * row lies fully inside its parent's visible area. A tap opens CourseDetailActivity and sends
 * statistics and tracking events. The two calendars are reused across binds to count days since
 * the last training.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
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
import com.calnozo.fit.entity.holder.ShowListItemEvent;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.card.CourseCard;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

public class MyWorkoutCourseHolder extends BaseCardHolder<CourseCard> implements View.OnClickListener {
    private Context context;
    private ViewGroup parent;

    private ImageView bannerView;
    private TextView titleView;
    private TextView levelView;
    private TextView kcalView;
    private TextView timeView;
    private TextView statusView;

    private Course course;
    private Calendar lastTrainCalendar; // 最后一次训练的时间（年月日）
    /**
     * Midnight of the day the holder was created, set once in the constructor; every status is
     * measured against it.
     */
    private Calendar todayCalendar;


    public MyWorkoutCourseHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_my_workout_course);

        this.parent = parent;
        context = this.parent.getContext();
        lastTrainCalendar = Calendar.getInstance();
        todayCalendar = Calendar.getInstance();
        resetToMidnight(todayCalendar);
    }

    @Override
    protected void initViews() {
        itemView.setOnClickListener(this);

        bannerView = (ImageView) findView(R.id.iv_course);
        titleView = (TextView) findView(R.id.tv_course_title);
        levelView = (TextView) findView(R.id.tv_level);
        kcalView = (TextView) findView(R.id.tv_kcal);
        timeView = (TextView) findView(R.id.tv_time);
        statusView = (TextView) findView(R.id.tv_course_status);

        // Registered once per holder. The tag is null until the first bind, so no event is posted
        // before a course is bound, and returning true lets the draw go ahead.
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                String tag = (String) itemView.getTag();
                if (tag != null) {
                    int top = itemView.getTop();
                    int height = itemView.getHeight();

                    Rect localRect = new Rect();
                    ViewGroup group = (ViewGroup) itemView.getParent();
                    if (group != null) {
                        group.getLocalVisibleRect(localRect);
                    }
                    // The row must lie fully inside the parent's visible height. With a visible
                    // height of 1000, a row at top 800 with height 300 ends at 1100 and posts
                    // nothing, while one at top 600 ends at 900 and posts. With no parent the rect
                    // stays empty, so a row of positive height fails.
                    if (top >= 0 && top + height <= localRect.height()) {
                        EventBus.getDefault().post(new ShowListItemEvent(3, tag));
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void bind(CourseCard item, int position) {
        if (item == null) {
            return;
        }

        course = item.getCourse();
        Glide
                .with(getItemContext())
                .load(course.getBannerUrl())
                .into(bannerView);

        titleView.setText(course.getLocalName());
        levelView.setText(course.getLevel());
        timeView.setText(getItemContext().getString(R.string.main_fragment_course_card_time, getTrainingMinutes(course)));
        kcalView.setText(getItemContext().getString(R.string.main_fragment_course_card_cal, course.getCalorie()));
        updateStatus(course);

        // The pre-draw listener sends this id, and it is rewritten on every bind so a recycled row
        // reports its current course.
        itemView.setTag(course.getId());
    }

    private void updateStatus(Course course) {

        long lastTrainTimeMillis = course.getLastTrainTime();

        if (lastTrainTimeMillis <= 0) {
            // Not started training
            statusView.setText(R.string.main_fragment_course_card_status_not_start);
        } else {
            // Truncating the last training time to its own midnight compares whole days. Training
            // yesterday at 21:00 gives one day and the n-days-ago text with 1, while any time
            // today gives 0 and the today text.
            lastTrainCalendar.setTimeInMillis(lastTrainTimeMillis);
            resetToMidnight(lastTrainCalendar);
            long timeDiff = todayCalendar.getTimeInMillis() - lastTrainCalendar.getTimeInMillis();
            // A day is 86,400,000 ms, and this int product does not overflow. Rounded, so that a
            // daylight-saving hour does not change the count.
            long daysDiff = Math.round(timeDiff / /* 一天的毫秒数 */ (double) (1000 * 60 * 60 * 24));
            if (daysDiff < 1) {
                // 今天训练过了
                // Training the day
                statusView.setText(R.string.main_fragment_course_card_status_today_training);
            } else {
                // 今天之前训练过了
                // Before you trained Today
                statusView.setText(context.getString(R.string.main_fragment_course_card_status_n_days_age_training, daysDiff));
            }
        }
    }

    private void resetToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Converts the course's total seconds to whole minutes. A value of 0 or less gives 0, while 45
     * gives 1, so a short course never shows zero minutes. A value of 150 gives 2 because the
     * division truncates.
     */
    private int getTrainingMinutes(Course course) {
        int totalTimeInt = course.getTotalTimeInt(); // 秒
        return totalTimeInt <= 0 ? 0 : totalTimeInt / 60 <= 0 ? 1 : totalTimeInt / 60;
    }


    @Override
    public void onClick(View v) {
        if (v == itemView) {
            CourseDetailActivity.start(getItemContext(), course, true);

            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_COURSE).setSource("1").setParam3(course.getDefaultName()).send();

            //统计我的介绍里面课程点击
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_MY_WORKOUTS)
                    .setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2").setParam3(course.getId()).send();

            // The pro-course event is tracked only for a course that needs payment while the user
            // has not paid. The course-enter event below is tracked on every tap.
            if (course != null && course.needPay() && !GooglePayManager.getInstance().isPaid()) {
                EventTracker.getInstance().newEvent("EVENT_NAME_ProCourse_Click").track();
            }
            EventTracker.getInstance().newEvent("EVENT_NAME_CourseEnter").track();

        }
    }
}
