/*
 * Carries a TrainingCamp fixed at construction together with three independent boolean flags, each
 * false until set. No setter replaces the camp.
 */
package com.calnozo.fit.entity.holder;

import com.calnozo.fit.entity.model.TrainingCamp;

public class CampStatusHolder {
    /**
     * Defaults to false, like the two flags below; no setter changes any other flag.
     */
    private boolean finishCampScreen;
    private boolean finishCourseDetail;
    private boolean scrollOnFocus;

    /**
     * Assigned only in the constructor, with no null check, so getCamp returns whatever was
     * passed.
     */
    private TrainingCamp camp;

    public CampStatusHolder(TrainingCamp camp) {
        this.camp = camp;
    }

    public TrainingCamp getCamp() {
        return camp;
    }

    public boolean getFinishCampScreen() {
        return finishCampScreen;
    }

    public void setFinishCampScreen(boolean finishCampScreen) {
        this.finishCampScreen = finishCampScreen;
    }

    public boolean getFinishCourseDetail() {
        return finishCourseDetail;
    }

    public void setFinishCourseDetail(boolean finishCourseDetail) {
        this.finishCourseDetail = finishCourseDetail;
    }

    public boolean getScrollOnFocus() {
        return scrollOnFocus;
    }

    public void setScrollOnFocus(boolean scrollOnFocus) {
        this.scrollOnFocus = scrollOnFocus;
    }
}
