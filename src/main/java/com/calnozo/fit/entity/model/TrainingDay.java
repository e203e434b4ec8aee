/*
 * Models one numbered day of a training camp as a Parcelable sport item, holding the camp id, a
 * completion flag and the day's courses. Gson fills the annotated fields from the keys dayNum and
 * classes. Parceling writes and reads every field in one fixed order after the base class's
 * fields, so the protected constructor must mirror writeToParcel exactly.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainingDay extends BaseSportItem {

    //关联的训练营id
    private String mTrainingCampId;

    //第几天
    @SerializedName(value = "dayNum")
    private int mDayNum;

    //是否完成
    private boolean mFinished;

    //所有锻炼内容
    @SerializedName(value = "classes")
    private List<Course> mCourseList;

    public String getTrainingCampId() {
        return mTrainingCampId;
    }

    public void setTrainingCampId(String trainingCampId) {
        mTrainingCampId = trainingCampId;
    }

    public int getDayNum() {
        return mDayNum;
    }

    public void setDayNum(int dayNum) {
        mDayNum = dayNum;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void setFinished(boolean finished) {
        mFinished = finished;
    }

    public List<Course> getCourseList() {
        return mCourseList;
    }

    public void setCourseList(List<Course> courseList) {
        mCourseList = courseList;
    }

    public TrainingDay() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them, after super(in) has consumed the
     * base fields; reordering either side shifts every later value.
     */
    protected TrainingDay(Parcel in) {
        super(in);
        this.mTrainingCampId = in.readString();
        this.mDayNum = in.readInt();
        // The flag travels as a byte, 1 for true and 0 for false, so any nonzero byte reads back
        // as true.
        this.mFinished = in.readByte() != 0;
        // Builds each Course through Course.CREATOR, and a null list written by writeTypedList
        // comes back as null rather than empty.
        this.mCourseList = in.createTypedArrayList(Course.CREATOR);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTrainingCampId);
        dest.writeInt(this.mDayNum);
        dest.writeByte(this.mFinished ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.mCourseList);
    }

    public static final Parcelable.Creator<TrainingDay> CREATOR = new Parcelable.Creator<TrainingDay>() {
        @Override
        public TrainingDay createFromParcel(Parcel source) {
            return new TrainingDay(source);
        }

        @Override
        public TrainingDay[] newArray(int size) {
            return new TrainingDay[size];
        }
    };

    @Override
    public String toString() {
        return "TrainingDay { " +
                " mTrainingCampId : " + mTrainingCampId +
                " mDayNum : " + mDayNum +
                " mFinished : " + mFinished +
                " mCourseList : " + mCourseList +
                "}";
    }
}
