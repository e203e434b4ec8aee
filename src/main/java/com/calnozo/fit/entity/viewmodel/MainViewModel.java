/*
 * Owns the LiveData the screen observes and hands it to the repository, which fills it.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.model.MainListModule;

import java.util.List;

/**
 * The workout catalogue. Each load asks the server and falls back to the stored modules; the
 * repository works in the background and delivers on the main thread.
 */
public class MainViewModel extends ViewModel {

    private final MutableLiveData<List<MainListModule>> mainList = new MutableLiveData<>();

    public LiveData<List<MainListModule>> getMainList() {
        return mainList;
    }

    public void loadMainList() {
        // Every call starts a new load into the same LiveData, so observers keep their one
        // subscription and see each result as it arrives.
        WorkoutRepository.getInstance().loadMainList(mainList);
    }
}
