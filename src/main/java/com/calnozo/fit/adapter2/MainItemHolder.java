/*
 * Binds a home-list item that is either a Course or a TrainingCamp into one card layout, reading
 * banner, name, calories, default name and duration through helpers that branch on the item's
 * type. bind stores the item, fills the views and tags the item view with the default name. The
 * first bind also registers a scroll listener that posts a LabelCountHolder on the EventBus while
 * the card lies fully inside the parent's visible area. onClick opens the screen that matches the
 * item's type and sends statistics and tracking events.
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
import com.calnozo.fit.entity.holder.LabelCountHolder;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.entity.model.TrainingCamp;

import org.greenrobot.eventbus.EventBus;

public class MainItemHolder extends BaseCardHolder<MainItem>
        implements View.OnClickListener {

    private ImageView bannerImage;
    private TextView titleView;
    private TextView calorieText;
    private TextView timeText;
    private ViewGroup parentGroup;

    /**
     * The item from the latest bind; onClick dispatches on its type.
     */
    private MainItem item;
    /**
     * Guards the one-time listener registration; because the listener reads the tag, it serves
     * every later item bound here.
     */
    private boolean scrollListenerAdded;

    public MainItemHolder(ViewGroup parent) {
        super(parent, R.layout.workout_child_item_layout);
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
    public void bind(MainItem mainItem, int position) {
        if (mainItem == null) {
            return;
        }

        this.item = mainItem;
        Glide.with(getItemContext())
                .load(getItemBannerUrl(mainItem))
                .into(bannerImage);
        titleView.setText(getItemName(mainItem));
        calorieText.setText(getItemCalorieText(mainItem));
        // Courses show their total minutes; camps use a separate average string with the minutes
        // per day from getItemDailyMinutes.
        if (mainItem instanceof Course) {
            timeText.setText(getItemContext().getString(
                    R.string.main_fragment_course_card_time, getItemDailyMinutes(mainItem)));
        } else {
            timeText.setText(getItemContext().getString(
                    R.string.main_fragment_course_card_time_average, getItemDailyMinutes(mainItem)));
        }

        itemView.setTag(getItemDefaultName(mainItem));
        // Later binds return here after updating the tag, so no second listener is added.
        if (scrollListenerAdded) {
            return;
        }
        scrollListenerAdded = true;
        itemView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        String localPosition = (String) itemView.getTag();
                        int top = itemView.getTop();
                        int height = itemView.getHeight();
                        Rect parentRect = new Rect();
                        parentGroup.getLocalVisibleRect(parentRect);
                        // True only when the item's top is not above the parent and its bottom
                        // stays within the parent's visible height; each scroll callback that
                        // meets this posts another count of 1.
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

    /**
     * Each of these helpers takes any item that is not a Course to be a TrainingCamp and casts it.
     */
    private String getItemBannerUrl(MainItem item) {
        if (item instanceof Course) {
            return ((Course)item).getBannerUrl();
        } else {
            return ((TrainingCamp)item).getBannerUrl();
        }
    }

    private String getItemName(MainItem item) {
        if (item instanceof Course) {
            return ((Course)item).getLocalName();
        } else {
            return ((TrainingCamp)item).getLocalName();
        }
    }

    private String getItemCalorieText(MainItem item) {
        if (item instanceof Course) {
            return ((Course)item).getCalorie() + " "
                    + getItemContext().getString(R.string.k_cal);
        } else {
            return ((TrainingCamp)item).getCalorie() + " "
                    + getItemContext().getString(R.string.k_cal);
        }
    }

    private String getItemDefaultName(MainItem item) {
        if (item instanceof Course) {
            return ((Course)item).getDefaultName();
        } else {
            return ((TrainingCamp)item).getDefaultName();
        }
    }

    /**
     * Converts seconds to whole minutes, rounding down, and raises any positive value below a
     * minute to 1: 0 gives 0, 30 gives 1, 125 gives 2.
     */
    private int getItemMinutes(MainItem item) {
        final int totalSeconds;
        if (item instanceof Course) {
            totalSeconds = ((Course)item).getTotalTimeInt();
        } else {
            totalSeconds = ((TrainingCamp)item).getTotalTimeInt();
        }
        int durationMinutes = 0;
        if (totalSeconds > 0) {
            durationMinutes = totalSeconds / 60;
            if (durationMinutes <= 0) {
                durationMinutes = 1;
            }
        }
        return durationMinutes;
    }

    /**
     * For a camp, the total minutes are spread over its days; a course keeps its total.
     */
    private int getItemDailyMinutes(MainItem item) {
        int minutes = getItemMinutes(item);
        if (item instanceof Course) {
            return minutes;
        } else {
            int days = ((TrainingCamp)item).getDaysNum();
            if (days != 0) {
                // Keeps at least 1 when there is any time: 300 minutes over 30 days gives 10, and
                // 20 minutes over 30 days gives 0, which is raised to 1. A day count of 0 leaves
                // the total unchanged.
                minutes = minutes > 0 ? Math.max(1, minutes / days) : 0;
            }
            return minutes;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            // Both branches report CLICK_COURSE with param2 set to "1" for a course or "2" for a
            // camp, and param1 set to the item's default name.
            if (item instanceof Course) {
                CourseDetailActivity
                        .start(getItemContext(), (Course) item, true,
                                2);
                // do statistics
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.CLICK_COURSE)
                        .setParam2("1")
                        .setParam1(getItemDefaultName(item)).send();
            } else if (item instanceof TrainingCamp) {
                // The item context is cast to Activity here, so this path needs the holder to be
                // inflated with an Activity context.
                TrainingCampActivity.startWithEntry((Activity) getItemContext(), 1,
                        (TrainingCamp) item, 4);
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.CLICK_COURSE)
                        .setParam2("2")
                        .setParam1(getItemDefaultName(item)).send();
            }
            // Pro-click is tracked only for paid items tapped by unpaid users; CourseEnter is
            // tracked on every click of the item view, even when the item matches neither type.
            if (item != null && item.needPay() && !
                    GooglePayManager.getInstance().isPaid()) {
                EventTracker.getInstance().newEvent("EVENT_NAME_ProCourse_Click").track();
            }
            EventTracker.getInstance().newEvent("EVENT_NAME_CourseEnter").track();
        }
    }
}
