/*
 * Binds a training-camp card into a plan tile with banner, title, calories, week count, level, and
 * a completion percentage shown both as text and on a progress bar. bind stores the camp in a
 * field and tags the item view. The scroll listener registered in initViews only posts a
 * ShowListItemEvent once that tag exists and the item fits fully inside its parent's visible
 * rectangle. onClick opens the camp screen with the stored camp, then sends click statistics and
 * tracking events.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnozo.fit.activity.TrainingCampActivity;
import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.ShowListItemEvent;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.card.TrainingCampCard;

import org.greenrobot.eventbus.EventBus;

public class PlanViewHolder extends BaseCardHolder<TrainingCampCard> implements View.OnClickListener {
    private TextView calorieView;
    private TextView levelView;
    private TextView percentView;
    private TextView titleView;
    private TextView weekView;
    private TextView progressView;
    private ProgressBar progressBar;

    private ImageView bannerView;
    private ViewGroup parentGroup;
    private TrainingCamp camp;

    public PlanViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_plan);
        parentGroup = parent;
    }

    @Override
    protected void initViews() {
        itemView.setOnClickListener(this);
        bannerView = (ImageView) findView(R.id.iv_course_bg);
        titleView = (TextView) findView(R.id.tv_course_title);
        calorieView = (TextView) findView(R.id.tv_cal);
        weekView = (TextView) findView(R.id.tv_week);
        levelView = (TextView) findView(R.id.tv_level);
        percentView = (TextView) findView(R.id.tv_percent);
        progressView = (TextView) findView(R.id.tv_progress);
        progressBar = (ProgressBar) findView(R.id.progressbar);

        // The listener sits on the item's view tree observer, so it runs on any scroll in that
        // tree, not only when this item moves. The null-tag check skips everything before the
        // first bind.
        itemView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                String courseId = (String) itemView.getTag();
                if (courseId != null) {
                    int top = itemView.getTop();
                    int height = itemView.getHeight();
                    Rect rect = new Rect();
                    ViewGroup parent = (ViewGroup) itemView.getParent();
                    if (parent != null) {
                        parent.getLocalVisibleRect(rect);
                    }

                    // This is a full-visibility test in the parent's coordinates. With a visible
                    // height of 800, an item at top 600 with height 200 passes (800 <= 800), but
                    // one at top 650 does not. A null parent leaves the rect empty with height 0.
                    if (top >= 0 && top + height <= rect.height()) {
                        EventBus.getDefault().post(new ShowListItemEvent(1, ""));
                    }
                }
            }
        });
    }

    @Override
    public void bind(TrainingCampCard data, int position) {
        TrainingCamp trainingCamp = data.getTrainingCamp();
        camp = trainingCamp;
        Glide.with(getItemContext()).load(trainingCamp.getBannerUrl()).into(bannerView);

        int calorie = trainingCamp.getCalorie();
        // The percentage is computed once because it drives both the label and the bar.
        int progress = calculateProgress(trainingCamp);
        percentView.setText(getItemContext().getString(R.string.course_progress_left_num, progress));
        progressView.setText(getItemContext().getString(R.string.progress_days, trainingCamp.getFinishedDays(), trainingCamp.getDaysNum()));
        progressBar.setProgress(progress);

        titleView.setText(trainingCamp.getLocalName());
        calorieView.setText(String.valueOf(calorie));
        weekView.setText(String.valueOf(camp.getWeekCount()));
        levelView.setText(camp.getLevel());

        // The tag only marks the holder as bound for the scroll listener; its value is never
        // posted.
        itemView.setTag("PlanCard");
    }

    private int calculateProgress(TrainingCamp camp) {
        int total = camp.getDaysNum();
        int done = camp.getFinishedDays();

        // Zero total days would divide by zero, and finished days at or above the total would
        // exceed 100, so both cases report 100. For example, 3 of 10 days gives 30, and 2 of 3
        // gives 66 after integer truncation.
        if (total == 0 || total <= done) {
            return 100;
        }

        return done * 100 / total;
    }

    @Override
    public void onClick(View v) {
        // Uses the camp saved by the last bind; the literals 1 and 5 are passed through unchanged.
        TrainingCampActivity.startWithEntry((Activity) getItemContext(), 1, camp,5);

        // Param6 carries the purchase state: "1" when paid, "2" otherwise.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_PLAN).setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2").send();
        //如果是付费课程，则推送点击埋点
        if (camp != null && camp.needPay() && !GooglePayManager.getInstance().isPaid()) {
            EventTracker.getInstance().newEvent("EVENT_NAME_ProCourse_Click").track();
        }
        // The course-enter event follows every click, while the pro-course event above fires only
        // for an unpaid user on a camp that needs payment.
        EventTracker.getInstance().newEvent("EVENT_NAME_CourseEnter").track();
    }
}
