/*
 * Passes a key code to the single listener. Until a listener is set, every broadcast is ignored.
 */
package com.calnozo.fit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears ACTION_CLOSE_SYSTEM_DIALOGS and tells the home key (1) from the recent-apps key (2) by the
 * broadcast's "reason".
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    public interface OnHomeKeyListener {
        void onHomeKey(int key);
    }

    private OnHomeKeyListener listener;

    public void setListener(OnHomeKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are dropped as well.
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || listener == null) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        // Any other reason, or none at all, sends nothing to the listener.
        if ("homekey".equals(reason)) {
            listener.onHomeKey(1);
        } else if ("recentapps".equals(reason)) {
            listener.onHomeKey(2);
        }
    }
}
