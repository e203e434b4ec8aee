/*
 * Lets the user pick the day and time for the next workout reminder, then stores it and schedules
 * its alarm. The activity must be started with an id extra, which start builds; without one it
 * finishes right after setup. The chosen day lives in checkedDays and dayOffset, which day taps
 * update and which the card list mirrors. The time lives in one shared TimeBean that the time
 * dialog receives and the label re-reads. Pressing set reports the choice, saves a NextReminder
 * through WorkoutRepository, schedules its alarm and closes.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.adapter.WeekDayAdapter;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.alarm.AlarmScheduler;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.NextReminder;
import com.calnozo.fit.entity.model.TimeBean;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.WeekDayCard;
import com.calnozo.fit.entity.model.card.WeekDayMoreCard;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.StringUtils;
import com.calnozo.fit.utils.WeekUtils;

import java.util.ArrayList;
import java.util.List;

public class NextWorkoutReminderActivity extends BaseActivity implements View.OnClickListener, WeekDayAdapter.WeekDayListener {
    private TextView timeText;
    private TextView setButton;
    private RecyclerView weekRecyclerView;
    private WeekDayAdapter weekAdapter;

    /**
     * Index of the last tapped day row; starts at 1 to match the default check on tomorrow.
     */
    private int selectedIndex;
    /**
     * Days after today for the reminder, where 0 is today and 1 tomorrow; this is the value saved
     * as the date difference.
     */
    private int dayOffset;
    /**
     * Holds a 12-hour clock hour plus an AM/PM flag; saveReminder converts it to 24-hour form.
     */
    private TimeBean reminderTime;
    /**
     * One flag per day row, with index 0 as today and 1 as tomorrow; after any tap exactly one is
     * set, and the initial value selects tomorrow.
     */
    private boolean[] checkedDays = new boolean[]{false, true, false, false, false, false, false};
    /**
     * Id of the reminder to save, taken from the "key_id" extra; if it is blank, bindViews closes
     * the page.
     */
    private String reminderId = null;
    /**
     * Cards the adapter currently shows: the short list of two days plus a more card, or all seven
     * days after onMoreClick.
     */
    private List<BaseCard> cards;

    /**
     * Builds the intent carrying the reminder id under "key_id", the only extra loadIntentExtras
     * reads.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, NextWorkoutReminderActivity.class);
        intent.putExtra("key_id", id);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_workout_reminder);
        initAll();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page-show event on every resume, not only the first.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SET_NEXT_SHOW_SUCCESS)
                .send();
    }

    /**
     * Pads hour and minute to two digits, so 7 and 5 give "07:05"; the hour is printed as stored,
     * so the default PM time reads 07:00 rather than 19:00.
     */
    private String formatTime() {
        int hour = reminderTime.getHour();
        int min = reminderTime.getMinute();
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0").append("" + hour);
        } else {
            sb.append("" + hour);
        }
        sb.append(":");
        if (min < 10) {
            sb.append("0").append("" + min);
        } else {
            sb.append("" + min);
        }
        return sb.toString();
    }

    /**
     * Order matters: the id must be read before bindViews checks it, and views and defaults must
     * exist before binding fills the adapter and the label.
     */
    private void initAll() {
        loadIntentExtras();
        initViews();
        initDefaults();
        bindViews();
    }

    private void loadIntentExtras() {
        if (null == getIntent()) {
            return;
        }
        reminderId = getIntent().getStringExtra("key_id");
    }

    private void initViews() {
        getTitleView().setVisibility(View.GONE);
        weekRecyclerView = (RecyclerView) findViewById(R.id.rv_week);
        weekRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        weekAdapter = new WeekDayAdapter();
        weekAdapter.setClickListener(this);
        weekRecyclerView.setAdapter(weekAdapter);

        timeText = (TextView) findViewById(R.id.tv_time);
        setButton = (TextView) findViewById(R.id.btn_set);

        timeText.setOnClickListener(this);
        setButton.setOnClickListener(this);

        findViewById(R.id.iv_close).setOnClickListener(this);
    }


    /**
     * Defaults to tomorrow (index 1, offset 1) at 7:00; the cards are built from checkedDays,
     * whose tomorrow flag the field initializer already set.
     */
    private void initDefaults() {
        selectedIndex = 1;
        cards = buildWeekCards();

        dayOffset = 1;
        reminderTime = new TimeBean();
        // 默认提醒时间为晚上七点
        reminderTime.setHour(7);
        reminderTime.setMinute(0);
        // isAm false is what makes saveReminder add 12, giving hour 19 for the default.
        reminderTime.setIsAm(false);
        reminderTime.setAmOrPmStr(getString(R.string.pm));
    }


    private void bindViews() {
        // Without an id there is nothing to save against, so the page closes before anything is
        // shown.
        if (StringUtils.isBlank(reminderId)) {
            finish();
            return;
        }
        weekAdapter.setItems(cards);
        timeText.setText(formatTime() + "  " + reminderTime.getAmOrPmStr());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                // The dialog gets the same TimeBean instance; confirm and cancel do nothing here,
                // and only closing rebuilds the label from whatever reminderTime then holds.
                DialogHelper.showNextReminderDialog(this, reminderTime, new DialogHelper.DialogListener() {
                    @Override
                    public void onDialogConfirm(View view) {

                    }

                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onCloseClick() {
                        timeText.setText(formatTime() + "  " + reminderTime.getAmOrPmStr());
                    }


                });
                break;
            case R.id.iv_close:
                finish();
                break;

            case R.id.btn_set:
                saveReminder();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDaySelected(int position) {
        // Guards the array write; a position of 7 or more changes nothing.
        if (position < checkedDays.length) {
            selectedIndex = position;
            // Clearing first keeps a single checked day; the position doubles as the day offset
            // because row i stands for i days after today.
            clearChecked();
            checkedDays[position] = true;
            dayOffset = position;
            refreshChecks();
        }
    }

    @Override
    public void onMoreClick() {
        // Rebuilds every day row from checkedDays so the current selection carries over, and drops
        // the more card.
        cards = buildAllCards();
        weekAdapter.setItems(cards);
    }

    /**
     * Only today and tomorrow plus a trailing more card; because the more card sits last,
     * refreshChecks' running index still lines up with checkedDays for the day cards.
     */
    private List<BaseCard> buildWeekCards() {
        List<BaseCard> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            WeekDayCard card = new WeekDayCard();
            int weekDay = mapDayIndex(i);
            card.setWeekdayName(weekdayName(weekDay));
            card.setCheck(checkedDays[i]);
            list.add(card);
        }

        WeekDayMoreCard moreCard = new WeekDayMoreCard();
        list.add(moreCard);
        return list;
    }

    private List<BaseCard> buildAllCards() {
        List<BaseCard> list = new ArrayList<>();
        for (int i = 0; i < checkedDays.length; i++) {
            WeekDayCard card = new WeekDayCard();
            int weekDay = mapDayIndex(i);
            card.setWeekdayName(weekdayName(weekDay));
            card.setCheck(checkedDays[i]);
            list.add(card);
        }
        return list;
    }

    /**
     * Codes 0 and 1 name today and tomorrow, and 2 through 8 name Sunday through Saturday; any
     * other code falls back to today.
     */
    private String weekdayName(int weekDay) {
        String val;
        switch (weekDay) {
            case 0:
                val = getString(R.string.today);
                break;
            case 1:
                val = getString(R.string.tomorrow);
                break;
            case 2:
                val = getString(R.string.week_total_sun);
                break;
            case 3:
                val = getString(R.string.week_total_mon);
                break;
            case 4:
                val = getString(R.string.week_total_tue);
                break;
            case 5:
                val = getString(R.string.week_total_wed);
                break;
            case 6:
                val = getString(R.string.week_total_thu);
                break;
            case 7:
                val = getString(R.string.week_total_fri);
                break;
            case 8:
                val = getString(R.string.week_total_sat);
                break;

            default:
                val = getString(R.string.today);
                break;
        }
        return val;
    }

    // 0、1 分别为今天、明天，其余映射为星期名称的索引(2~8)
    private int mapDayIndex(int index) {
        if (index == 0 || index == 1) {
            return index;
        }

        // For index 2 and up, the index is added to today's value from WeekUtils, wrapped by 7 and
        // shifted by 2; for example, a value of 3 with index 2 gives (3+2)%7=5, then 5+2=7, which
        // weekdayName shows as Friday.
        int weekDay = WeekUtils.getDayOfWeek();
        int dayInWeek = (weekDay + index) % 7;
        int result = dayInWeek + 2;
        return result;

    }

    private void saveReminder() {
        // The report is sent before saving, built by buildUploadString from the current dayOffset
        // and time.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SET_NEXT_CLICK_SET)
                .setParam3(buildUploadString())
                .send();
        NextReminder reminder = new NextReminder();
        reminder.setId(reminderId);
        // Converts to 24-hour time: a PM hour gets 12 added, so 7 PM is stored as 19, and AM hours
        // are kept as they are.
        reminder.setHour(reminderTime.isAm() ? reminderTime.getHour() : (reminderTime.getHour() + 12));
        reminder.setMinute(reminderTime.getMinute());
        // The date is stored as a count of days from today rather than as a calendar date.
        reminder.setDifferDateCnt(dayOffset);
        WorkoutRepository.getInstance().saveNextReminder(reminder);
        // Scheduling follows the save and uses the same NextReminder object.
        AlarmScheduler.setNextReminderAlarm(this, reminder, true);
        finish();
    }

    private void clearChecked() {
        for (int i = 0; i < checkedDays.length; i++) {
            checkedDays[i] = false;
        }
    }

    /**
     * Copies checkedDays onto the day cards by list position; the index advances for every card,
     * so this relies on day cards coming first in today-first order, as both builders make them.
     */
    private void refreshChecks() {
        if (!ListUtils.isEmpty(cards)) {
            int i = 0;
            for (BaseCard card : cards) {
                if (card instanceof WeekDayCard) {
                    ((WeekDayCard) card).setCheck(checkedDays[i]);
                }
                i++;
            }
            // The items are set again and a full refresh is forced, so the adapter redraws all
            // check marks.
            weekAdapter.setItems(cards);
            weekAdapter.notifyDataSetChanged();
        }
    }

    private String buildUploadString() {
        int weekDay = WeekUtils.getDayOfWeek();
        // Maps today's value plus the offset into 1..7, turning a remainder of 0 into 7; for
        // example, 6 plus offset 1 gives 7 % 7 = 0, hence 7 and the Sunday label.
        int tempWeekDay = (weekDay + dayOffset) % 7 == 0 ? 7 : (weekDay + dayOffset) % 7;
        String weekSringName;
        switch (tempWeekDay) {
            case 1:
                weekSringName = "周一";
                break;
            case 2:
                weekSringName = "周二";
                break;
            case 3:
                weekSringName = "周三";
                break;
            case 4:
                weekSringName = "周四";
                break;
            case 5:
                weekSringName = "周五";
                break;
            case 6:
                weekSringName = "周六";
                break;
            case 7:
                weekSringName = "周日";
                break;

            default:
                weekSringName = "周日";
                break;
        }

        String timeString = formatTime();
        // Produces text such as "<day>/07:00 <pm text>", with the AM/PM part taken from isAm
        // rather than from the stored string.
        String uploadString = weekSringName + "/" + timeString + " " + (reminderTime.isAm() ? getString(R.string.am) : getString(R.string.pm));

        LogUtils2.log("reminder_dev", "uploadString = " + uploadString);
        return uploadString;
    }
}
