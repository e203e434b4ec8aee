/*
 * Declares the storage operations for training camps, training days, courses, actions and main
 * list modules. Reads come in two forms: get methods return a one-time list or object, while
 * observe methods return LiveData that delivers the current value and later changes to active
 * observers.
 */
package com.calnozo.fit.db.dao;

import android.arch.lifecycle.LiveData;

import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;

import java.util.List;

public interface TrainingPlanDao {

    void insertTrainingCamp(TrainingCamp trainingCamp);

    void insertTrainingDay(TrainingDay trainingDay);

    void insertCourse(Course course);

    void deleteTrainingDays(List<TrainingDay> trainingDays);

    void insertAction(Action action);

    void insertMainListModule(MainListModule mainListModule);

    List<MainListModule> getAllMainListModules();

    void deleteMainListModules(List<MainListModule> mainListModules);

    List<TrainingCamp> getAllTrainingCamps();

    /**
     * Unlike getAllTrainingCamps, this hands back a LiveData holder at once and supplies its value
     * asynchronously, so callers observe it rather than reading it directly.
     */
    LiveData<TrainingCamp> observeTrainingCamp();

    List<TrainingCamp> getTrainingCampsByKey(String key);

    LiveData<TrainingCamp> observeTrainingCampByKey(String key);

    List<Course> getAllCourses();

    List<Course> getCoursesByKey(String key);

    List<Course> getCourseListByKey(String key);

    LiveData<List<TrainingDay>> observeTrainingDaysByKey(String key);

    List<TrainingDay> getTrainingDaysByKey(String key);

    LiveData<List<Action>> observeActionsByKey(String courseKey);

    List<Action> getActionsByKey(String courseKey);

    void deleteCourse(Course course);

    void deleteActions(List<Action> actionsToDelete);

    void deleteTrainingCamp(TrainingCamp trainingCamp);

}
