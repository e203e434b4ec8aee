/*
 * Represents a course: its action list, version, banner and introduction texts from JSON, plus
 * locally kept progress in the form of a finish count and a duration history. When fresh data
 * replaces an older copy, setOldData carries the progress and the secondary texts across, while
 * setSecondaryData carries only the texts. Several fields read and parcelled here, such as
 * mShortIntroduction, mEquipment and mIsRecommend, are inherited rather than declared in this
 * class, and their parcel position is set by this class's writeToParcel and Parcel constructor.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Course extends MainItem {

    @SerializedName("actions")
    private List<Action> mActionList;

    private String mParentId;

    @SerializedName("version")
    private int mVersion;

    @SerializedName("classBg")
    private String mBannerUrl;

    @SerializedName("classIntr")
    private String mLongIntroduction;


    /**
     * These have no JSON key; they hold local training progress and are carried across refreshes
     * by setOldData.
     */
    private int mFinishCount;
    private String mTrainDuration;

    /**
     * Call this on the new instance and pass the old one; it also overwrites the introductions and
     * equipment, not only the progress fields.
     */
    public void setOldData(Course course) {
        setSecondaryData(course);
        this.mFinishCount = course.mFinishCount;
        this.mTrainDuration = course.mTrainDuration;
        this.mAddToMyWorkoutTime = course.mAddToMyWorkoutTime;
        this.mLastTrainTime = course.mLastTrainTime;
    }

    public void setSecondaryData(Course course) {
        this.mShortIntroduction = course.mShortIntroduction;
        this.mLongIntroduction = course.mLongIntroduction;
        this.mEquipment = course.mEquipment;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        mBannerUrl = bannerUrl;
    }

    public String getLongIntroduction() {
        return mLongIntroduction;
    }

    public void setLongIntroduction(String longIntroduction) {
        mLongIntroduction = longIntroduction;
    }

    public int getFinishCount() {
        return mFinishCount;
    }

    public void setFinishCount(int finishCount) {
        mFinishCount = finishCount;
    }

    public void finish() {
        mFinishCount++;
    }

    public String getTrainDuration() {
        return mTrainDuration;
    }

    public void setTrainDuration(String trainDuration) {
        mTrainDuration = trainDuration;
    }

    /**
     * Keeps every session in one semicolon-separated string: starting from null, adding 30 and
     * then 45 gives "30" and then "30;45".
     */
    public void addTrainDuration(int trainTimeS) {
        if (mTrainDuration == null) {
            mTrainDuration = String.valueOf(trainTimeS);
        } else {
            mTrainDuration += (";" + trainTimeS);
        }
    }

    public List<Action> getActionList() {
        return mActionList;
    }

    public void setActionList(List<Action> actionList) {
        mActionList = actionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList stores each Action through its own writeToParcel; a null list is written as a
     * marker, and createTypedArrayList reads that marker back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mActionList);
        dest.writeString(this.mParentId);
        dest.writeInt(this.mVersion);
        dest.writeString(this.mBannerUrl);
        dest.writeString(this.mShortIntroduction);
        dest.writeString(this.mLongIntroduction);
        dest.writeString(this.mEquipment);
        dest.writeInt(this.mFinishCount);
        dest.writeString(this.mTrainDuration);
        dest.writeInt(this.mIsRecommend);
    }

    public Course() {
    }

    /**
     * Mirrors writeToParcel field for field, with Action.CREATOR rebuilding each list element.
     */
    protected Course(Parcel in) {
        super(in);
        this.mActionList = in.createTypedArrayList(Action.CREATOR);
        this.mParentId = in.readString();
        this.mVersion = in.readInt();
        this.mBannerUrl = in.readString();
        this.mShortIntroduction = in.readString();
        this.mLongIntroduction = in.readString();
        this.mEquipment = in.readString();
        this.mFinishCount = in.readInt();
        this.mTrainDuration = in.readString();
        this.mIsRecommend = in.readInt();
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };



    /**
     * The debug text leaves out mIsRecommend. The action list is appended through List.toString,
     * which prints each Action's own toString.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder("Course {  ");
        str.append("mParentId : ").append(mParentId);
        str.append(" mVersion : ").append(mVersion);
        str.append(" mBannerUrl : ").append(mBannerUrl);
        str.append(" mShortIntroduction : ").append(mShortIntroduction);
        str.append(" mLongIntroduction : ").append(mLongIntroduction);
        str.append(" mEquipment : ").append(mEquipment);
        str.append(" mFinishCount : ").append(mFinishCount);
        str.append(" mTrainDuration : ").append(mTrainDuration);
        str.append(" mActionList : ").append(mActionList);
        str.append("}");
        return str.toString();
    }
}
