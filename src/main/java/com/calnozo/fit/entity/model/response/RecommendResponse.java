/*
 * Gson fills this wrapper from a JSON response, mapping its "data" field onto one
 * RecommendListModule object that the getter returns unchanged.
 */
package com.calnozo.fit.entity.model.response;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.entity.model.RecommendListModule;

public class RecommendResponse {
    @SerializedName("data")
    private RecommendListModule mRecommendListModules;

    public RecommendListModule getRecommendListModules() {
        return mRecommendListModules;
    }
}
