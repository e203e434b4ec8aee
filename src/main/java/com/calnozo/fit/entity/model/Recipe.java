/*
 * Parcelable recipe record: Gson fills the annotated fields from server JSON, and the object
 * crosses Android component boundaries through writeToParcel, the Parcel constructor and CREATOR.
 * BaseItem's fields are written and read first, then this class's eleven fields in one fixed
 * order.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Recipe extends BaseItem {

    /**
     * 食谱编号
     */
    @SerializedName("code")
    private String mCode;

    /**
     * 食谱名
     */
    @SerializedName("name")
    private String mName;

    /**
     * 主要食材
     */
    @SerializedName("ingredients")
    private String mIngredients;

    /**
     * 烹饪步骤
     */
    @SerializedName("directions")
    private String mDirections;

    /**
     * 食谱预览图的地址
     */
    @SerializedName("previewUrl")
    private String mPreviewUrl;

    /**
     * 热量
     */
    @SerializedName("calories")
    private int mCalories;

    /**
     * 蛋白质
     */
    @SerializedName("protein")
    private int mProtein;

    /**
     * 脂肪
     */
    @SerializedName("fat")
    private int mFat;

    /**
     * 碳水化合物
     */
    @SerializedName("carbs")
    private int mCarbs;

    /**
     * 制作时间
     */
    @SerializedName("cookingTime")
    private int mCookingTime;

    private int mRecipeType;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIngredients() {
        return mIngredients;
    }

    public void setIngredients(String ingredients) {
        mIngredients = ingredients;
    }

    public String getDirections() {
        return mDirections;
    }

    public void setDirections(String directions) {
        mDirections = directions;
    }

    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        mPreviewUrl = previewUrl;
    }

    public int getCalories() {
        return mCalories;
    }

    public void setCalories(int calories) {
        mCalories = calories;
    }

    public int getProtein() {
        return mProtein;
    }

    public void setProtein(int protein) {
        mProtein = protein;
    }

    public int getFat() {
        return mFat;
    }

    public void setFat(int fat) {
        mFat = fat;
    }

    public int getCarbs() {
        return mCarbs;
    }

    public void setCarbs(int carbs) {
        mCarbs = carbs;
    }

    public int getCookingTime() {
        return mCookingTime;
    }

    public void setCookingTime(int cookingTime) {
        mCookingTime = cookingTime;
    }

    public int getRecipeType() {
        return mRecipeType;
    }

    public void setRecipeType(int recipeType) {
        mRecipeType = recipeType;
    }

    /**
     * Gson builds instances through this no-argument constructor when it deserializes JSON.
     */
    public Recipe() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings come before the six ints; the Parcel constructor reads them back in
        // exactly this order, since a Parcel holds no field names and a mismatch would shift every
        // later value.
        super.writeToParcel(dest, flags);
        dest.writeString(mCode);
        dest.writeString(mName);
        dest.writeString(mIngredients);
        dest.writeString(mDirections);
        dest.writeString(mPreviewUrl);
        dest.writeInt(mCalories);
        dest.writeInt(mProtein);
        dest.writeInt(mFat);
        dest.writeInt(mCarbs);
        dest.writeInt(mCookingTime);
        dest.writeInt(mRecipeType);
    }

    protected Recipe(Parcel in) {
        // Must run first to consume BaseItem's part of the parcel before this class's fields are
        // read.
        super(in);
        mCode = in.readString();
        mName = in.readString();
        mIngredients = in.readString();
        mDirections = in.readString();
        mPreviewUrl = in.readString();
        mCalories = in.readInt();
        mProtein = in.readInt();
        mFat = in.readInt();
        mCarbs = in.readInt();
        mCookingTime = in.readInt();
        mRecipeType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Recipe objects and typed
     * arrays from a Parcel; newArray returns an array of nulls for the framework to fill.
     */
    public static final Parcelable.Creator<Recipe> CREATOR = new Parcelable.Creator<Recipe>() {
        @Override
        public Recipe createFromParcel(Parcel source) {
            return new Recipe(source);
        }

        @Override
        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };
}
