/*
 * Drives the action list from a key LiveData. Setting the key swaps in the matching repository
 * query.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.model.Action;

import java.util.List;

/**
 * The stored actions under one parent key ("parentId/courseId"). The list may be observed before
 * a key is set; it emits once a key is set, and again whenever the action table changes. Room
 * runs the query off the main thread and never emits a null list.
 */
public class ActionViewModel extends ViewModel {

    private final MutableLiveData<String> parentKey = new MutableLiveData<>();

    /**
     * switchMap drops the previous key's query when a new key arrives, so only the latest key's
     * actions are emitted.
     */
    private final LiveData<List<Action>> actions = Transformations.switchMap(parentKey,
            key -> WorkoutRepository.getInstance().observeActions(key));

    public void loadActions(String key) {
        // setValue must be called on the main thread; a background caller would need postValue.
        parentKey.setValue(key);
    }

    public LiveData<List<Action>> getActions() {
        return actions;
    }
}
