/*
 * Parcelable record of one training session's time and calories, extending BaseItem; the three
 * fields are package-private, have no @SerializedName, and are parceled after BaseItem's fields.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainingDataRecord extends BaseItem {

    /**
     * 该条记录产生的时间
     */
    long mRecordTime;

    /**
     * 训练时长
     */
    long mTrainingTime;

    /**
     * 卡路里
     */
    float mKcal;

    public long getRecordTime() {
        return mRecordTime;
    }

    public void setRecordTime(long recordTime) {
        mRecordTime = recordTime;
    }

    public long getTrainingTime() {
        return mTrainingTime;
    }

    public void setTrainingTime(long trainingTime) {
        mTrainingTime = trainingTime;
    }

    public float getKcal() {
        return mKcal;
    }

    public void setKcal(float kcal) {
        mKcal = kcal;
    }

    public TrainingDataRecord() {
    }

    protected TrainingDataRecord(Parcel in) {
        super(in);
        this.mRecordTime = in.readLong();
        this.mTrainingTime = in.readLong();
        this.mKcal = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is record time, training time, then calories; the Parcel constructor above reads
        // the same order after super(in), so the two must change together.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.mRecordTime);
        dest.writeLong(this.mTrainingTime);
        dest.writeFloat(this.mKcal);
    }

    /**
     * Static CREATOR that Android uses to rebuild TrainingDataRecord objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<TrainingDataRecord> CREATOR = new Parcelable.Creator<TrainingDataRecord>() {
        @Override
        public TrainingDataRecord createFromParcel(Parcel source) {
            return new TrainingDataRecord(source);
        }

        @Override
        public TrainingDataRecord[] newArray(int size) {
            return new TrainingDataRecord[size];
        }
    };
}
