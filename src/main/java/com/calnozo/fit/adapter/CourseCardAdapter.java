/*
 * Shows a nested list in which each row is a WorkoutCatalogHolder bound to one group of cards, and
 * every holder is given the camp id list. setData stores the ids before handing the groups to the
 * parent, so holders created after that call receive them. The two update methods swap the model
 * inside a matching card in place and refresh only the row holding that card, not the whole list.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseListHolder;
import com.calnozo.fit.adapter2.WorkoutCatalogHolder;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.CourseCard;
import com.calnozo.fit.entity.model.card.TrainingCampCard;

import java.util.ArrayList;
import java.util.List;

public class CourseCardAdapter extends NestedListAdapter {
    private List<String> campIds;

    public void setData(List<String> campIds, List<List<BaseCard>> groups) {
        this.campIds = campIds;
        super.setGroups(groups);
    }

    @Override
    BaseListHolder createHolder(ViewGroup parent, int viewType) {
        return new WorkoutCatalogHolder(parent, campIds);
    }

    public void updateTrainingCamp(TrainingCamp camp) {
        // Searches every group, but within a group only the first card whose camp id matches is
        // replaced before moving on. So one camp shown in two rows updates both rows.
        for (int i = 0; i < groups.size(); i++) {
            List<BaseCard> item = (ArrayList<BaseCard>) groups.get(i);
            for (int j = 0; j < item.size(); j++) {
                BaseCard baseCard = item.get(j);
                if (baseCard instanceof TrainingCampCard) {
                    TrainingCampCard card = (TrainingCampCard) baseCard;
                    if (card.getTrainingCamp().getId().equals(camp.getId())) {
                        card.setTrainingCamp(camp);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same search as updateTrainingCamp, applied to course cards matched by course id.
     */
    public void updateCourse(Course course) {
        for (int i = 0; i < groups.size(); i++) {
            List<BaseCard> item = (ArrayList<BaseCard>) groups.get(i);
            for (int j = 0; j < item.size(); j++) {
                BaseCard baseCard = item.get(j);
                if (baseCard instanceof CourseCard) {
                    CourseCard card = (CourseCard) baseCard;
                    if (card.getCourse().getId().equals(course.getId())) {
                        card.setCourse(course);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }
}
