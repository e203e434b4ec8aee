/*
 * One day's meal plan with breakfast, lunch, dinner and snack text and a sequence number; Gson
 * fills it from JSON, it parcels after its BaseItem fields, and compareTo lets a list of plans be
 * sorted into sequence order.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecipePlan extends BaseItem implements Comparable<RecipePlan> {

    /**
     * 顺序号
     */
    @SerializedName("sequenceNum")
    private int mSequenceNum;

    /**
     * 早餐方案
     */
    @SerializedName("breakfast")
    private String mBreakfast;

    /**
     * 午餐方案
     */
    @SerializedName("lunch")
    private String mLunch;

    /**
     * 晚餐方案
     */
    @SerializedName("dinner")
    private String mDinner;

    /**
     * 加餐方案
     */
    @SerializedName("snack")
    private String mSnack;

    public int getSequenceNum() {
        return mSequenceNum;
    }

    public void setSequenceNum(int sequenceNum) {
        mSequenceNum = sequenceNum;
    }

    public String getBreakfast() {
        return mBreakfast;
    }

    public void setBreakfast(String breakfast) {
        mBreakfast = breakfast;
    }

    public String getLunch() {
        return mLunch;
    }

    public void setLunch(String lunch) {
        mLunch = lunch;
    }

    public String getDinner() {
        return mDinner;
    }

    public void setDinner(String dinner) {
        mDinner = dinner;
    }

    public String getSnack() {
        return mSnack;
    }

    public void setSnack(String snack) {
        mSnack = snack;
    }

    public RecipePlan() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in a different order from the declarations, with the sequence number last; the
        // Parcel constructor reads the same order, so the two must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(mBreakfast);
        dest.writeString(mLunch);
        dest.writeString(mDinner);
        dest.writeString(mSnack);
        dest.writeInt(mSequenceNum);
    }

    protected RecipePlan(Parcel in) {
        super(in);
        mBreakfast = in.readString();
        mLunch = in.readString();
        mDinner = in.readString();
        mSnack = in.readString();
        mSequenceNum = in.readInt();
    }

    /**
     * Static CREATOR that Android uses to rebuild RecipePlan objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<RecipePlan> CREATOR = new Parcelable.Creator<RecipePlan>() {
        @Override
        public RecipePlan createFromParcel(Parcel source) {
            return new RecipePlan(source);
        }

        @Override
        public RecipePlan[] newArray(int size) {
            return new RecipePlan[size];
        }
    };

    @Override
    public int compareTo(RecipePlan another) {
        return (null == another) ? 0 : (getSequenceNum() - another.getSequenceNum());
    }
}
