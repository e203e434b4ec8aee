/*
 * Holds one boolean visible flag that starts false and is set through setVisible.
 */
package com.calnozo.fit.entity.holder;

public class VisibilityHolder {
    private boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
