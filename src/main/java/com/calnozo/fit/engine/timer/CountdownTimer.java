/*
 * Abstract countdown driven by an RxJava interval stream, with subclasses choosing the time unit.
 * start subscribes, and each emission runs tick. tick notifies listeners of start on the first
 * tick, of every tick, and of finish when remaining reaches zero or below, then stops. addTime
 * restarts the stream with a longer total and reports the change through onUpdate. Listeners sit
 * in a list without duplicates, and reset both stops the timer and empties that list.
 */
package com.calnozo.fit.engine.timer;

import com.calnozo.fit.utils.RxTransformers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public abstract class CountdownTimer {

    /**
     * totalTime grows through addTime, while remainingTime drops by interval after every tick.
     * Both are in getUnit() units.
     */
    private long totalTime;
    private long remainingTime;
    private long interval;
    private Subscription subscription;
    private List<TimerListener> listeners = new ArrayList<>();

    public long getRemaining() {
        return remainingTime;
    }

    public long getInterval() {
        return interval;
    }

    public CountdownTimer(long totalTime, long interval) {
        this.totalTime = totalTime;
        this.remainingTime = totalTime;
        this.interval = interval;
    }

    /**
     * Does nothing while a subscription exists. The initial delay of 0 makes the first tick fire
     * at once with remaining equal to total, so onStart and then onTick with progress 0 arrive
     * immediately. For example, total 3000 and interval 1000 gives ticks at 3000, 2000, 1000 and
     * 0, and the fourth one finishes. Up to 1000 pending emissions are buffered under
     * backpressure.
     */
    public void start() {
        if (subscription == null) {
            subscription = Observable.interval(0L, interval, getUnit())
                    .onBackpressureBuffer(1000L)
                    .compose(RxTransformers.getTransformer())
                    .subscribe(new RxTransformers.SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            tick((Long) o);
                        }

                        public void tick(Long i) {
                            if (remainingTime == totalTime) {
                                notifyStart();
                            }
                            notifyTick();
                            // The check comes after notifyTick, so listeners see the final tick.
                            // With total 2500 and interval 1000, ticks come at 2500, 1500, 500 and
                            // -500, and the last one reports progress 1.2 before finishing.
                            if (remainingTime <= 0) {
                                notifyFinish();
                                stop();
                            }
                            remainingTime -= interval;
                        }
                    });
        }
    }

    /**
     * Stopping and then starting creates a new interval stream whose first emission is immediate,
     * so an extra tick follows the update. For example, remaining 2000 of 5000 plus 3000 becomes
     * 5000 of 8000, and onUpdate reports progress 0.375.
     */
    public void addTime(long time) {
        stop();
        remainingTime += time;
        totalTime += time;
        notifyUpdate();
        start();
    }

    private void notifyStart() {
        for (TimerListener timerListener : listeners) {
            timerListener.onStart();
        }
    }

    private void notifyTick() {
        // The float division means a totalTime of 0 yields NaN or an infinite value rather than
        // throwing.
        float progress = 1 - remainingTime * 1f / totalTime;
        for (TimerListener timerListenr : listeners) {
            timerListenr.onTick(totalTime, remainingTime, progress, getUnit());
        }
    }

    private void notifyUpdate() {
        float progress = 1 - remainingTime * 1f / totalTime;
        for (TimerListener timerListenr : listeners) {
            timerListenr.onUpdate(totalTime, remainingTime, progress, getUnit());
        }
    }

    private void notifyFinish() {
        for (TimerListener timerListener : listeners) {
            timerListener.onFinish();
        }
    }

    public abstract TimeUnit getUnit();

    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void reset() {
        stop();
        clearListeners();
    }

    /**
     * Null is ignored, and a listener already present by equals is not added twice.
     */
    public void addListener(TimerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TimerListener listener) {
        listeners.remove(listener);
    }

    private void clearListeners() {
        listeners.clear();
    }


    public interface TimerListener {
        void onStart();

        void onTick(long totalTime, long remaining, float progress, TimeUnit unit);

        void onFinish();

        void onUpdate(long totalTime, long remaining, float progress, TimeUnit unit);
    }
}
