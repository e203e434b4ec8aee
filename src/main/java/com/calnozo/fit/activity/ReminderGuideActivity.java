/*
 * Prompts the user to create a workout reminder, with a time picker preset to 19:00. Set saves a
 * reminder with the chosen time to WorkoutRepository, schedules its alarm, reports the chosen hour
 * and closes; Later just closes. On creation a show event is reported with the launch source,
 * which falls back to "2" when the extra is missing.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.alarm.AlarmScheduler;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.widget.TimePicker;

import java.util.Calendar;

public class ReminderGuideActivity extends BaseActivity {
    public static void start(Context context, String entry) {
        Intent intent = new Intent(context, ReminderGuideActivity.class);
        intent.putExtra("entry", entry);
        context.startActivity(intent);
    }

    private TimePicker timePicker;
    private TextView questionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_guide);
        getTitleView().setVisibility(View.GONE);

        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setHour(19);
        timePicker.setMinute(0);

        questionText = (TextView) findViewById(R.id.tv_do_you_workout);
        setQuestionText();

        findViewById(R.id.btn_set).setOnClickListener(v -> {
            Reminder reminder = new Reminder(Calendar.getInstance());
            // Only the hour and minute come from the picker; the date comes from the current
            // Calendar.
            reminder.setTime(timePicker.getHour(), timePicker.getMinute());
            WorkoutRepository.getInstance().saveReminder(reminder);
            AlarmScheduler.setReminderAlarm(this.getActivity(), reminder);
            // StatisticsReporter报告
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_REMINDER_GUIDE).setParam1(String.valueOf(timePicker.getHour())).send();
            finish();
        });

        findViewById(R.id.btn_later).setOnClickListener(v -> finish());

        if(getIntent() != null){
            String entry = getIntent().getStringExtra("entry");
            if(null == entry){
                // This is the same value ReminderActivity passes when its first list load is
                // empty.
                entry = "2";
            }
            // StatisticsReporter报告
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SHOW_REMINDER_GUIDE).setSource(entry).send();
        }
    }

    /**
     * Builds "<front> <middle><mark>" and colours the space plus the middle text. If the front
     * text has 6 characters and the middle 7, the span covers indices 6 up to 14, exclusive, so
     * the trailing mark stays uncoloured.
     */
    private void setQuestionText() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String contentFront = getString(R.string.guide_do_you);
        String contentMiddle = getString(R.string.guide_workout);
        spannableString.append(contentFront).append(" ").append(contentMiddle);
        spannableString.append(getString(R.string.guide_question_mask));
        // SPAN_INCLUSIVE_EXCLUSIVE extends the colour to text inserted at the start of the span
        // but not at its end.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff774e")), contentFront.length(), contentFront.length() + contentMiddle.length() + 1, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        questionText.setText(spannableString);
    }
}
