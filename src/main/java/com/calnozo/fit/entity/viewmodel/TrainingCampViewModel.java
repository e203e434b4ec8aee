/*
 * Maps a camp-id LiveData through switchMap to the repository's observed camp. loadCamp decides
 * whether a new id value is pushed.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.model.TrainingCamp;

/**
 * One stored training camp by id, updated whenever the camp table changes; null while no camp has
 * that id.
 */
public class TrainingCampViewModel extends ViewModel {

    private final MutableLiveData<String> campId = new MutableLiveData<>();

    private final LiveData<TrainingCamp> camp = Transformations.switchMap(campId,
            id -> WorkoutRepository.getInstance().observeTrainingCamp(id));

    private boolean refresh;

    /**
     * With refresh on, loading the id already shown queries again; otherwise it keeps the current
     * query.
     */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void loadCamp(String id) {
        // A repeat of the current id is skipped so the running query is kept, while a null id
        // always goes through. E.g. with refresh off, loadCamp of the same id twice queries once;
        // with refresh on, it queries twice.
        if (refresh || id == null || !id.equals(campId.getValue())) {
            campId.setValue(id);
        }
    }

    public LiveData<TrainingCamp> getCamp() {
        return camp;
    }
}
