/*
 * Has the same shape as DeletedMyWorkoutCourse but is a separate Parcelable type, so the two kinds
 * stay distinct by class. It writes one id string after BaseItem's data, and the Parcel
 * constructor reads it back in that same order.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;

public class DeletedMyWorkoutTrainingCamp extends BaseItem {
    /**
     * Package-private, so outside this package it is reached only through getId and setId.
     */
    String mId;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
    }

    public DeletedMyWorkoutTrainingCamp() {
    }

    protected DeletedMyWorkoutTrainingCamp(Parcel in) {
        super(in);
        this.mId = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates.
     */
    public static final Creator<DeletedMyWorkoutTrainingCamp> CREATOR = new Creator<DeletedMyWorkoutTrainingCamp>() {
        @Override
        public DeletedMyWorkoutTrainingCamp createFromParcel(Parcel source) {
            return new DeletedMyWorkoutTrainingCamp(source);
        }

        @Override
        public DeletedMyWorkoutTrainingCamp[] newArray(int size) {
            return new DeletedMyWorkoutTrainingCamp[size];
        }
    };

}
