/*
 * Assigns this install to one A/B test group code and answers whether the current group matches
 * given codes. The constructor runs init, which reads the TestInfo time windows and either takes a
 * group forced by a debug value or reuses the one saved in preferences. Without a saved group,
 * getUserList collects the TestUser fields that fit the pick type and the matched window, each
 * repeated by its odds, and genUser draws one at random. The code is kept in mUser and saved under
 * "user" so later launches keep the same group.
 */
package com.calnozo.fit.engine.abtest;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.calnozo.fit.db.PrefsHelper;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * startTime and endTime are parallel arrays: entry i of each forms window i, and init throws
 * unless both have the same, non-zero length.
 */
@TestInfo(startTime = {"2018-07-17 00:00:00"}, endTime = {"2018-10-13 23:59:00"})
public class ABTest {

    // Debug user-type value meaning the group is chosen automatically instead of forced.
    public static final String AUTO_USER = "auto";
    private static final String SAVE_SP_KEY = "abtest";
    // Pick types passed to genUser and matched by getUserList's switch.
    private static final int USER_NORMAL_TEST = 0;
    private static final int USER_OVERDUE = 1;
    private static final int USER_UPGRADE = 2;
    private PrefsHelper mSp;
    private String mStartTime;
    private String mEndTime;
    private boolean mRebuild;
    private String mUser;
    // Index of the first window containing the current time. It stays 0 when no window matched or
    // a saved group was reused, and getUserList only accepts codes whose timePostion equals it.
    private int mTimePosition;
    private static ABTest sInstance;

    public static ABTest getInstance() {
        if (sInstance == null) {
            sInstance = new ABTest();
        }
        return sInstance;
    }

    // Construction reads preferences and may write them, so the first getInstance call carries
    // that cost.
    public ABTest() {
        mSp = PrefsHelper.get(SAVE_SP_KEY);
        init();
    }

    private void init() {
        if (!getClass().isAnnotationPresent(TestInfo.class)) {
            throw new RuntimeException("the test info not exist");
        }
        TestInfo testInfo = getClass().getAnnotation(TestInfo.class);
        mRebuild = testInfo.rebuild();
        String[] startTimes = testInfo.startTime();
        String[] endTimes = testInfo.endTime();
        if (startTimes.length != endTimes.length || startTimes.length <= 0) {
            throw new RuntimeException("can not test time ");
        }
        String user;
        // With the debug value "auto" a saved group is reused; any other value is taken as the
        // group code itself and overwrites the saved one.
        if (AUTO_USER.equals(DebugSwitchList.sABTest_USER_TYPE)) {
            user = mSp.getString("user");
            if (TextUtils.isEmpty(user)) {
                // With rebuild set, every entry in this preferences file is cleared before a fresh
                // draw, but only when no group was saved.
                if (mRebuild) {
                    mSp.getEditor().clear().apply();
                    mUser = null;
                }
                // The first window containing now wins. For example, with two windows where only
                // window 1 is current, mTimePosition becomes 1 and a normal test code tagged
                // timePostion 1 is drawn.
                for (int i = 0; i < endTimes.length; i++) {
                    mStartTime = startTimes[i];
                    mEndTime = endTimes[i];
                    if (isValid(mStartTime, mEndTime)) {
                        mTimePosition = i;
                        user = genUser(USER_NORMAL_TEST);
                        break;
                    }
                }
                // No current window, or no code fitting the window, leaves user empty, so an
                // overdue code is drawn instead; genUser gives null when nothing fits.
                if (TextUtils.isEmpty(user)) {
                    user = genUser(USER_OVERDUE);
                }
                mSp.putString("user", user);
            }
        } else {
            user = DebugSwitchList.sABTest_USER_TYPE;
            mSp.putString("user", user);
        }
        mUser = user;
    }

    // Replaces the group with an upgrade code drawn for the current mTimePosition and saves it.
    public void setUpgradeUser() {
        mUser = genUser(USER_UPGRADE);
        mSp.putStringSync("user", mUser);
    }

    public boolean isTestUser(String user) {
        // With the debug switch on, every group check passes.
        if (DebugSwitchList.sABTest_swicth) {
            return true;
        }
        if (!TextUtils.isEmpty(user)) {
            return user.equals(getUser());
        }
        return false;
    }

    public boolean isUpgradeUser() {
        if (DebugSwitchList.sABTest_swicth) {
            return true;
        }
        // Upgrade codes are the TestUser fields tagged isUpGradeUser; this checks against the one
        // such code.
        return "w".equals(getUser());
    }

    // Null varargs or no matching entry gives false, and the first match returns true.
    public boolean isTestUserIn(String... user) {
        if (user != null) {
            for (String u : user) {
                if (isTestUser(u)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public String getUser() {
        if (TextUtils.isEmpty(mUser)) {
            // Falls back to the saved value. The default argument draws a normal test code each
            // time this runs, even when a saved value exists.
            mUser = mSp.getString("user", genUser(USER_NORMAL_TEST));
        }
        return mUser;
    }

    private String genUser(int type) {
        String user = null;
        try {
            List<Field> list = getUserList(type);
            // Each field appears odds times, so with odds 2 for one code and 1 for three others,
            // the first is drawn 2 times in 5. An empty list makes get throw; the exception is
            // caught and null is returned.
            int index = (int) (Math.random() * list.size());
            Field field = list.get(index);
            user = field.get(null).toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return user;
    }

    private List<Field> getUserList(int type) {
        Class<?> clazz = TestUser.class;
        Field[] fields = clazz.getDeclaredFields();
        if (fields == null) {
            throw new RuntimeException("not find test user");
        } else {
            List<Field> mFields = new ArrayList<>();
            for (Field f : fields) {
                if (!f.isAnnotationPresent(TestUserModel.class)) {
                    continue;
                }
                TestUserModel annotation = f.getAnnotation(TestUserModel.class);
                boolean isAdd = false;
                switch (type) {
                    case USER_NORMAL_TEST:
                        // All three cases also require the code's timePostion to equal
                        // mTimePosition.
                        if (annotation.isTestUser() && annotation.timePostion() == mTimePosition) {
                            isAdd = true;
                        }
                        break;
                    case USER_OVERDUE:
                        if (!annotation.isTestUser() && annotation.isOverdueUser() && annotation.timePostion() == mTimePosition) {
                            isAdd = true;
                        }
                        break;
                    case USER_UPGRADE:
                        if (!annotation.isTestUser() && annotation.isUpGradeUser() && annotation.timePostion() == mTimePosition) {
                            isAdd = true;
                        }
                        break;
                    default:
                        break;
                }
                if (!isAdd) {
                    continue;
                }
                // Each user is added "odds" times to weight the random pick
                for (int i = 0; i < annotation.odds(); i++) {
                    mFields.add(f);
                }
            }
            return mFields;
        }
    }

    private boolean isValid(String st, String et) {
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted and parsed back in GMT+8, which drops milliseconds, so it
        // is compared on the same clock as the window strings.
        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date startDate = df.parse(st);
            Date now = df.parse(df.format(new Date()));
            Date endDate = df.parse(et);
            // Both bounds are exclusive, so a time equal to the start or the end is outside the
            // window. An unparsable string also gives false.
            if (now.before(endDate) && now.after(startDate)) {
                return true;
            }
        } catch (ParseException ignore) {
            ThrowableExtension.printStackTrace(ignore);
        }
        return false;
    }

}
