/*
 * Binds a recommendation card that is either a course card or a training-camp card, filling
 * banner, title, calories, duration, level and a top-pick badge by branching on the card's runtime
 * type. bind keeps the card in a field for onClick and tags the item with its id. A scroll
 * listener, registered on the first bind, posts that id when the item is nearly fully visible.
 * Tapping a course opens its detail screen. Tapping a camp first subscribes this holder to the
 * event bus so onTrainingCampLoadFinish can merge loaded secondary data into the camp and
 * unsubscribe.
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
import com.calnozo.fit.activity.CourseDetailActivity;
import com.calnozo.fit.activity.TrainingCampActivity;
import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.CampHolder;
import com.calnozo.fit.entity.holder.ShowListItemEvent;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.CourseCard;
import com.calnozo.fit.entity.model.card.TrainingCampCard;
import com.calnozo.fit.utils.CourseLevelNames;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendViewHolder extends BaseCardHolder<BaseCard> implements View.OnClickListener{
    private ImageView bannerView;
    private TextView titleView;
    private TextView levelView;
    private TextView caloriesView;
    private TextView durationView;
    private ImageView topPickIcon;

    /**
     * This holds the last bound card, which both onClick and the event subscriber read, so a
     * rebind changes which camp receives loaded data.
     */
    private BaseCard card;
    private ViewGroup parentGroup;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public RecommendViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_recommend);
        parentGroup = parent;
    }

    @Override
    protected void initViews() {
        itemView.setOnClickListener(this);
        bannerView = (ImageView) findView(R.id.iv_course_bg);
        titleView = (TextView) findView(R.id.tv_course_title);
        caloriesView = (TextView) findView(R.id.tv_cal);
        durationView = (TextView) findView(R.id.tv_course_all_time);
        levelView = (TextView) findView(R.id.tv_course_level);
        topPickIcon = (ImageView) findView(R.id.iv_suggested);
    }

    @Override
    public void bind(BaseCard data, int position) {
        if (data == null)
            return;

        this.card = data;
        Glide.with(getItemContext()).load(getBannerUrl(data)).into(bannerView);
        titleView.setText(getTitle(data));
        caloriesView.setText(getCaloriesText(data));
        // Precondition: every card is a CourseCard or a TrainingCampCard, since the else branch
        // casts anything else to TrainingCampCard.
        if (card instanceof CourseCard) {
            CourseCard courseCard = (CourseCard) card;
            // A course formats its minute count into the time string, while a camp formats its day
            // count into the days string; both values come from getDurationValue.
            CharSequence duration = getItemContext().getString(R.string.main_fragment_course_card_time, getDurationValue(data));

            durationView.setText(duration);
            topPickIcon.setVisibility(courseCard.isTopPick() ? View.VISIBLE : View.INVISIBLE);
        } else {
            TrainingCampCard trainingCampCard = (TrainingCampCard) card;
            CharSequence duration = getItemContext().getString(R.string.main_fragment_course_card_days_plurals, getDurationValue(data));

            durationView.setText(duration);
            topPickIcon.setVisibility(trainingCampCard.isTopPick() ? View.VISIBLE : View.INVISIBLE);
        }

        levelView.setText(getLevelText(data));
        // The scroll listener posts this id; a card of neither known type is tagged with an empty
        // string.
        itemView.setTag(getItemId(data));

        // Guards against registering the listener again when the holder is reused.
        if (scrollListener == null) {
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int top = itemView.getTop();
                int height = itemView.getHeight();
                Rect rect = new Rect();
                ViewGroup parent = (ViewGroup) itemView.getParent();
                if (parent != null) {
                    parent.getLocalVisibleRect(rect);
                }

                // The bottom may overrun the parent's visible height by up to 9 pixels: visible
                // height 800, top 600, height 209 passes, height 210 does not.
                if (top >= 0 && top + height < rect.height() + 10) {
                    String courseID = (String) itemView.getTag();
                    EventBus.getDefault().post(new ShowListItemEvent(5, courseID));
                }
            }
        };
        itemView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * These four lookups share one pattern: null or an unrecognised card type yields an empty
     * string, otherwise the value comes from the wrapped course or camp.
     */
    private String getBannerUrl(BaseCard card) {
        if (card == null){
            return "";
        }else if(card instanceof CourseCard) {
            return ((CourseCard) card).getCourse().getBannerUrl();
        }else if(card instanceof TrainingCampCard) {
            return ((TrainingCampCard) card).getTrainingCamp().getBannerUrl();
        }
        return "";
    }

    private String getTitle(BaseCard card) {
        if (card == null){
            return "";
        }else if(card instanceof CourseCard) {
            return ((CourseCard) card).getCourse().getLocalName();
        }else if(card instanceof TrainingCampCard) {
            return ((TrainingCampCard) card).getTrainingCamp().getLocalName();
        }
        return "";
    }

    private String getCaloriesText(BaseCard card) {
        if (card == null){
            return "";
        }else if(card instanceof CourseCard) {
            return ((CourseCard) card).getCourse().getCalorie() + " " + getItemContext().getString(R.string.k_cal);
        }else if(card instanceof TrainingCampCard) {
            return ((TrainingCampCard) card).getTrainingCamp().getCalorie() + " " + getItemContext().getString(R.string.k_cal);
        }
        return "";
    }

    private String getItemId(BaseCard card) {
        if (card == null){
            return "";
        }else if(card instanceof CourseCard) {
            return ((CourseCard) card).getCourse().getId();
        }else if(card instanceof TrainingCampCard) {
            return ((TrainingCampCard) card).getTrainingCamp().getId();
        }
        return "";
    }

    /**
     * Converts total seconds to whole minutes, rounding down but never below 1 for a positive
     * total. For example, 0 or less gives 0, 45 gives 1 and 125 gives 2. Unlike the lookups above,
     * any non-course card is treated as a camp.
     */
    private int getTotalMinutes(BaseCard card) {
        int seconds;
        if(card instanceof CourseCard) {
            seconds = ((CourseCard) card).getCourse().getTotalTimeInt();
        }else{
            seconds = ((TrainingCampCard) card).getTrainingCamp().getTotalTimeInt();
        }
        if (seconds <= 0) {
            return 0;
        }

        int minute = seconds / 60;
        if (minute <= 0) {
            minute = 1;
        }
        return minute;
    }

    /**
     * A course shows its level string as stored, while a camp's level goes through
     * CourseLevelNames with the item context.
     */
    private String getLevelText(BaseCard card) {
        if(card instanceof CourseCard) {
            return ((CourseCard) card).getCourse().getLevel();
        }

        String levelName = ((TrainingCampCard) card).getTrainingCamp().getLevel();
        return CourseLevelNames.getLevelName(getItemContext(), levelName);
    }

    /**
     * Courses return whole minutes from getTotalMinutes, while camps return their number of days,
     * e.g. 21 for a 21-day camp.
     */
    private int getDurationValue(BaseCard card) {
        int minute = getTotalMinutes(card);
        if(card instanceof CourseCard) {
            return minute;
        }else{
            return ((TrainingCampCard) card).getTrainingCamp().getDaysNum();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            String id = "";

            if (card instanceof CourseCard){
                Course course = ((CourseCard) card).getCourse();
                // The id stays empty when the course or camp is null, and that empty id is still
                // sent in param3 below.
                id = course == null ? "" : course.getId();
                CourseDetailActivity.start(getItemContext(), course, true);
                if (course != null && course.needPay() && !GooglePayManager.getInstance().isPaid()) {
                    EventTracker.getInstance().newEvent("EVENT_NAME_ProCourse_Click").track();
                }
            }else if (card instanceof TrainingCampCard){
                // waits for the loaded camp to fill in its secondary data
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                TrainingCamp camp = ((TrainingCampCard) card).getTrainingCamp();
                id = camp == null ? "" : camp.getId();
                // Registration comes before the camp screen starts, so this holder is already
                // subscribed before any CampHolder event that follows the launch.
                TrainingCampActivity.start((Activity) getItemContext(), 1, camp);
                if (camp != null && camp.needPay() && !GooglePayManager.getInstance().isPaid()) {
                    EventTracker.getInstance().newEvent("EVENT_NAME_ProCourse_Click").track();
                }
            }

            // Sent for either card type after navigation, with param6 set to "1" when paid or "2"
            // otherwise, and param3 set to the id found above.
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RECOMMEND_ITEM_CLICK).setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2").setParam3(id).send();
            EventTracker.getInstance().newEvent("EVENT_NAME_CourseEnter").track();
        }
    }

    /**
     * Runs on the main thread for each CampHolder posted while this holder is registered. It
     * unregisters only if the current card is a camp card; if the holder was rebound to a course
     * card, it stays subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainingCampLoadFinish(CampHolder data) {
        TrainingCamp secondaryCamp = data.getCamp();
        if (card != null && card instanceof TrainingCampCard) {
            TrainingCampCard trainingCampCard = (TrainingCampCard) card;
            TrainingCamp trainingCamp = trainingCampCard.getTrainingCamp();
            if (trainingCamp != null) {
                trainingCamp.setSecondaryData(secondaryCamp);
            }

            EventBus.getDefault().unregister(this);
        }
    }
}
