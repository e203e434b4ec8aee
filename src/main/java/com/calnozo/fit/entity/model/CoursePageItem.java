/*
 * Groups a training camp, a day number, a training day and a course into one mutable holder.
 * Unlike the sport models it is not parcelable, so it is only passed around by reference.
 */
package com.calnozo.fit.entity.model;

public class CoursePageItem {
    private TrainingCamp mTrainingCamp;
    private TrainingDay mTrainingDay;
    private Course mCourse;
    private int mDay;

    /**
     * The arguments come in the order camp, day, training day, course, which differs from the
     * field order; none of them is checked for null.
     */
    public CoursePageItem(TrainingCamp trainingCamp, int day, TrainingDay trainingDay, Course course) {
        mTrainingCamp = trainingCamp;
        mDay = day;
        mTrainingDay = trainingDay;
        mCourse = course;
    }

    public TrainingCamp getTrainingCamp() {
        return mTrainingCamp;
    }

    public void setTrainingCamp(TrainingCamp trainingCamp) {
        mTrainingCamp = trainingCamp;
    }

    public Course getCourse() {
        return mCourse;
    }

    public void setCourse(Course course) {
        this.mCourse = course;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public TrainingDay getTrainingDay() {
        return mTrainingDay;
    }

    public void setTrainingDay(TrainingDay trainingDay) {
        mTrainingDay = trainingDay;
    }
}
