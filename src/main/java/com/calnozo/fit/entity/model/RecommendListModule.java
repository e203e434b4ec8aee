/*
 * Gson container for the recommendation list: training camps, courses and one separate exclusive
 * plan camp, which has no setter and is read through getPlan.
 */
package com.calnozo.fit.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendListModule {

    @SerializedName("trainingCamps")
    private List<TrainingCamp> mTrainingCampList;

    @SerializedName("classes")
    private List<Course> mCourseList;

    @SerializedName("exclusivePlan")
    TrainingCamp mPlan;

    public TrainingCamp getPlan() {
        return mPlan;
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
     * Counts camps and courses only, with null lists as zero; the exclusive plan is not included,
     * so 2 camps, 4 courses and a plan give 6.
     */
    public int getTotalItemCount() {
        int result = 0;
        result += (mTrainingCampList != null ? mTrainingCampList.size() : 0);
        result += (mCourseList != null ? mCourseList.size() : 0);
        return result;
    }
}
