/*
 * Chains two steps. switchMap turns the camp id into the repository's observed days. withCourses
 * then wraps that stream so each emission gets its course lists on the work thread before
 * observers see it.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.utils.ThreadUtils;

import java.util.List;

/**
 * The stored days of one camp in order, each with its stored courses (parent "campId/dayId", as
 * saveTrainingCamp keeps them), updated whenever the day table changes; never null.
 */
public class TrainingDayViewModel extends ViewModel {

    private final MutableLiveData<String> campId = new MutableLiveData<>();

    private final LiveData<List<TrainingDay>> days = Transformations.switchMap(campId,
            id -> withCourses(WorkoutRepository.getInstance().observeTrainingDays(id)));

    /**
     * The camp screen builds its course pages from the days' course lists, so they are read in on
     * the worker thread before the days are passed on.
     */
    private static LiveData<List<TrainingDay>> withCourses(LiveData<List<TrainingDay>> stored) {
        MediatorLiveData<List<TrainingDay>> result = new MediatorLiveData<>();
        // Each emission of the stored list starts a background pass that changes the list's day
        // objects in place.
        result.addSource(stored, list -> ThreadUtils.postToWorkThread(() -> {
            for (TrainingDay day : list) {
                // The parent key is built as campId/dayId, e.g. camp "c1" and day "3" give "c1/3".
                day.setCourseList(WorkoutRepository.getInstance()
                        .getCoursesByParent(day.getTrainingCampId() + "/" + day.getId()));
            }
            // postValue is used because this runs on the work thread. If two passes finish close
            // together, only the later value may be delivered.
            result.postValue(list);
        }));
        return result;
    }

    public void loadDays(String id) {
        campId.setValue(id);
    }

    public LiveData<List<TrainingDay>> getDays() {
        return days;
    }
}
