/*
 * Renders a camp tile in a workout list with banner, title, localized level, finished-of-total
 * days and calories, and launches the camp screen on tap. bind stores the camp in a field for
 * onClick and tags the item with the camp id. A pre-draw listener added in initViews reads that
 * tag before each frame and posts the id when the item lies fully inside its parent's visible
 * area. After starting the camp screen, onClick sends two statistics records and tracking events.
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
import com.calnozo.fit.entity.holder.ShowListItemEvent;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.card.TrainingCampCard;
import com.calnozo.fit.utils.CourseLevelNames;

import org.greenrobot.eventbus.EventBus;

public class TrainingCampViewHolder extends BaseCardHolder<TrainingCampCard> implements View.OnClickListener {
    private TextView calorieView;
    private TextView levelView;
    private TextView daysView;
    private TextView titleView;

    private ImageView bannerView;
    private ViewGroup parentGroup;
    private TrainingCamp camp;

    public TrainingCampViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_my_workout_training_camp_new);
        parentGroup = parent;
    }

    @Override
    protected void initViews() {
        itemView.setOnClickListener(this);
        bannerView = (ImageView) findView(R.id.iv_training_camp_bg);
        titleView = (TextView) findView(R.id.tv_training_camp_title);
        calorieView = (TextView) findView(R.id.tv_cal);
        levelView = (TextView) findView(R.id.tv_level);
        daysView = (TextView) findView(R.id.tv_training_days_data);

        // A pre-draw listener runs before every frame of the tree, not only on scroll, so
        // visibility is rechecked after layout changes too. Returning true lets each frame
        // proceed.
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The tag is null until the first bind sets the camp id, so nothing is posted
                // before then.
                String courseId = (String) itemView.getTag();
                if (courseId != null) {
                    int top = itemView.getTop();
                    int height = itemView.getHeight();
                    Rect rect = new Rect();
                    ViewGroup parent = (ViewGroup) itemView.getParent();
                    if (parent != null) {
                        parent.getLocalVisibleRect(rect);
                    }

                    // The whole item must fit: with a visible height of 800, an item at top 500
                    // with height 300 passes at exactly 800.
                    if (top >= 0 && top + height <= rect.height()) {
                        EventBus.getDefault().post(new ShowListItemEvent(2, courseId));
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void bind(TrainingCampCard data, int position) {
        // A null card leaves the previous camp, texts and tag in place.
        if (data == null)
            return;
        TrainingCamp trainingCamp = data.getTrainingCamp();
        camp = trainingCamp;
        Glide.with(getItemContext()).load(trainingCamp.getBannerUrl()).into(bannerView);

        int calorie = trainingCamp.getCalorie();
        int daysNum = trainingCamp.getDaysNum();
        int dayCount = trainingCamp.getDayCount();
        int finishedDays = trainingCamp.getFinishedDays();

        levelView.setText(CourseLevelNames.getLevelName(getItemContext(), trainingCamp.getLevel()));
        // For example, 4 finished days of 28 passes 4 and 28 to the dayCountdown format string.
        daysView.setText(getItemContext().getString(R.string.dayCountdown, finishedDays, daysNum));

        titleView.setText(trainingCamp.getLocalName());
        calorieView.setText(getItemContext().getString(R.string.main_fragment_course_card_cal, calorie));

        // The id tag is what the pre-draw listener posts.
        itemView.setTag(trainingCamp.getId());
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            TrainingCampActivity.start((Activity) getItemContext(), 1, camp);

            // Each tap sends two reports. The first is a course click with source "2" and the
            // camp's default name. The second is a my-workouts click with the purchase state ("1"
            // paid, "2" not) and the camp id.
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_COURSE).setSource("2").setParam3(camp.getDefaultName()).send();
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_MY_WORKOUTS).setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2").setParam3(camp.getId()).send();
            // The pro-course event fires only for a camp that needs payment while the user has not
            // paid; the course-enter event follows every tap.
            if (camp != null && camp.needPay() && !GooglePayManager.getInstance().isPaid()) {
                EventTracker.getInstance().newEvent("EVENT_NAME_ProCourse_Click").track();
            }
            EventTracker.getInstance().newEvent("EVENT_NAME_CourseEnter").track();
        }
    }
}
