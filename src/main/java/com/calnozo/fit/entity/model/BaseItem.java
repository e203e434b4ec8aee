/*
 * Gives stored item classes a parcel constructor and a writer to chain to.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parent of the stored items. It has no state of its own, so it writes and reads nothing; each
 * subclass writes its fields after calling super and supplies its own CREATOR.
 */
public class BaseItem implements Parcelable {

    public BaseItem() {
    }

    /**
     * Reads nothing, matching the empty writeToParcel, so a subclass reads from where the parcel
     * already stands.
     */
    protected BaseItem(Parcel in) {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
