/*
 * Training camp model built on MainItem: Gson fills the day list, banners, day count and long
 * introduction, while progress is kept locally. setNewData turns the day list into
 * semicolon-separated per-day calorie and time strings, and the next-day getters index those
 * strings by the finished-day count, so the strings must exist and be long enough before those
 * getters run. setOldData carries progress and the cached strings over from another instance.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.utils.SafeParser;

import java.util.List;

public class TrainingCamp extends MainItem {

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_PLAN = 1;

    @SerializedName("days")
    private List<TrainingDay> mTrainingDayList;

    private int mDayCount;

    private boolean mStarted;

    private int mFinishedDays;

    private int mFinishedCourses;

    @SerializedName("traincampBg")
    private String mBannerUrl;

    @SerializedName("traincampBgCard")
    private String mCardBannerUrl;

    private String mCalList;

    private String mTimeList;

    @SerializedName("daysNum")
    private int mDaysNum;

    private int mCampType;

    @SerializedName("trainCampIntr")
    private String mLongIntroduction;

    @SerializedName("trainCamp")
    private TrainingCamp mTrainingCamp;

    public TrainingCamp getTrainingCamp() {
        return mTrainingCamp;
    }

    public void setTrainingCamp(TrainingCamp trainingCamp) {
        this.mTrainingCamp = trainingCamp;
    }

    /**
     * Copies progress, the cached calorie and time strings, both timestamps, the camp type and,
     * through setSecondaryData, the text fields from old; the day list, banners and MainItem's
     * hash and resource fields keep this object's values. old must not be null.
     */
    public void setOldData(TrainingCamp old) {
        setSecondaryData(old);
        mStarted = old.mStarted;
        mFinishedDays = old.mFinishedDays;
        mFinishedCourses = old.mFinishedCourses;
        mCalList = old.mCalList;
        mTimeList = old.mTimeList;
        mAddToMyWorkoutTime = old.mAddToMyWorkoutTime;
        mLastTrainTime = old.mLastTrainTime;
        mCampType = old.mCampType;
    }

    /**
     * Copies only the short and long introductions and the equipment text, leaving progress
     * untouched.
     */
    public void setSecondaryData(TrainingCamp old) {
        mShortIntroduction = old.mShortIntroduction;
        mLongIntroduction = old.mLongIntroduction;
        mEquipment = old.mEquipment;
    }

    /**
     * Rebuilds both cached strings from the current day list; call it after the day list is set,
     * since a null list leaves the old strings in place.
     */
    public void setNewData() {
        setCalList();
        setTimeList();
    }

    public List<TrainingDay> getTrainingDayList() {
        return mTrainingDayList;
    }

    public void setTrainingDayList(List<TrainingDay> trainingDayList) {
        mTrainingDayList = trainingDayList;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        mBannerUrl = bannerUrl;
    }

    public String getCardBannerUrl() {
        return mCardBannerUrl;
    }

    public void setCardBannerUrl(String cardBannerUrl) {
        mCardBannerUrl = cardBannerUrl;
    }

    public int getDayCount() {
        return mDayCount;
    }

    public void setDayCount(int dayCount) {
        mDayCount = dayCount;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void setStarted(boolean started) {
        mStarted = started;
    }

    public int getFinishedDays() {
        return mFinishedDays;
    }

    public int getDaysNum() {
        return mDaysNum;
    }

    public void setDaysNum(int daysNum) {
        mDaysNum = daysNum;
    }

    // Number of weeks, rounded up
    public int getWeekCount() {
        // Adding 6 before integer division rounds up: 8 days give 14 / 7 = 2 weeks, 7 days give 1,
        // 0 days give 0.
        return (mDaysNum + 6) / 7;
    }

    public int getCampType() {
        return mCampType;
    }

    public void setCampType(int type) {
        mCampType = type;
    }

    @Deprecated
    public void setFinishedDays(int finishedDays) {
        mFinishedDays = finishedDays;
    }

    /**
     * Counts the day only if it is non-null and not yet finished, returning whether it counted;
     * the day's own finished state is not changed here, so the caller must mark it or a repeat
     * call counts it again.
     */
    public boolean addFinishedDays(TrainingDay day) {
        if (day != null && !day.isFinished()) {
            mFinishedDays++;
            return true;
        }
        return false;
    }

    /**
     * Clears the counters and the last training time but leaves mStarted, the day list and the
     * cached strings as they are.
     */
    public void resetProgress() {
        mFinishedDays = 0;
        mFinishedCourses = 0;
        setLastTrainTime(0);
    }

    public int getFinishedCourses() {
        return mFinishedCourses;
    }

    public void setFinishedCourses(int finishedCourses) {
        mFinishedCourses = finishedCourses;
    }

    public void addFinishedCourses() {
        mFinishedCourses++;
    }

    public String getCalList() {
        return mCalList;
    }

    public void setCalList(String calList) {
        mCalList = calList;
    }

    /**
     * Appends each day's calorie followed by a semicolon, so days of 120 and 90 give "120;90;"; an
     * empty day list gives an empty string.
     */
    private void setCalList() {
        if (mTrainingDayList != null) {
            StringBuilder builder = new StringBuilder();
            for (TrainingDay day : mTrainingDayList) {
                builder.append(day.getCalorie()).append(";");
            }
            mCalList = builder.toString();
        }
    }

    public String getTimeList() {
        return mTimeList;
    }

    public void setTimeList(String timeList) {
        mTimeList = timeList;
    }

    private void setTimeList() {
        if (mTrainingDayList != null) {
            StringBuilder builder = new StringBuilder();
            for (TrainingDay day : mTrainingDayList) {
                builder.append(day.getTotalTimeInt()).append(";");
            }
            mTimeList = builder.toString();
        }
    }

    /**
     * String.split drops the trailing empty piece, so "120;90;" splits into two entries and
     * mFinishedDays 1 picks 90; a null string or a finished-day count at or past the entry count
     * throws.
     */
    public int getNextTrainingDayCal() {
        return SafeParser.parseInt(mCalList.split(";")[mFinishedDays]);
    }

    /**
     * The float cast to int truncates toward zero, so 12.9 becomes 12; the same index limits as
     * the calorie getter apply.
     */
    public int getNextTrainingDayTime() {
        return (int) SafeParser.parseFloat(mTimeList.split(";")[mFinishedDays]);
    }

    public String getLongIntroduction() {
        return mLongIntroduction;
    }

    public void setLongIntroduction(String longIntroduction) {
        mLongIntroduction = longIntroduction;
    }

    public TrainingCamp() {
    }

    @Override
    public String toString() {
        return "TrainingCamp { "
                + " mTrainingDayList : " + mTrainingDayList
                + " mDayCount : " + mDayCount
                + " mStarted : " + mStarted
                + " mFinishedDays : " + mFinishedDays
                + " mBannerUrl : " + mBannerUrl
                + " mCardBannerUrl : " + mCardBannerUrl
                + " mShortIntroduction : " + mShortIntroduction
                + " mLongIntroduction : " + mLongIntroduction
                + " mEquipment : " + mEquipment
                + " mCalList : " + mCalList
                + " mTimeList : " + mTimeList
                + " mDaysNum : " + mDaysNum
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // After the inherited fields and this class's own, the short and long introductions,
        // equipment and recommend flag are appended; the Parcel constructor reads everything back
        // in the same order.
        dest.writeTypedList(this.mTrainingDayList);
        dest.writeInt(this.mDayCount);
        // The flag is stored as a byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.mStarted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mFinishedDays);
        dest.writeInt(this.mFinishedCourses);
        dest.writeString(this.mBannerUrl);
        dest.writeString(this.mCardBannerUrl);
        dest.writeString(this.mCalList);
        dest.writeString(this.mTimeList);
        dest.writeInt(this.mDaysNum);
        dest.writeInt(this.mCampType);
        dest.writeString(this.mShortIntroduction);
        dest.writeString(this.mLongIntroduction);
        dest.writeString(this.mEquipment);
        dest.writeInt(this.mIsRecommend);
    }

    protected TrainingCamp(Parcel in) {
        super(in);
        // The day list is rebuilt with TrainingDay.CREATOR, matching writeTypedList above.
        this.mTrainingDayList = in.createTypedArrayList(TrainingDay.CREATOR);
        this.mDayCount = in.readInt();
        this.mStarted = in.readByte() != 0;
        this.mFinishedDays = in.readInt();
        this.mFinishedCourses = in.readInt();
        this.mBannerUrl = in.readString();
        this.mCardBannerUrl = in.readString();
        this.mCalList = in.readString();
        this.mTimeList = in.readString();
        this.mDaysNum = in.readInt();
        this.mCampType = in.readInt();
        this.mShortIntroduction = in.readString();
        this.mLongIntroduction = in.readString();
        this.mEquipment = in.readString();
        this.mIsRecommend = in.readInt();
    }

    public static final Parcelable.Creator<TrainingCamp> CREATOR = new Parcelable.Creator<TrainingCamp>() {
        @Override
        public TrainingCamp createFromParcel(Parcel source) {
            return new TrainingCamp(source);
        }

        @Override
        public TrainingCamp[] newArray(int size) {
            return new TrainingCamp[size];
        }
    };
}
