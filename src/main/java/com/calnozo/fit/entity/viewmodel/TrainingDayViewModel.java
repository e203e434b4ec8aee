package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.model.TrainingDay;

import java.util.List;

/**
 * The stored days of one camp in order, updated whenever the day table changes; never null.
 */
public class TrainingDayViewModel extends ViewModel {

    private final MutableLiveData<String> campId = new MutableLiveData<>();

    private final LiveData<List<TrainingDay>> days = Transformations.switchMap(campId,
            id -> WorkoutRepository.getInstance().observeTrainingDays(id));

    public void loadDays(String id) {
        campId.setValue(id);
    }

    public LiveData<List<TrainingDay>> getDays() {
        return days;
    }
}
