/*
 * Abstract base for sport items that share a code id, a display order, a name, a total time and a
 * calorie count, mapped from the JSON keys code, name, totalTime and kcal. Subclasses call
 * super.writeToParcel and super(in) first, so these five fields sit right after BaseItem's data in
 * the parcel. Because it is abstract, it has no CREATOR of its own.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public abstract class BaseSportItem extends BaseItem {

    /**
     * Package-private so that subclasses such as Action can read it directly.
     */
    @SerializedName("code")
    String mId;

    private int mOrder;

    @SerializedName("name")
    private String mName;

    @SerializedName("totalTime")
    private float mTotalTime;

    @SerializedName("kcal")
    private int mCalorie;

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    @Deprecated
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * getName, getDefaultName and getLocalName all return the same mName.
     */
    public String getDefaultName() {
        return mName;
    }

    public String getLocalName() {
        return mName;
    }

    public float getTotalTime() {
        return mTotalTime;
    }

    /**
     * Truncates toward zero, so 12.9 becomes 12.
     */
    public int getTotalTimeInt() {
        return (int) mTotalTime;
    }

    public void setTotalTime(float totalTime) {
        mTotalTime = totalTime;
    }

    public int getCalorie() {
        return mCalorie;
    }

    public void setCalorie(int calorie) {
        mCalorie = calorie;
    }

    public BaseSportItem() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mOrder);
        dest.writeString(this.mId);
        dest.writeString(this.mName);
        dest.writeFloat(this.mTotalTime);
        dest.writeInt(this.mCalorie);
    }

    protected BaseSportItem(Parcel in) {
        super(in);
        this.mOrder = in.readInt();
        this.mId = in.readString();
        this.mName = in.readString();
        this.mTotalTime = in.readFloat();
        this.mCalorie = in.readInt();
    }

}
