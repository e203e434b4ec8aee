/*
 * Gson container grouping recipes and recipe plans under one recipe plan code, plus an order value
 * that has no @SerializedName and is set through setOrder.
 */
package com.calnozo.fit.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecipeListModule {

    /**
     * Defaults to an empty string so getCode stays non-null when the JSON omits recipePlanCode.
     */
    @SerializedName("recipePlanCode")
    private String mCode = "";

    @SerializedName("recipes")
    private List<Recipe> mRecipeList;

    @SerializedName("recipePlans")
    private List<RecipePlan> mRecipePlanList;

    private int mOrder;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public List<Recipe> getRecipeList() {
        return mRecipeList;
    }

    public void setRecipeList(List<Recipe> recipeList) {
        mRecipeList = recipeList;
    }

    public List<RecipePlan> getRecipePlanList() {
        return mRecipePlanList;
    }

    public void setRecipePlanList(List<RecipePlan> recipePlanList) {
        mRecipePlanList = recipePlanList;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }
}
