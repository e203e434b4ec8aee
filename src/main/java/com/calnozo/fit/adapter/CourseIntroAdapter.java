/*
 * Lists a course's actions, each row a CourseActionHolder that is handed the course stored here
 * when it is created.
 */
package com.calnozo.fit.adapter;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.CourseActionHolder;
import com.calnozo.fit.entity.model.Course;

public class CourseIntroAdapter extends SingleListAdapter {
    private Course course;

    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        CourseActionHolder holder = new CourseActionHolder(parent, R.layout.view_holder_course_introduction_action);
        holder.setCourse(course);
        return holder;
    }

    /**
     * Sends no notification, so only holders created after this call receive the new course.
     */
    public void setCourse(Course course) {
        this.course = course;
    }
}
