/*
 * Runs work on one shared background HandlerThread, on AsyncTask's thread pool, or on the main
 * thread. The static block starts the thread and builds both Handlers when the class loads, so
 * every post reaches a ready Looper. Tasks on the work thread run one at a time.
 */
package com.calnozo.fit.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadUtils {
    private static HandlerThread workThread = new HandlerThread("work_thread");
    private static Handler workHandler;
    private static Handler mainHandler;

    static {
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void postToWorkThread(Runnable r) {
        if (r != null) workHandler.post(r);
    }

    public static void postDelayedWork(Runnable r, long delayMils) {
        if (r != null && workHandler != null) {
            // A delay of zero or less posts the task without delay.
            if (delayMils > 0) workHandler.postDelayed(r, delayMils);
            else postToWorkThread(r);
        }
    }

    @SuppressLint("NewApi")
    public static void executeAsync(Runnable r) {
        if (r != null) AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
    }

    public static void postToMainThread(Runnable r) {
        mainHandler.post(r);
    }

    public static void postToMainThreadDelayed(Runnable r, long delayMills) {
        mainHandler.postDelayed(r, delayMills);
    }
}
