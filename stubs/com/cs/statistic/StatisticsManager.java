// Stand-in for com.cs.statistic.StatisticsManager of the statistics SDK (not served); written from
// its callers StatisticsReporter, EventReport, AdManager2, GooglePayManager, SubscribeData and
// WorkoutRepository. Each upload it is given is recorded where a run or a test can read it back:
// one line in the log (tag "StatisticsManager") and one line appended to files/statistics.log in
// the app's files dir. The user id is the device's Android id.
package com.cs.statistic;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.cs.statistic.beans.OptionBean;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class StatisticsManager {

    private static final String TAG = "StatisticsManager";
    /** The file, in the app's files dir, that each upload is appended to. */
    public static final String LOG_FILE = "statistics.log";

    private static String sAppName;
    private static String sChannel;
    private static String sProviderAuthority;
    private static StatisticsManager sInstance;

    private final Context mContext;
    private boolean mLogEnabled;

    private StatisticsManager(Context context) {
        mContext = context;
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new StatisticsManager(app);
        }
        return sInstance;
    }

    /** The app's name, channel and the authority of its statistics provider. */
    public static void initBasicInfo(String appName, String channel, String providerAuthority) {
        sAppName = appName;
        sChannel = channel;
        sProviderAuthority = providerAuthority;
    }

    /** The device's Android id, "" when the device gives none. */
    public static String getUserId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** "": there are no Google Play services here to give an advertising id. */
    public static String getGoogleAdID(Context context) {
        return "";
    }

    /** Also logs each step of an upload (debug level), besides the one line every upload gets. */
    public void enableLog(boolean enabled) {
        mLogEnabled = enabled;
    }

    public void upLoadStaticData(String data) {
        record("static", data);
    }

    public void upLoadBasicInfoStaticData(String functionId, String channel, boolean wifiOnly, boolean foreground,
                                          String abTestUser, boolean isNewUser, String deviceInfo) {
        record("basic", functionId + "||" + sAppName + "||" + sChannel + "||" + channel + "||" + wifiOnly + "||"
                + foreground + "||" + abTestUser + "||" + isNewUser + "||" + deviceInfo);
    }

    public void uploadStaticDataForOptions(int logId, int functionId, String data, OnInsertDBListener listener, OptionBean option) {
        if (listener != null) {
            listener.onBeforeInsertToDB();
        }
        record("option", logId + "||" + functionId + "||" + option + "||" + data);
        if (listener != null) {
            listener.onInsertToDBFinish();
        }
    }

    private synchronized void record(String kind, String data) {
        String line = System.currentTimeMillis() + "\t" + kind + "\t" + data;
        Log.i(TAG, line);
        File file = new File(mContext.getFilesDir(), LOG_FILE);
        if (mLogEnabled) {
            Log.d(TAG, "appending to " + file + " (provider " + sProviderAuthority + ")");
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(line.replace('\n', ' ') + "\n");
        } catch (IOException e) {
            Log.w(TAG, "could not record the upload", e);
        }
    }
}
