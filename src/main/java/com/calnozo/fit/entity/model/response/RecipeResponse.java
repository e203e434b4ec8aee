/*
 * Gson fills this wrapper from a JSON response, mapping its "data" field onto one RecipeListModule
 * object that the getter returns.
 */
package com.calnozo.fit.entity.model.response;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.entity.model.RecipeListModule;

public class RecipeResponse {
    @SerializedName("data")
    private RecipeListModule mRecipeListModules;

    public RecipeListModule getRecipeListModules() {
        return mRecipeListModules;
    }
}
