/*
 * Lists the user's reminders from a ViewModel's LiveData and lets the user add one or enter a
 * multi-select mode to delete several. A single selectMode flag drives the title bar, the bottom
 * button icon and the adapter's selection state, and refreshMode brings all three back in line.
 * Edits and long presses arrive as EventBus events, so the bus is registered in onCreate and
 * unregistered in onDestroy. Each change to a reminder is written to WorkoutRepository and
 * mirrored in AlarmScheduler.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.adapter.ReminderAdapter;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.alarm.AlarmScheduler;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.holder.LimitHolder;
import com.calnozo.fit.entity.holder.ReminderHolder;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.viewmodel.ReminderViewModel;
import com.calnozo.fit.utils.DialogHelper;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;

/**
 * 定时提醒列表
 */

public class ReminderActivity extends BaseActivity {
    private ReminderAdapter adapter;
    private ImageView bottomButton;
    private TextView emptyTips;
    private ReminderViewModel viewModel;
    /**
     * True while the user chooses reminders to delete; the bottom button then deletes instead of
     * adding.
     */
    private boolean selectMode;
    /**
     * Lets the guide screen open only on the first LiveData emission, not every time the list
     * later becomes empty.
     */
    private boolean firstLoad = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, ReminderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        // Registered here and released in onDestroy, so the @Subscribe handlers below receive
        // events for the activity's whole lifetime.
        registerEventBus();
        initRecyclerView();
        observeReminders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    private void initRecyclerView() {
        // Runs before the adapter exists; this works because selectMode is still false and only
        // the title view is touched.
        updateTitleBar();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        emptyTips = (TextView) findViewById(R.id.no_reminder_tips);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReminderAdapter();
        recyclerView.setAdapter(adapter);

        bottomButton = (ImageView) findViewById(R.id.btn_bottom);
        bottomButton.setOnClickListener(bottomClickListener);

    }

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_bottom:
                    if (selectMode) {
                        DialogHelper.showDeleteDialog(getActivity(), new DialogHelper.DialogListener()     {
                            @Override
                            public void onDialogConfirm(View v) {
                                // For each selected reminder, removes it from storage and cancels
                                // its alarm, so no alarm remains for a deleted reminder.
                                for (Reminder reminder : adapter.getSelectedItems()) {
                                    WorkoutRepository.getInstance().deleteReminder(reminder);
                                    AlarmScheduler.cancelReminderAlarm(getActivity(), reminder);
                                }
                                selectMode = false;
                                refreshMode();
                                // StatisticsReporter报告
                                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_DELETE_REMINDER).send();
                            }

                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onCloseClick() {

                            }
                        });
                    } else {
                        // A new reminder is seeded with the current time before the dialog lets
                        // the user edit it.
                        Reminder reminder = new Reminder(Calendar.getInstance());
                        DialogHelper.showReminderDialog(getActivity(), reminder, true);
                        // StatisticsReporter报告
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_ADD_REMINDER).send();
                    }
                    break;
            }
        }
    };

    private void observeReminders() {
        viewModel = ViewModelProviders.of(this).get(ReminderViewModel.class);
        // Each emission replaces the adapter items and toggles the empty-state text.
        viewModel.getReminders().observe(this, reminders -> {
            adapter.setItems(reminders);
            if (reminders.size() == 0) {
                // Only the first emission can open the reminder guide, with entry "2", and only
                // when that emission is empty.
                if (firstLoad) {
                    //首次加载到一个提醒都没有
                    ReminderGuideActivity.start(this, "2");
                }
                emptyTips.setVisibility(View.VISIBLE);
            } else {
                emptyTips.setVisibility(View.INVISIBLE);
            }
            // Cleared after the first emission, whatever it contains.
            firstLoad = false;
        });
    }

    private void updateTitleBar() {
        // In select mode the back arrow is hidden, the title shows the cancel label and the right
        // slot shows check-all. Normal mode restores the title and blanks the right text.
        if (selectMode) {
            getTitleView().getLeftBackIv().setVisibility(View.GONE);
            getTitleView().setTitleContent(R.string.cancel);
            getTitleView().setTitleTextAppearance(R.style.AppTheme_Title_Function);
            getTitleView().setRightContent(R.string.check_all);
            getTitleView().setRightTextAppearance(R.style.AppTheme_Title_Function);
        } else {
            getTitleView().getLeftBackIv().setVisibility(View.VISIBLE);
            getTitleView().setTitleContent(R.string.reminder_title);
            getTitleView().setTitleTextAppearance(R.style.AppTheme_Title);
            getTitleView().setRightContent("");
        }
    }

    private void updateBottomIcon() {
        if (selectMode) {
            bottomButton.setImageResource(R.drawable.delete_reminder);
        } else {
            bottomButton.setImageResource(R.drawable.add_reminder);
        }
    }

    @Override
    protected void onBackClick() {
        // Back leaves select mode first and closes the screen only when not selecting.
        if (selectMode) {
            selectMode = false;
            refreshMode();
        } else {
            finish();
        }
    }

    @Override
    protected void onRightClick() {
        // Check-all works only in select mode; otherwise the right text is empty.
        if (selectMode) {
            adapter.selectAllItems();
        }
    }

    @Subscribe
    public void onReminderModified(ReminderHolder reminderHolder) {
        Reminder reminder = reminderHolder.getReminder();
        WorkoutRepository.getInstance().saveReminder(reminder);
        if (reminder.isEnable()) {
            AlarmScheduler.setReminderAlarm(this, reminder);
        } else {
            AlarmScheduler.cancelReminderAlarm(this, reminder);
        }
    }

    @Subscribe
    public void onReminderLongClick(LimitHolder longClickHolder) {
        // A long press enters select mode with the pressed reminder preselected by the id carried
        // in getQuota. Further long presses during select mode are ignored.
        if (!selectMode) {
            selectMode = true;
            adapter.selectById(longClickHolder.getQuota());
            refreshMode();
        }
    }

    /**
     * Keeps the title bar, bottom icon and adapter in line with selectMode; call it after every
     * change to that flag.
     */
    private void refreshMode() {
        updateTitleBar();
        updateBottomIcon();
        adapter.setSelectAll(selectMode);
    }
}
