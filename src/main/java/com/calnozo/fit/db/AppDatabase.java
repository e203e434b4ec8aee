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
 * Abstract DAO getters. Each returns the type declared beside it, whatever the getter's name says,
 * so pick a getter by its return type.
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract AbTestDao getActionDao();

    public abstract TrainingPlanDao getTrainingCampDao();

    public abstract ReminderDao getReminderDao();

    public abstract RecipeDao getDeletedWorkoutDao();

    public abstract DeletedWorkoutDao getCourseDao();

    public abstract TrainingDataRecordDao getRecipeDao();

    public abstract NextReminderDao getModuleDao();
}
