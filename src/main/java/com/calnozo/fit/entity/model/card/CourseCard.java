/*
 * Wraps a Course with a top-pick flag and an optional view-type override.
 */
package com.calnozo.fit.entity.model.card;

import com.calnozo.fit.entity.model.Course;

public class CourseCard extends BaseCard {
    private Course mCourse;
    @ViewType
    private int mViewType = -1;
    private boolean isTopPick;

    public Course getCourse() {
        return mCourse;
    }

    public void setCourse(Course course) {
        mCourse = course;
    }

    public void setViewType(@ViewType int viewType) {
        mViewType = viewType;
    }

    @Override
    public int getViewType() {
        if (mViewType == -1) return ViewType.COURSE;
        return mViewType;
    }

    public boolean isTopPick() {
        return isTopPick;
    }

    public void setTopPick(boolean topPick) {
        isTopPick = topPick;
    }
}
