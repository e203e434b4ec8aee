/*
 * Shows MainItem rows, each in a MainItemHolder, and patches a training camp or course in place
 * when newer data arrives.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.MainItemHolder;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.entity.model.TrainingCamp;

public class MainItemAdapter extends SingleListAdapter<MainItem> {
    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        return new MainItemHolder(parent);
    }

    /**
     * Finds the first TrainingCamp item with the same id, copies the new data into it with
     * setOldData and refreshes that one row. Items of other types and any later matches are left
     * alone.
     */
    public void updateTrainingCamp(TrainingCamp camp) {
        for (int i = 0; i < items.size(); i++) {
            MainItem item = items.get(i);
            if (item instanceof TrainingCamp) {
                TrainingCamp trainingCamp = (TrainingCamp) item;
                if (trainingCamp.getId().equals(camp.getId())) {
                    trainingCamp.setOldData(camp);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Works like updateTrainingCamp, for the first Course with a matching id.
     */
    public void updateCourse(Course course) {
        for (int i = 0; i < items.size(); i++) {
            MainItem item = items.get(i);
            if (item instanceof Course) {
                Course c = (Course) item;
                if (c.getId().equals(course.getId())) {
                    c.setOldData(course);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
