/*
 * Inherits the name resource from SettingsModel and adds two display fields. Until they are set,
 * the icon is 0 and the dot is off, so a fresh row shows no icon resource and no dot.
 */
package com.calnozo.fit.entity.model;

/**
 * One drawer row: a settings row with an icon and a red dot.
 */
public class DrawerModel extends SettingsModel {
    private int itemIconRes;
    private boolean redPointShow;

    public int getItemIconRes() {
        return itemIconRes;
    }

    public void setItemIconRes(int itemIconRes) {
        this.itemIconRes = itemIconRes;
    }

    public boolean isRedPointShow() {
        return redPointShow;
    }

    public void setRedPointShow(boolean redPointShow) {
        this.redPointShow = redPointShow;
    }
}
