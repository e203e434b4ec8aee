/*
 * The one int field serves as both label and identity, and stays 0 until setItemStrRes is called.
 */
package com.calnozo.fit.entity.model;

/**
 * One row of a settings list: the string resource of its name, which also identifies the row.
 */
public class SettingsModel {
    private int itemStrRes;

    public int getItemStrRes() {
        return itemStrRes;
    }

    public void setItemStrRes(int itemStrRes) {
        this.itemStrRes = itemStrRes;
    }
}
