/*
 * Mutable wrapper around one TrainingCamp, which is null until setCamp is called.
 */
package com.calnozo.fit.entity.holder;

import com.calnozo.fit.entity.model.TrainingCamp;

public class CampHolder {
    private TrainingCamp camp;

    public TrainingCamp getCamp() {
        return camp;
    }

    public void setCamp(TrainingCamp camp) {
        this.camp = camp;
    }
}
