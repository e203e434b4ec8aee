/*
 * Extends ItemRecord with a name String that is null until setName is called.
 */
package com.calnozo.fit.entity.holder;

public class NamedItemRecord extends ItemRecord {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
