/*
 * Exposes home-screen data as LiveData that the ViewModel keeps across configuration changes: each
 * getter creates its LiveData once, asks WorkoutRepository to load into it, and returns the same
 * instance on every call.
 */
package com.calnozo.fit.engine.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.RecommendListModule;
import com.calnozo.fit.entity.model.TrainingDataRecord;

import java.util.List;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<List<TrainingDataRecord>> trainingRecords;
    private MutableLiveData<MainListModule> mainList;
    private MutableLiveData<RecommendListModule> recommendList;

    /**
     * Each call starts a fresh load for the given timestamp into the one shared LiveData, so
     * observers already attached see the new list; calling again with another timestamp replaces
     * what they see.
     */
    public MutableLiveData<List<TrainingDataRecord>> getTrainingRecords(long timestamp) {
        if (trainingRecords == null) {
            trainingRecords = new MutableLiveData<>();
        }
        WorkoutRepository.getInstance().loadTrainingRecords(trainingRecords, timestamp);
        return trainingRecords;
    }

    public MutableLiveData<MainListModule> getMainList() {
        if (mainList == null) {
            mainList = new MutableLiveData<>();
        }
        WorkoutRepository.getInstance().loadMyWorkoutModule(mainList);
        return mainList;
    }

    public MutableLiveData<RecommendListModule> getRecommendList() {
        if (recommendList == null) {
            recommendList = new MutableLiveData<>();
        }
        WorkoutRepository.getInstance().loadRecommendList(recommendList);
        return recommendList;
    }

    /**
     * Reloads without returning anything; if called before getRecommendList it creates the
     * LiveData, so a later getRecommendList still returns that same object.
     */
    public void refreshRecommendList() {
        if (recommendList == null) {
            recommendList = new MutableLiveData<>();
        }
        WorkoutRepository.getInstance().loadRecommendList(recommendList);
    }
}
