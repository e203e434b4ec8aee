/*
 * Immutable carrier of a page number fixed at construction.
 */
package com.calnozo.fit.entity.holder;

/**
 * Tells the screen below which page the user came back from.
 */
public class BackToPageEvent {
    private final int page;

    public BackToPageEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
