/*
 * Type is final, and the other fields are filled by whichever constructor runs. A named event
 * leaves id and info null, and a recipe event leaves the name null.
 */
package com.calnozo.fit.entity.holder;

/**
 * Posted when a list item comes into view. Type: 1 plan, 2 my camp, 3 my course, 4 no content,
 * 5 recommend, 6 catalog, 7 recipe. Named items carry a name; recipes carry an id and an info.
 */
public class ShowListItemEvent {
    private final int type;
    private String itemName;
    private String itemId;
    private String itemInfo;

    public ShowListItemEvent(int type, String itemName) {
        this.type = type;
        this.itemName = itemName;
    }

    /**
     * For recipe items, so itemName stays null; readers pick the getters that match the type.
     */
    public ShowListItemEvent(int type, String itemId, String itemInfo) {
        this.type = type;
        this.itemId = itemId;
        this.itemInfo = itemInfo;
    }

    public int getType() {
        return type;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemInfo() {
        return itemInfo;
    }
}
