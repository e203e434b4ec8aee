/*
 * Declares the app's Room database as an abstract RoomDatabase with seven DAO getters, covering
 * A/B tests, training plans, reminders, recipes, deleted workouts, training data records and next
 * reminders. DatabaseMigrations builds the concrete instance.
 */
package com.calnozo.fit.db;

import android.arch.persistence.room.RoomDatabase;

import com.calnozo.fit.db.dao.AbTestDao;
import com.calnozo.fit.db.dao.DeletedWorkoutDao;
import com.calnozo.fit.db.dao.NextReminderDao;
import com.calnozo.fit.db.dao.RecipeDao;
import com.calnozo.fit.db.dao.ReminderDao;
import com.calnozo.fit.db.dao.TrainingDataRecordDao;
import com.calnozo.fit.db.dao.TrainingPlanDao;

/**
 * Abstract DAO getters, one for each DAO type.
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract AbTestDao getAbTestDao();

    /**
     * Named for training camps, but it returns the TrainingPlanDao.
     */
    public abstract TrainingPlanDao getTrainingCampDao();

    public abstract ReminderDao getReminderDao();

    public abstract RecipeDao getRecipeDao();

    public abstract DeletedWorkoutDao getDeletedWorkoutDao();

    public abstract TrainingDataRecordDao getTrainingDataRecordDao();

    public abstract NextReminderDao getNextReminderDao();
}
