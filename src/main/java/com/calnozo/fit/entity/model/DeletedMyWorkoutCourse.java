/*
 * Parcelable record that holds one id string after whatever BaseItem parcels. writeToParcel writes
 * the superclass data first and then the id, and the Parcel constructor that CREATOR calls reads
 * them back in that same order.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;

public class DeletedMyWorkoutCourse extends BaseItem {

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

    public DeletedMyWorkoutCourse() {
    }

    protected DeletedMyWorkoutCourse(Parcel in) {
        super(in);
        this.mId = in.readString();
    }

    public static final Creator<DeletedMyWorkoutCourse> CREATOR = new Creator<DeletedMyWorkoutCourse>() {
        @Override
        public DeletedMyWorkoutCourse createFromParcel(Parcel source) {
            return new DeletedMyWorkoutCourse(source);
        }

        @Override
        public DeletedMyWorkoutCourse[] newArray(int size) {
            return new DeletedMyWorkoutCourse[size];
        }
    };
}
