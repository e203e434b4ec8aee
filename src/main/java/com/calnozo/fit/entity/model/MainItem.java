/*
 * Abstract base for catalog items such as TrainingCamp: Gson fills the annotated fields from
 * server JSON, while the module name, the new hash string, the add-to-workout time and the last
 * training time are set through setters. The resource methods pass the inherited mId and
 * mResourcePackageUrl to ResourceFileManager, so the URL should be set before they are asked.
 * Parceling appends this class's fields after BaseSportItem's, and TrainingCamp in turn calls
 * super first and appends its own, so write and read order must stay matched at every level.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.utils.ResourceFileManager;

public abstract class MainItem extends BaseSportItem {

    @SerializedName("level")
    private String mLevel;

    /**
     * This field and mEquipment are protected and are left out of this class's parcel code;
     * TrainingCamp writes and reads them in its own.
     */
    @SerializedName("introduction")
    protected String mShortIntroduction;

    @SerializedName("fitnessEquipment")
    protected String mEquipment;

    /**
     * Read by needPay(), which treats only the value 1 as paid content.
     */
    @SerializedName("isPay")
    protected int mPayState;

    protected int mIsRecommend;

    private String mModuleName;

    protected long mAddToMyWorkoutTime;

    private String mNewHashString;

    protected long mLastTrainTime;

    /**
     * Filled from the JSON key versionCode; mNewHashString above is only ever set through its
     * setter.
     */
    @SerializedName("versionCode")
    private String mHashString;

    @SerializedName("resourceUrl")
    private String mResourcePackageUrl;

    @SerializedName("resourceSize")
    private int mResourcePackageSize;

    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public String getHashString() {
        return mHashString;
    }

    public void setHashString(String hashString) {
        mHashString = hashString;
    }

    public String getNewHashString() {
        return mNewHashString;
    }

    public void setNewHashString(String newHashString) {
        mNewHashString = newHashString;
    }

    public String getResourcePackageUrl() {
        return mResourcePackageUrl;
    }

    public void setResourcePackageUrl(String resourcePackageUrl) {
        mResourcePackageUrl = resourcePackageUrl;
    }

    public int getResourcePackageSize() {
        return mResourcePackageSize;
    }

    public void setResourcePackageSize(int resourcePackageSize) {
        mResourcePackageSize = resourcePackageSize;
    }

    public long getAddToMyWorkoutTime() {
        return mAddToMyWorkoutTime;
    }

    public void setAddToMyWorkoutTime(long addToMyWorkoutTime) {
        mAddToMyWorkoutTime = addToMyWorkoutTime;
    }

    public long getLastTrainTime() {
        return mLastTrainTime;
    }

    public void setLastTrainTime(long lastTrainTime) {
        mLastTrainTime = lastTrainTime;
    }

    /**
     * Delegates with both the item id and the current package URL, so the answer depends on the
     * URL as well as the id.
     */
    public boolean isResourceReady() {
        return ResourceFileManager.isResourceDownloaded(mId, mResourcePackageUrl);
    }

    /**
     * Asks by id alone and ignores the package URL, unlike isResourceReady.
     */
    public boolean isAnyVersionResourceExist() {
        return ResourceFileManager.isFileInResourceDir(mId);
    }

    public void createResourceFile() {
        ResourceFileManager.createResourceDir(mId, mResourcePackageUrl);
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    public String getShortIntroduction() {
        return mShortIntroduction;
    }

    public void setShortIntroduction(String shortIntroduction) {
        mShortIntroduction = shortIntroduction;
    }

    public String getEquipment() {
        return mEquipment;
    }

    public void setEquipment(String equipment) {
        mEquipment = equipment;
    }

    public int getPayState() {
        return mPayState;
    }

    public void setPayState(int payState) {
        mPayState = payState;
    }

    /**
     * 0, the int default, and every value other than 1 mean no payment is needed.
     */
    public boolean needPay() {
        return mPayState == 1;
    }

    public int getIsRecommend() {
        return mIsRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        mIsRecommend = isRecommend;
    }

    public MainItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; the Parcel constructor below reads the same nine fields in this
        // exact order, so any change here must be mirrored there.
        super.writeToParcel(dest, flags);
        dest.writeString(mModuleName);
        dest.writeString(mHashString);
        dest.writeString(mNewHashString);
        dest.writeString(mResourcePackageUrl);
        dest.writeInt(mResourcePackageSize);
        dest.writeString(mLevel);
        dest.writeLong(mAddToMyWorkoutTime);
        dest.writeLong(mLastTrainTime);
        dest.writeInt(mPayState);
    }

    protected MainItem(Parcel in) {
        super(in);
        mModuleName = in.readString();
        mHashString = in.readString();
        mNewHashString = in.readString();
        mResourcePackageUrl = in.readString();
        mResourcePackageSize = in.readInt();
        mLevel = in.readString();
        mAddToMyWorkoutTime = in.readLong();
        mLastTrainTime = in.readLong();
        mPayState = in.readInt();
    }
}
