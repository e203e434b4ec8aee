/*
 * Builds a week strip of seven custom tabs, one per day counted from DateUtils.getWeekStartMillis,
 * each showing that day's training minutes against the weekly goal minutes from WeeklyGoal. bind
 * refreshes the week start, rebuilds the tabs, then hooks each tab's click and narrows the tab
 * widths through reflection on TabLayout internals. A day's minutes come from the card record
 * whose time equals that day's start. Today draws a progress ring, a day that met the goal draws a
 * completion marker, and any other day draws a grey empty ring. Taps on the row, the tab layout or
 * any tab open SetWeeklyGoalActivity.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnozo.fit.activity.SetWeeklyGoalActivity;
import com.calnozo.fit.engine.session.WeeklyGoal;
import com.calnozo.fit.entity.model.TrainingDataRecord;
import com.calnozo.fit.entity.model.card.WeeklyGoalDetailCard;
import com.calnozo.fit.utils.DateUtils;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.widget.CircleProgressBar;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeeklyGoalHolder extends BaseCardHolder<WeeklyGoalDetailCard> implements View.OnClickListener {

    private TabLayout tabLayout;
    /**
     * Start of the current week in millis; each day's start is this value plus index days, used
     * both to find today and to match records.
     */
    private long weekStartTime = DateUtils.getWeekStartMillis();

    public WeeklyGoalHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_weekly_goal_detail);
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findView(R.id.tablayout);
        itemView.setOnClickListener(this);
        tabLayout.setOnClickListener(this);

    }

    @Override
    public void bind(WeeklyGoalDetailCard card, int position) {
        if (card == null) {
            return;
        }

        // Refreshed on every bind, so a holder kept across a week boundary uses the new week.
        weekStartTime = DateUtils.getWeekStartMillis();
        // Tabs are rebuilt from scratch on each bind, so the count stays at seven.
        tabLayout.removeAllTabs();
        for (int i = 0; i < 7; i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(i, card.getTrainDataRecordList())));
        }
        // Must follow adding the tabs, because both steps walk the tab views just created.
        addTabClickListeners();
        adjustTabWidths();
    }

    private View createTabView(int index, List<TrainingDataRecord> dataRecordList) {

        // Inflated without a parent, so the root's layout params are not applied and the tab sizes
        // the view.
        View tabItem = LayoutInflater.from(getItemContext()).inflate(R.layout.weekly_goal_tab_item, null);
        CircleProgressBar circleProgressBar = (CircleProgressBar) tabItem.findViewById(R.id.circle_progress_bar);
        RelativeLayout rlComplete = (RelativeLayout) tabItem.findViewById(R.id.rl_complete);
        TextView tvComplete = (TextView) tabItem.findViewById(R.id.tv_complete);
        TextView tvWeekDay = (TextView) tabItem.findViewById(R.id.tv_week);

        int trainingTime = getTrainingMinutes(dataRecordList, index);
        if (isDayToday(index)){
            circleProgressBar.setVisibility(View.VISIBLE);
            // Today's ring shows the percent of the goal, with the minutes in bold accent text.
            circleProgressBar.setProgress(getProgressPercent(trainingTime));
            circleProgressBar.setProgressTextBold(true);
            circleProgressBar.setProgressTextColor(Color.parseColor("#ff774e"));
            circleProgressBar.setProgressText(String.valueOf(trainingTime));
            rlComplete.setVisibility(View.GONE);
        } else if (isGoalReached(trainingTime)) {
            circleProgressBar.setVisibility(View.GONE);
            rlComplete.setVisibility(View.VISIBLE);
            tvComplete.setText(String.valueOf(trainingTime));
        } else {
            circleProgressBar.setVisibility(View.VISIBLE);
            circleProgressBar.setProgressTextBold(false);
            circleProgressBar.setProgress(0);
            circleProgressBar.setProgressTextColor(Color.parseColor("#c2c2c2"));
            circleProgressBar.setProgressText(String.valueOf(trainingTime));
            rlComplete.setVisibility(View.GONE);
        }
        // getDayLabel takes a one-based day number.
        tvWeekDay.setText(getDayLabel(index + 1));


        return tabItem;
    }

    /**
     * dayOfWeek is compared with Calendar constants, where SUNDAY is 1 and SATURDAY is 7, so tab
     * index 0 gets the Sunday label and index 6 the Saturday label, unless that day is today.
     */
    private String getDayLabel(int dayOfWeek) {
        String dayLabel = "";
        if (isDayToday(dayOfWeek - 1)) {
            dayLabel = getItemContext().getString(R.string.today);
        } else {
            switch (dayOfWeek) {
                case Calendar.MONDAY:
                    dayLabel = getItemContext().getString(R.string.week_mon);
                    break;
                case Calendar.TUESDAY:
                    dayLabel = getItemContext().getString(R.string.week_tue);
                    break;
                case Calendar.WEDNESDAY:
                    dayLabel = getItemContext().getString(R.string.week_wed);
                    break;
                case Calendar.THURSDAY:
                    dayLabel = getItemContext().getString(R.string.week_thu);
                    break;
                case Calendar.FRIDAY:
                    dayLabel = getItemContext().getString(R.string.week_fri);
                    break;
                case Calendar.SATURDAY:
                    dayLabel = getItemContext().getString(R.string.week_sat);
                    break;
                case Calendar.SUNDAY:
                    dayLabel = getItemContext().getString(R.string.week_sun);
                    break;
                // Only values outside 1 to 7 reach this branch.
                default:
                    dayLabel = getItemContext().getString(R.string.week_sun);
                    break;
            }

        }
        return dayLabel;
    }


    private boolean isDayToday(int index) {
        Date checkDate = new Date();
        // The long literal makes only the last multiplication long; index * 24 * 3600 stays within
        // int for the seven indexes. Index 2 adds 172,800,000 ms.
        Date currentDate = new Date(weekStartTime + index * 24 * 3600 * 1000L);
        return DateUtils.isSameDay(checkDate, currentDate);
    }

    private boolean isGoalReached(int trainingMinutes) {
        int goalTime = WeeklyGoal.getThisWeekGoalMinutes();
        // A goal of 0 is never reached; 30 minutes against a goal of 30 counts as reached.
        return trainingMinutes >= 0 && goalTime != 0 && trainingMinutes >= goalTime;
    }

    private int getTrainingMinutes(List<TrainingDataRecord> dataRecordList, int index) {
        int trainingTime = 0;

        if (!ListUtils.isEmpty(dataRecordList)) {

            for (TrainingDataRecord dataRecord : dataRecordList) {
                LogUtils2.log("SetGoal", "recordTime = " + dataRecord.getRecordTime());
                LogUtils2.log("SetGoal", "index = " + index + " indexTime = " + (weekStartTime + index * 24 * 3600 * 1000L));
                // Only a record stamped exactly at the day's start millis matches, and the first
                // match wins; with no match or an empty list the day shows 0.
                if (dataRecord.getRecordTime() == weekStartTime + index * 24 * 3600 * 1000L) {
                    trainingTime = secondsToMinutes(dataRecord.getTrainingTime());
                    LogUtils2.log("SetGoal", "trainingTime = " + dataRecord.getTrainingTime());
                    break;
                }
            }
        }
        return trainingTime;
    }

    public static int secondsToMinutes(float seconds) {
        int minute = 0;
        // Anything below 60 seconds gives 0; from there it rounds to the nearest minute: 89 s
        // gives 1 and 90 s gives 2.
        if (seconds >= 0 && seconds >= 60) {
            minute = (int) (seconds / 60f + 0.5f);
        }
        return minute;
    }

    private int getProgressPercent(int trainingMinutes) {
        int goalTime = WeeklyGoal.getThisWeekGoalMinutes();
        int out = 0;
        if (trainingMinutes >= 0 && goalTime != 0) {
            // Caps at 100 and otherwise truncates: 15 of 40 gives 37. A goal of 0 gives 0.
            if (trainingMinutes > goalTime) {
                out =  100;
            } else {
                out =  trainingMinutes * 100 / goalTime;
            }
        }

        return out;
    }

    @Override
    public void onClick(View view) {
        if (itemView == view || view == tabLayout){
            SetWeeklyGoalActivity.start(getItemContext());
        }
    }

    /**
     * Reads the tab's "view" field (design 28) by reflection. If the field lookup fails, the error
     * is printed and the loop moves to the next tab. A null tab or a null view stops the loop for
     * all remaining tabs.
     */
    private void addTabClickListeners(){
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null){
                LogUtils2.log("tab null:");
                break;
            }
            //可以通过反射拿到类型
            Class c = tab.getClass();
            try {
                Field field = c.getDeclaredField("view");
                field.setAccessible(true);
                View view = (View) field.get(tab);
                if (view == null){
                    LogUtils2.log("tab view null:");
                    return;
                }
                //得到view后为view设置tag，并设置点击事件
                view.setTag(i);
                final View tabView = view;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int)tabView.getTag();
                        LogUtils2.log("tab点击:"+ position);
                        SetWeeklyGoalActivity.start(getItemContext());
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shrinks each tab to its text width through the private "slidingTabIndicator" and "textView"
     * fields (design 28). A missing field leaves every later tab unadjusted.
     */
    public void adjustTabWidths() {
        try {
            Field field = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            LinearLayout mTabStrip = (LinearLayout) field.get(tabLayout);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                Field mtextView = tabView.getClass().getDeclaredField("textView");
                mtextView.setAccessible(true);
                TextView mTextView = (TextView) mtextView.get(tabView);
                // With the padding removed, the tab is exactly as wide as its text.
                tabView.setPadding(0, 0, 0, 0);
                int width = 0;
                width = mTextView.getWidth();
                // A zero width means the text view has not been laid out yet, as happens right
                // after bind adds tabs; measure(0, 0) passes unspecified specs, so the text
                // reports its natural width.
                if (width == 0) {
                    mTextView.measure(0, 0);
                    width = mTextView.getMeasuredWidth();
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.width = width;
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
