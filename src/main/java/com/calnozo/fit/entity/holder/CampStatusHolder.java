package com.calnozo.fit.entity.holder;

import com.calnozo.fit.entity.model.TrainingCamp;

/**
 * Camp is fixed at construction, while the three flags start false and may change later.
 */
public class CampStatusHolder {
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;

    private TrainingCamp camp;

    /**
     * A null camp is stored as is.
     */
    public CampStatusHolder(TrainingCamp camp) {
        this.camp = camp;
    }

    public TrainingCamp getCamp() {
        return camp;
    }

    public boolean getFlagOne() {
        return flagOne;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public boolean getFlagTwo() {
        return flagTwo;
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public boolean getFlagThree() {
        return flagThree;
    }

    public void setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
    }
}
