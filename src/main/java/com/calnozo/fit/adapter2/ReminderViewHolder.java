/*
 * Binds one reminder row: the time, an enable switch or a selection checkbox depending on the
 * adapter's select-all mode, and seven day toggles from Sunday to Saturday. Every edit writes
 * straight into the bound Reminder and posts a ReminderHolder on the default EventBus. A tap opens
 * the reminder dialog, and a long press posts a LimitHolder with the reminder's id. Because
 * holders are recycled, bind replaces the stored reminder and every listener each time.
 */
package com.calnozo.fit.adapter2;

import org.greenrobot.eventbus.EventBus;
import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calnozo.fit.adapter.ReminderAdapter;
import com.calnozo.fit.entity.holder.LimitHolder;
import com.calnozo.fit.entity.holder.ReminderHolder;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.utils.DateUtils;
import com.calnozo.fit.utils.DialogHelper;

import java.util.Calendar;

public class ReminderViewHolder extends BaseCardHolder<Reminder> {

    private CheckBox switchView;
    private TextView timeView;
    /**
     * Index 0 is Sunday and index 6 is Saturday, matching toDayOfWeek.
     */
    private TextView[] dayViews;
    private CheckBox checkBox;
    private ReminderAdapter modeProvider;

    /**
     * The listeners read this field, not the bind argument, so they always act on the reminder
     * bound most recently.
     */
    private Reminder reminder;

    public ReminderViewHolder(ViewGroup parent, ReminderAdapter modeProvider) {
        super(parent, R.layout.view_holder_reminder);
        this.modeProvider = modeProvider;
    }

    @Override
    protected void initViews() {
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        switchView = (CheckBox) itemView.findViewById(R.id.switch_reminder);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_reminder);
        dayViews = new TextView[7];
        dayViews[0] = (TextView) itemView.findViewById(R.id.btn_day_sunday);
        dayViews[1] = (TextView) itemView.findViewById(R.id.btn_day_monday);
        dayViews[2] = (TextView) itemView.findViewById(R.id.btn_day_tuesday);
        dayViews[3] = (TextView) itemView.findViewById(R.id.btn_day_wednesday);
        dayViews[4] = (TextView) itemView.findViewById(R.id.btn_day_thursday);
        dayViews[5] = (TextView) itemView.findViewById(R.id.btn_day_friday);
        dayViews[6] = (TextView) itemView.findViewById(R.id.btn_day_saturday);
    }

    @Override
    public void bind(Reminder item, int position) {
        this.reminder = item;
        // Disabled reminders are drawn at half opacity.
        updateAlpha(item.isEnable());
        int hour = item.getHour();
        int minute = item.getMinute();
        timeView.setText(DateUtils.formatTime(getItemContext(), hour, minute));
        if (modeProvider.isSelectAll()) {
            switchView.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            // The old listener is cleared before setChecked, so restoring the saved state during
            // bind does not count as a user change.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isSelected());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    reminder.setSelected(isChecked);
                }
            });
        } else {
            // Outside select-all mode, each reminder's selection flag is cleared as it is bound.
            item.setSelected(false);
            checkBox.setVisibility(View.GONE);
            switchView.setVisibility(View.VISIBLE);
            // Without this reset, restoring the switch state on a recycled row would run the
            // previous listener and post a ReminderHolder for a change the user never made.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(item.isEnable());
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateAlpha(isChecked);
                    reminder.setEnable(isChecked);
                    postReminderChanged(reminder);
                }
            });
        }

        for (int i = 0; i < 7; i++) {
            // For example, i = 1 gives Calendar.MONDAY, so the second view toggles Monday.
            int dayOfWeek = toDayOfWeek(i);
            boolean dayOfWeekEnable = item.isDayOfWeekEnable(dayOfWeek);
            // Each toggle listener keeps its own copy of the enabled flag, starting from the bound
            // value and flipping on every click.
            dayViews[i].setOnClickListener(new DayToggleListener(dayOfWeek, dayOfWeekEnable));
            updateDayView(dayViews[i], dayOfWeekEnable);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showReminderDialog((Activity) getItemContext(), reminder, false);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Hands a LimitHolder carrying this reminder's id to
                // EventBus.getDefault().post.
                EventBus.getDefault().post(new LimitHolder(reminder.getId()));
                // Returning true consumes the long press, so the click listener above does not
                // also run on release.
                return true;
            }
        });
    }

    private void updateAlpha(boolean enabled) {
        itemView.setAlpha(enabled ? 1.0F : 0.5F);
    }

    private void updateDayView(TextView dayView, boolean enabled) {
        dayView.setBackgroundResource(enabled ? R.drawable.day_of_week_selected : R.drawable.day_of_week_unselected);
        dayView.setTextColor(Color.parseColor(enabled ? "#ffffff" : "#d0d0d0"));
    }

    /**
     * Maps view indexes 0 to 6 onto the Calendar constants Sunday to Saturday. Any other index
     * returns 0.
     */
    private int toDayOfWeek(int i) {
        int dayOfWeek  = 0;
        switch (i) {
            case 0:
                dayOfWeek = Calendar.SUNDAY;
                break;
            case 1:
                dayOfWeek = Calendar.MONDAY;
                break;
            case 2:
                dayOfWeek = Calendar.TUESDAY;
                break;
            case 3:
                dayOfWeek = Calendar.WEDNESDAY;
                break;
            case 4:
                dayOfWeek = Calendar.THURSDAY;
                break;
            case 5:
                dayOfWeek = Calendar.FRIDAY;
                break;
            case 6:
                dayOfWeek = Calendar.SATURDAY;
                break;
        }
        return dayOfWeek;
    }

    private class DayToggleListener implements View.OnClickListener {
        private int dayOfWeek;
        private boolean enabled;

        DayToggleListener(int dayOfWeek, boolean enabled) {
            this.dayOfWeek = dayOfWeek;
            this.enabled = enabled;
        }

        @Override
        public void onClick(View v) {
            // Flips the local flag, repaints the tapped view, writes the new state into the
            // reminder and then posts the change.
            enabled = !enabled;
            updateDayView((TextView) v, enabled);
            reminder.setDayOfWeek(dayOfWeek, enabled);
            postReminderChanged(reminder);
        }
    }

    /**
     * Every switch or day toggle wraps the whole reminder in a ReminderHolder and hands it to
     * EventBus.getDefault().post.
     */
    private void postReminderChanged(Reminder reminder) {
        EventBus.getDefault().post(new ReminderHolder(reminder));
    }
}
