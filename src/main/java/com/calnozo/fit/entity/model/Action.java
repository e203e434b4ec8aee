/*
 * Describes one exercise, which Gson fills from JSON keys such as prepareTime, videoUrl and
 * actionIntr and which is passed between Android components as a Parcelable. Parcelling is
 * layered: writeToParcel first lets the superclasses write their data, then appends this class's
 * twelve fields. The Parcel constructor reads them back in the same order, starting with
 * super(in). Parcel reads, including Course's createTypedArrayList, use CREATOR to rebuild
 * instances.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.utils.ResourceFileManager;

public class Action extends BaseSportItem {

    private String mParentId;
    private String mCourseId;

    @SerializedName("prepareTime")
    private int mPrepareTime;

    @SerializedName("youtubeUrl")
    private String mYoutubeUrl;

    @SerializedName("videoUrl")
    private String mVideoUrl;

    @SerializedName("previewUrl")
    private String mPreviewUrl;

    @SerializedName("isSymmetry")
    private int mIsSymmetry;

    @SerializedName("actionType")
    private int mActionType;

    @SerializedName("speechPoint")
    private String mSpeechPoint;

    @SerializedName("actionIntr")
    private String mIntroduction;

    @SerializedName("speechWords")
    private String mSpeechWords;

    @SerializedName("perTime")
    private float mPerTime;


    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public String getCourseId() {
        return mCourseId;
    }

    public void setCourseId(String courseId) {
        mCourseId = courseId;
    }

    public int getPrepareTime() {
        return mPrepareTime;
    }

    public void setPrepareTime(int prepareTime) {
        mPrepareTime = prepareTime;
    }

    /**
     * The local video path is derived from mId, which is the JSON "code" inherited from
     * BaseSportItem, not from mVideoUrl, so two actions with the same code resolve to the same
     * file.
     */
    public String getActionVideoFilePath() {
        return ResourceFileManager.getVideoPath(mId);
    }

    public String getYoutubeUrl() {
        return mYoutubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        mYoutubeUrl = youtubeUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        mPreviewUrl = previewUrl;
    }

    public int getIsSymmetry() {
        return mIsSymmetry;
    }

    public void setIsSymmetry(int isSymmetry) {
        mIsSymmetry = isSymmetry;
    }

    public int getActionType() {
        return mActionType;
    }

    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    public String getSpeechPoint() {
        return mSpeechPoint;
    }

    public void setSpeechPoint(String speechPoint) {
        mSpeechPoint = speechPoint;
    }

    public String getIntroduction() {
        return mIntroduction;
    }

    public void setIntroduction(String introduction) {
        mIntroduction = introduction;
    }

    public String getSpeechWords() {
        return mSpeechWords;
    }

    public void setSpeechWords(String speechWords) {
        mSpeechWords = speechWords;
    }

    public float getPerTime() {
        return mPerTime;
    }

    public void setPerTime(float perTime) {
        mPerTime = perTime;
    }


    /**
     * 0 declares that the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly because values are read by
     * position; inserting or reordering a field here without mirroring it below shifts every later
     * value, so mPerTime would be read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mParentId);
        dest.writeString(this.mCourseId);
        dest.writeInt(this.mPrepareTime);
        dest.writeString(this.mYoutubeUrl);
        dest.writeString(this.mVideoUrl);
        dest.writeString(this.mPreviewUrl);
        dest.writeInt(this.mIsSymmetry);
        dest.writeInt(this.mActionType);
        dest.writeString(this.mSpeechPoint);
        dest.writeString(this.mIntroduction);
        dest.writeString(this.mSpeechWords);
        dest.writeFloat(this.mPerTime);
    }

    public Action() {
    }

    /**
     * Reads in the order writeToParcel wrote: superclass data via super(in) first, then parent id
     * through perTime.
     */
    protected Action(Parcel in) {
        super(in);
        this.mParentId = in.readString();
        this.mCourseId = in.readString();
        this.mPrepareTime = in.readInt();
        this.mYoutubeUrl = in.readString();
        this.mVideoUrl = in.readString();
        this.mPreviewUrl = in.readString();
        this.mIsSymmetry = in.readInt();
        this.mActionType = in.readInt();
        this.mSpeechPoint = in.readString();
        this.mIntroduction = in.readString();
        this.mSpeechWords = in.readString();
        this.mPerTime = in.readFloat();
    }

    /**
     * Required by Parcelable; newArray only allocates and leaves every slot null.
     */
    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel source) {
            return new Action(source);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
