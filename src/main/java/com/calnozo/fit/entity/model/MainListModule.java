/*
 * One named category of the main list, deserialized by Gson, holding training camps and courses in
 * two separate lists, either of which may be null.
 */
package com.calnozo.fit.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainListModule {

    /**
     * Starts as an empty string, so it stays non-null when the JSON has no classifyName key.
     */
    @SerializedName("classifyName")
    private String mName = "";

    private int mOrder;

    @SerializedName("trainingCamps")
    private List<TrainingCamp> mTrainingCampList;

    @SerializedName("classes")
    private List<Course> mCourseList;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public List<TrainingCamp> getTrainingCampList() {
        return mTrainingCampList;
    }

    public void setTrainingCampList(List<TrainingCamp> trainingCampList) {
        mTrainingCampList = trainingCampList;
    }

    public void setCourseList(List<Course> courseList) {
        mCourseList = courseList;
    }

    public List<Course> getCourseList() {
        return mCourseList;
    }

    /**
     * Null lists count as zero: 3 camps and a null course list give 3.
     */
    public int getTotalItemCount() {
        int result = 0;
        result += (mTrainingCampList != null ? mTrainingCampList.size() : 0);
        result += (mCourseList != null ? mCourseList.size() : 0);
        return result;
    }
}
