/*
 * Pairs a TrainingCamp with a hidden flag that starts false, so a new holder reads as shown until
 * setHidden(true) is called; the camp starts null.
 */
package com.calnozo.fit.entity.holder;

import com.calnozo.fit.entity.model.TrainingCamp;

public class CampFlagHolder {
    private TrainingCamp camp;
    private boolean hidden = false;

    public TrainingCamp getCamp() {
        return camp;
    }

    public void setCamp(TrainingCamp camp) {
        this.camp = camp;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean getHidden() {
        return hidden;
    }
}
