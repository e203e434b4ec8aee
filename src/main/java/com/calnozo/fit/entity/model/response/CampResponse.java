/*
 * Gson fills this wrapper from a JSON response, mapping its "data" field onto one TrainingCamp,
 * which getTrainingCamp returns unchanged.
 */
package com.calnozo.fit.entity.model.response;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.entity.model.TrainingCamp;

public class CampResponse {

    @SerializedName("data")
    private TrainingCamp mTrainingCamp;

    public TrainingCamp getTrainingCamp() {
        return mTrainingCamp;
    }
}
