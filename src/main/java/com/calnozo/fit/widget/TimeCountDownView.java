/*
 * Shows a CountdownTimer on a circular progress bar with a title, an add-time control and a skip
 * control, and passes the timer's start, whole-second ticks and finish on to a
 * TimeCountDownCallback. Callers set the callback and the click listeners first, then call
 * start(timer). That call registers this view as the timer's listener and attaches the stored
 * click listeners. Timer callbacks then drive the display and add each tick's interval to
 * WorkoutStats. A paused flag set by onUpdate decides whether the finish callback fires one second
 * after onFinish.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnozo.fit.engine.session.WorkoutStats;
import com.calnozo.fit.engine.timer.CountdownTimer;
import com.calnozo.fit.entity.listener.NoDoubleClickListener;

import java.util.concurrent.TimeUnit;

public class TimeCountDownView extends RelativeLayout implements CountdownTimer.TimerListener {

    private CircleProgressBar progressBar;


    private TimeCountDownCallback callback;

    private TextView titleView;

    private TextView addTimeView;

    private TextView skipView;

    /**
     * Stored rather than applied to this layout; start() attaches it to the add-time text and the
     * progress bar, so it must be set before start() to take effect.
     */
    private View.OnClickListener clickListener;

    private CountdownTimer countDown;
    private NoDoubleClickListener noDoubleClickListener;

    public void setTimeCountDownCallback(TimeCountDownCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    public void setOnNoDoubleClickListener(NoDoubleClickListener l) {
        this.noDoubleClickListener = l;
    }

    public void setTitleContent(int resId) {
        titleView.setText(resId);
    }

    public interface TimeCountDownCallback {
        void onTick(long totalSeconds, long remainingSeconds);

        void onStart();

        void onFinish();
    }

    public TimeCountDownView(Context context) {
        this(context, null);
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setupListeners();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.time_count_down_view_layout, this);
        progressBar = view.findViewById(R.id.pb_time_count_down);
        progressBar.setProgress(0);
        titleView = view.findViewById(R.id.tv_time_count_down_title);
        addTimeView = view.findViewById(R.id.tv_add_time);
        skipView = view.findViewById(R.id.tv_time_count_down_skip);
    }

    private void setupListeners() {

    }

    /**
     * Does not run the timer; it only binds to it and attaches the listeners held at this moment.
     * Listeners changed later are not applied until the next start().
     */
    public void start(CountdownTimer countDown) {
        this.countDown = countDown;
        paused = false;
        this.countDown.addListener(this);
        skipView.setOnClickListener(noDoubleClickListener);
        addTimeView.setOnClickListener(clickListener);
        progressBar.setOnClickListener(clickListener);
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space, so the surrounding layout does not shift.
     */
    public void setAddTimeVisible(boolean b) {
        addTimeView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The null checks here and below make these calls no-ops before start() has bound a timer.
     */
    public void resumeCountDown() {
        if (countDown != null) {
            countDown.start();
        }
    }

    public void pauseCountDown() {
        if (countDown != null) {
            countDown.stop();
        }
    }

    public void addTime(long time) {
        if (countDown != null) {
            countDown.addTime(time);
        }
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onTick(long totalTime, long remaining, float percent, TimeUnit unit) {
        // The text and the callback change only when remaining is an exact multiple of 1000: 5000
        // gives "5", while 4500 changes nothing.
        if (remaining % 1000 == 0) {
            if (callback != null) {
                callback.onTick(totalTime / 1000, remaining / 1000);
            }
            progressBar.setProgressText(String.valueOf(remaining / 1000));
        }
        // Runs on every tick, so the stats grow by one timer interval per tick. countDown is
        // non-null here because this listener is only registered in start().
        WorkoutStats.addPrepareMinutes(countDown.getInterval());
        WorkoutStats.addTotalSpendTime(countDown.getInterval());
        // Turns the percent fraction into 0–100 by truncation, e.g. 0.257 becomes 25.
        progressBar.setProgress((int) (percent * 100));
    }

    /**
     * Set by onUpdate and cleared by start() and by the delayed task in onFinish, so an onUpdate
     * from any time before that task runs counts.
     */
    private boolean paused = false;

    @Override
    public void onFinish() {
        progressBar.setProgress(100);
        progressBar.setProgressText(String.valueOf(0));
        // The decision is made one second after finishing, which gives an onUpdate in that window
        // the chance to set the flag first.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // An update after finishing suppresses the finish callback while time remains
                if (paused && countDown.getRemaining() > 0) {
                    paused = false;
                } else {
                    paused = false;
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }
        }, 1000L);
    }

    @Override
    public void onUpdate(long totalTime, long remaining, float percent, TimeUnit unit) {
        paused = true;
        progressBar.setProgressText(String.valueOf(remaining / 1000));
        progressBar.setProgress((int) (percent * 100));
    }

    /**
     * Needs a prior start(); before that countDown is null.
     */
    public void unbindTimer() {
        countDown.removeListener(this);
    }
}
