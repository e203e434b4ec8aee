/*
 * Passes its own LiveData to the repository, which posts the meal plan into it. The flag is handed
 * on unchanged.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.model.RecipeListModule;

/**
 * The meal plan with its recipes. A null value means neither the server nor the database had one.
 */
public class RecipeListViewModel extends ViewModel {

    private final MutableLiveData<RecipeListModule> recipeList = new MutableLiveData<>();

    public LiveData<RecipeListModule> getRecipeListLiveData() {
        return recipeList;
    }

    public void loadRecipeList(boolean fetchFromInternet) {
        // Repeated calls reuse the same LiveData, so observers stay subscribed across reloads.
        WorkoutRepository.getInstance().loadRecipeList(recipeList, fetchFromInternet);
    }
}
