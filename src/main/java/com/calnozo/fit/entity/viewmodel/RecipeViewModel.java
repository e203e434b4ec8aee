/*
 * Fills one recipe list for a plan by running the repository lookup off the main thread.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.model.Recipe;
import com.calnozo.fit.entity.model.RecipePlan;
import com.calnozo.fit.utils.ThreadUtils;

import java.util.List;

/**
 * The recipes of one day's plan, looked up by their codes.
 */
public class RecipeViewModel extends ViewModel {

    private final MutableLiveData<List<Recipe>> recipes = new MutableLiveData<>();

    public LiveData<List<Recipe>> getRecipes() {
        return recipes;
    }

    /**
     * The repository reads the database on the calling thread, so the load runs on the work
     * thread; the list is delivered on the main thread.
     */
    public void loadRecipes(final RecipePlan plan) {
        // Every call queues its own task, and the plan it was given is captured by that task.
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                // The repository delivers into this same LiveData, so observers attached before
                // the call receive the list.
                WorkoutRepository.getInstance().loadRecipesFromPlan(recipes, plan);
            }
        });
    }
}
