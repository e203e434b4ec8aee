/*
 * Gson fills this wrapper from a JSON response, mapping its "data" field onto a single Course.
 */
package com.calnozo.fit.entity.model.response;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.entity.model.Course;

public class CourseResponse {

    @SerializedName("data")
    private Course mCourse;

    public Course getCourse() {
        return mCourse;
    }
}
