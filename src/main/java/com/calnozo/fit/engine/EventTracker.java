/*
 * Sends named analytics events to AppsFlyer through a fluent builder obtained from a lazily
 * created singleton. track applies its filters in order: install version code, then the day window
 * since install, then the once-per-user flag kept in preferences, and it logs the event only if
 * all of them pass.
 */
package com.calnozo.fit.engine;

import com.appsflyer.AppsFlyerLib;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.user.UserInstallInfo;
import com.calnozo.fit.utils.LogUtils2;

import java.util.Calendar;

public final class EventTracker {
    private EventTracker() {

    }

    public static EventTracker getInstance() {
        return InstanceHolder.instance;
    }

    public EventBuilder newEvent(String eventName) {
        return new EventBuilder(eventName);
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the instance is
     * created lazily without explicit locking.
     */
    private static class InstanceHolder {
        private static final EventTracker instance = new EventTracker();
    }

    public class EventBuilder {
        private String eventName;
        /**
         * No setter assigns minDays, so it keeps its default of 0 and the below-minDays branch in
         * track is never taken.
         */
        private int minDays;
        private int maxDays;
        private boolean oncePerUser;

        public EventBuilder(String eventName) {
            this.eventName = eventName;
        }

        public EventBuilder setOncePerUser(boolean onPerUser) {
            this.oncePerUser = onPerUser;
            return this;
        }

        public EventBuilder setMaxDays(int maxDays) {
            this.maxDays = maxDays;
            return this;
        }

        private void resetToMidnight(Calendar calendar) {
            calendar.set(Calendar.HOUR_OF_DAY,0);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND,0);
            calendar.set(Calendar.MILLISECOND,0);
        }

        public void track() {
            // Users whose recorded install version code is below 16 get no events from this
            // tracker at all.
            if (UserInstallInfo.getInstance().getInstallVersionCode() < 16) {
                return;
            }
            if (minDays > 0 || maxDays > 0) {
                Calendar calendar = Calendar.getInstance();
                Calendar installCalendar = Calendar.getInstance();
                installCalendar.setTimeInMillis(UserInstallInfo.getInstance().getInstallTime());
                resetToMidnight(calendar);
                resetToMidnight(installCalendar);
                // Both times are set to midnight, so the difference counts calendar days. Rounding
                // absorbs days of 23 or 25 hours: a 25-hour gap is 1.04 days and rounds to 1.
                int days = (int) Math.round((calendar.getTimeInMillis() - installCalendar.getTimeInMillis()) / 86400000d);
                // Tracks only before minDays or from maxDays on since install
                boolean valid;
                // With maxDays 3, an install at midnight on day 0 is tracked from day 3 onward.
                // When only maxDays is set, days 0 through 2 return early.
                if (minDays > 0 && days < minDays) {
                    valid = true;
                } else if (maxDays > 0 && days >= maxDays) {
                    valid = true;
                } else {
                    valid = false;
                }

                if (!valid) {
                    return;
                }
            }

            // The flag is stored under the event name before logging, so a second track call for
            // the same name returns early even within the same run.
            if (oncePerUser) {
                PrefsHelper prefsHelper = PrefsHelper.get("sp_apps_flyer_event_track");
                if (prefsHelper.getBoolean(eventName, false)) {
                    return;
                } else {
                    prefsHelper.putBoolean(eventName, true);
                }
            }

            AppsFlyerLib.getInstance().logEvent(SportApp.getInstance().getApplicationContext(), eventName, null);
            LogUtils2.log("AppsFlyer_client", "track event: " + eventName);
        }

    }


}
