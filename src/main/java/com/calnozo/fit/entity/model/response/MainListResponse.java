/*
 * Gson fills the list from the JSON "data" array of a response, and getMainListModules returns
 * that same list object, or null when the field was absent.
 */
package com.calnozo.fit.entity.model.response;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.entity.model.MainListModule;

import java.util.List;

public class MainListResponse {
    @SerializedName("data")
    private List<MainListModule> mMainListModules;

    public List<MainListModule> getMainListModules() {
        return mMainListModules;
    }
}
