/*
 * Persists five kinds of training records (camps, courses, training days, actions and main list
 * modules) in a Room SQLite database and reads them back as model objects. Writes go through
 * insertion and deletion adapters built once in the constructor. Each adapter pairs one SQL
 * statement with a bind method that copies entity getters into numbered placeholders, and each
 * public write wraps its adapter call in a transaction on the shared database. Reads bind an
 * optional key into a pooled RoomSQLiteQuery, walk the cursor and copy each column into a fresh
 * object through its setters. Four reads return LiveData that re-runs its query whenever the
 * watched table changes; the rest run once on the calling thread and free their cursor and
 * statement before returning.
 */
package com.calnozo.fit.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements TrainingPlanDao over one RoomDatabase. The ten adapter fields are final and set only
 * in the constructor, so every method shares the same statement templates. Column names in the SQL
 * strings and placeholder numbers in the bind methods must stay in step with the entity tables.
 * Renaming a column on one side alone makes getColumnIndexOrThrow throw on read, or shifts values
 * into the wrong columns on write.
 */
public class TrainingDaoImpl implements TrainingPlanDao{

    /**
     * Shared by all adapters and methods: it opens the write transactions, runs every cursor query
     * and supplies the invalidation tracker that the LiveData reads subscribe to.
     */
    private final RoomDatabase database;

    /**
     * Writes a whole TrainingCamp row with INSERT OR REPLACE. When the new row conflicts with a
     * stored one on a unique or primary key, SQLite removes the old row and inserts this one
     * instead of failing.
     */
    private final EntityInsertionAdapter<TrainingCamp> trainingCampInsertion;

    /**
     * Writes a whole Course row with the same replace-on-conflict rule. Course carries parent_id,
     * version, finish_count and train_duration columns that camps lack, and keeps its banner URL
     * in a column named banner.
     */
    private final EntityInsertionAdapter<Course> courseInsertion;

    /**
     * Writes a TrainingDay row linked to a camp through training_camp_id. Because of
     * replace-on-conflict, re-saving a day after changing its finished flag replaces the stored
     * row when the two conflict on a unique or primary key.
     */
    private final EntityInsertionAdapter<TrainingDay> trainingDayInsertion;

    /**
     * Writes an Action row holding both parent_id and course_id, three URL fields, speech texts
     * and timing values, under the same replace-on-conflict rule as the other insertions.
     */
    private final EntityInsertionAdapter<Action> actionInsertion;

    /**
     * Writes a MainListModule as just its name and order, with replace-on-conflict like the other
     * insertion adapters.
     */
    private final EntityInsertionAdapter<MainListModule> moduleInsertion;

    /**
     * Deletes training_camp rows matched on id alone; every other field of the passed camp is
     * ignored by the statement.
     */
    private final EntityDeletionOrUpdateAdapter<TrainingCamp> trainingCampDeletion;

    /**
     * Deletes course rows only where both id and parent_id equal the passed Course's values, so a
     * row with the same id under a different parent_id is left in place.
     */
    private final EntityDeletionOrUpdateAdapter<Course> courseDeletion;

    /**
     * Deletes training_day rows only where both id and training_camp_id match the passed day.
     */
    private final EntityDeletionOrUpdateAdapter<TrainingDay> trainingDayDeletion;

    /**
     * Deletes action rows matched on id, parent_id and order together. Rows that share an id and
     * parent_id but hold different order values are therefore removed separately.
     */
    private final EntityDeletionOrUpdateAdapter<Action> actionDeletion;

    /**
     * Deletes main_list_module rows matched on name only; the stored order value plays no part.
     */
    private final EntityDeletionOrUpdateAdapter<MainListModule> moduleDeletion;

    /**
     * Builds all ten adapters against the given database. The SQL text and bind order fixed here
     * are what every insert and delete method later executes, so the database instance must be
     * usable before any public method is called.
     */
    public TrainingDaoImpl(RoomDatabase database) {
        this.database = database;

        // Placeholders are filled by position. bind must set indexes 1 through 28 in the same
        // order as the column list in createQuery. Adding a column therefore means extending the
        // list, the count of question marks and the bind sequence together.
        this.trainingCampInsertion = new EntityInsertionAdapter<TrainingCamp>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `training_camp`(`id`,`short_introduction`,`equipment`,`add_to_my_workout_time`,`last_train_time`,`is_pay`,`is_recommend`,`day_count`,`started`,`finished_days`,`finished_courses`,`banner_url`,`card_banner_url`,`cal_list`,`time_list`,`days_num`,`camp_type`,`long_introduction`,`module_name`,`hash`,`new_hash`,`resource_package_url`,`resource_package_size`,`level_string`,`order`,`name`,`total_time`,`kcal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrainingCamp value) {
                // A String field that is null is bound as SQL NULL, because bindString does not
                // accept null. The same if/else pattern repeats for every String column of every
                // adapter below.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if (value.getShortIntroduction() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getShortIntroduction());
                }

                if (value.getEquipment() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEquipment());
                }
                // Primitive fields need no null check and are bound directly. Both time values go
                // in as 64-bit integers and come back through getLong, so no precision is lost
                // either way.
                stmt.bindLong(4, value.getAddToMyWorkoutTime());
                stmt.bindLong(5, value.getLastTrainTime());
                // Pay state and the recommend flag are bound as plain integers and read back with
                // getInt, not decoded as booleans, so any integer the model holds is kept as is.
                stmt.bindLong(6, value.getPayState());
                stmt.bindLong(7, value.getIsRecommend());
                stmt.bindLong(8, value.getDayCount());
                // SQLite has no boolean type, so started is stored as 1 or 0. The readers turn it
                // back with a non-zero test, so true written here reads back as true.
                stmt.bindLong(9, value.isStarted() ? 1 : 0);
                stmt.bindLong(10, value.getFinishedDays());
                stmt.bindLong(11, value.getFinishedCourses());
                if (value.getBannerUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getBannerUrl());
                }
                if (value.getCardBannerUrl() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCardBannerUrl());
                }
                if (value.getCalList() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getCalList());
                }
                if (value.getTimeList() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getTimeList());
                }
                stmt.bindLong(16, value.getDaysNum());
                // Camp type is stored as a plain integer; observeTrainingCamp selects its single
                // row by comparing this column with 1.
                stmt.bindLong(17, value.getCampType());
                if (value.getLongIntroduction() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getLongIntroduction());
                }
                if (value.getModuleName() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getModuleName());
                }
                if (value.getHashString() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getHashString());
                }
                if (value.getNewHashString() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getNewHashString());
                }
                if (value.getResourcePackageUrl() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getResourcePackageUrl());
                }
                // Package size is bound with bindLong and read back with getInt, so the stored
                // value is expected to lie within int range.
                stmt.bindLong(23, value.getResourcePackageSize());
                if (value.getLevel() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getLevel());
                }
                stmt.bindLong(25, value.getOrder());
                if (value.getName() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getName());
                }
                // Total time is bound as a double and read back with getFloat. Widening a float to
                // double is exact, so a value such as 12.5 round-trips unchanged.
                stmt.bindDouble(27, value.getTotalTime());
                // Calorie goes to the kcal column, the name every reader looks up for setCalorie.
                stmt.bindLong(28, value.getCalorie());
            }
        };

        // Course binding follows the same positional rule with 23 placeholders. Indexes differ
        // from the camp adapter even for shared fields: name is index 21 here but 26 for camps,
        // and total_time is 22 here but 27 there.
        this.courseInsertion = new EntityInsertionAdapter<Course>(database) {
            @Override
            public String createQuery() {
                // The banner URL goes into a column called banner, not banner_url as in
                // training_camp; the course readers look up banner to match.
                return "INSERT OR REPLACE INTO `course`(`id`,`short_introduction`,`equipment`,`add_to_my_workout_time`,`last_train_time`,`is_pay`,`is_recommend`,`parent_id`,`version`,`banner`,`long_introduction`,`finish_count`,`train_duration`,`module_name`,`hash`,`new_hash`,`resource_package_url`,`resource_package_size`,`level_string`,`order`,`name`,`total_time`,`kcal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Course value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if (value.getShortIntroduction() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getShortIntroduction());
                }

                if (value.getEquipment() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEquipment());
                }
                stmt.bindLong(4, value.getAddToMyWorkoutTime());
                stmt.bindLong(5, value.getLastTrainTime());
                stmt.bindLong(6, value.getPayState());
                stmt.bindLong(7, value.getIsRecommend());
                // Parent id is a nullable String. getCourseListByKey filters on this column, and
                // courseDeletion needs it to match before it removes a row.
                if (value.getParentId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getParentId());
                }
                // Version is bound as an integer and read back with getInt into setVersion.
                stmt.bindLong(9, value.getVersion());
                if (value.getBannerUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBannerUrl());
                }
                if (value.getLongIntroduction() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getLongIntroduction());
                }
                stmt.bindLong(12, value.getFinishCount());
                // Train duration is kept as text, unlike the numeric total_time, so it goes
                // through the nullable String pattern rather than bindDouble.
                if (value.getTrainDuration() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getTrainDuration());
                }
                if (value.getModuleName() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getModuleName());
                }
                if (value.getHashString() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getHashString());
                }
                if (value.getNewHashString() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getNewHashString());
                }
                if (value.getResourcePackageUrl() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getResourcePackageUrl());
                }
                stmt.bindLong(18, value.getResourcePackageSize());
                if (value.getLevel() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getLevel());
                }
                stmt.bindLong(20, value.getOrder());
                if (value.getName() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getName());
                }
                stmt.bindDouble(22, value.getTotalTime());
                stmt.bindLong(23, value.getCalorie());
            }
        };

        // Eight placeholders in column order. training_camp_id ties the day to a camp and is the
        // column that both observeTrainingDaysByKey and getTrainingDaysByKey filter on.
        this.trainingDayInsertion = new EntityInsertionAdapter<TrainingDay>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `training_day`(`id`,`training_camp_id`,`day_num`,`is_finished`,`order`,`name`,`total_time`,`kcal`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrainingDay value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if (value.getTrainingCampId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTrainingCampId());
                }
                stmt.bindLong(3, value.getDayNum());
                // is_finished uses the same 1/0 encoding as started and is decoded with a non-zero
                // test when read.
                stmt.bindLong(4, value.isFinished() ? 1 : 0);
                stmt.bindLong(5, value.getOrder());
                if (value.getName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getName());
                }
                stmt.bindDouble(7, value.getTotalTime());
                stmt.bindLong(8, value.getCalorie());
            }
        };

        // Seventeen placeholders. parent_id is the column the action readers filter on, while
        // course_id is stored and loaded but used in no WHERE clause here.
        this.actionInsertion = new EntityInsertionAdapter<Action>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `action`(`id`,`parent_id`,`course_id`,`prepare_time`,`youtube_url`,`video_url`,`preview_url`,`is_symmetry`,`action_type`,`speech_point`,`introduction`,`speech_words`,`per_time`,`order`,`name`,`total_time`,`kcal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Action value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if (value.getParentId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getParentId());
                }

                if (value.getCourseId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCourseId());
                }
                // Prepare time is an integer bound with bindLong and read back with getInt.
                stmt.bindLong(4, value.getPrepareTime());
                if (value.getYoutubeUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getYoutubeUrl());
                }
                if (value.getVideoUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getVideoUrl());
                }
                if (value.getPreviewUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPreviewUrl());
                }
                // is_symmetry is stored as a raw int, read back with getInt, and not turned into a
                // 1/0 boolean, so any integer the model holds survives unchanged.
                stmt.bindLong(8, value.getIsSymmetry());
                stmt.bindLong(9, value.getActionType());
                if (value.getSpeechPoint() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getSpeechPoint());
                }
                if (value.getIntroduction() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getIntroduction());
                }
                if (value.getSpeechWords() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSpeechWords());
                }
                // Per-time is fractional: it is bound with bindDouble and read with getFloat, the
                // same pairing used for total_time.
                stmt.bindDouble(13, value.getPerTime());
                stmt.bindLong(14, value.getOrder());
                if (value.getName() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getName());
                }
                stmt.bindDouble(16, value.getTotalTime());
                stmt.bindLong(17, value.getCalorie());
            }
        };

        // The module table has two columns. name is also the only column the module deletion
        // matches on.
        this.moduleInsertion = new EntityInsertionAdapter<MainListModule>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `main_list_module`(`name`,`order`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MainListModule value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
                stmt.bindLong(2, value.getOrder());
            }
        };

        // Deletion bind methods fill only the WHERE placeholders. With a null id the statement
        // becomes id = NULL, which matches no row in SQL, so nothing is removed and no error is
        // raised.
        this.trainingCampDeletion = new EntityDeletionOrUpdateAdapter<TrainingCamp>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `training_camp` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrainingCamp value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };

        // Both id and parent_id must match. A Course whose parent id is null binds NULL and
        // therefore deletes nothing, even if a row with its id exists.
        this.courseDeletion = new EntityDeletionOrUpdateAdapter<Course>(database) {
            @Override
            public String createQuery() {
                // Changing this WHERE clause changes which rows deleteCourse removes; the bind
                // below fills id first and parent_id second.
                return "DELETE FROM `course` WHERE `id` = ? AND `parent_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Course value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if (value.getParentId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getParentId());
                }
            }
        };

        // Matching needs both id and training_camp_id, with the same rule that a NULL in either
        // placeholder matches no row.
        this.trainingDayDeletion = new EntityDeletionOrUpdateAdapter<TrainingDay>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `training_day` WHERE `id` = ? AND `training_camp_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrainingDay value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if (value.getTrainingCampId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTrainingCampId());
                }
            }
        };

        this.actionDeletion = new EntityDeletionOrUpdateAdapter<Action>(database) {
            @Override
            public String createQuery() {
                // order is compared as a number next to the two string keys. An Action whose order
                // was changed after loading no longer matches its stored row, so that row stays.
                return "DELETE FROM `action` WHERE `id` = ? AND `parent_id` = ? AND `order` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Action value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if (value.getParentId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getParentId());
                }
                // The third placeholder takes the order value; its position must stay last to
                // match the WHERE clause above.
                stmt.bindLong(3, value.getOrder());
            }
        };

        // Deletes by name only, so two modules can never be told apart here except by name.
        this.moduleDeletion = new EntityDeletionOrUpdateAdapter<MainListModule>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `main_list_module` WHERE `name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MainListModule value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
            }
        };
    }

    /**
     * Inserts or replaces one camp inside its own transaction. If binding or executing throws, the
     * transaction ends without the success mark, the write rolls back and the exception reaches
     * the caller.
     */
    @Override
    public void insertTrainingCamp(TrainingCamp bean) {
        // The transaction starts before the adapter call, so the insert and its commit form one
        // unit.
        this.database.beginTransaction();
        try {
            this.trainingCampInsertion.insert(bean);
            // Marks the work to be committed; this line is reached only when the insert returned
            // normally.
            this.database.setTransactionSuccessful();
        } finally {
            // Ending in finally commits after a success mark and rolls back otherwise, and the
            // transaction is closed even when an exception is thrown.
            this.database.endTransaction();
        }
    }

    /**
     * Same transaction wrapper as insertTrainingCamp, applied to one Course through the course
     * adapter.
     */
    @Override
    public void insertCourse(Course bean) {
        this.database.beginTransaction();
        try {
            this.courseInsertion.insert(bean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts or replaces one TrainingDay in its own transaction, rolled back if the insert
     * throws.
     */
    @Override
    public void insertTrainingDay(TrainingDay bean) {
        this.database.beginTransaction();
        try {
            this.trainingDayInsertion.insert(bean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts or replaces one Action in its own transaction, rolled back if the insert throws.
     */
    @Override
    public void insertAction(Action bean) {
        this.database.beginTransaction();
        try {
            this.actionInsertion.insert(bean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts or replaces one MainListModule in its own transaction, rolled back if the insert
     * throws.
     */
    @Override
    public void insertMainListModule(MainListModule bean) {
        this.database.beginTransaction();
        try {
            this.moduleInsertion.insert(bean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes the training_camp row whose id matches the bean, in its own transaction. handle
     * returns the number of rows removed, and that number is discarded here.
     */
    @Override
    public void deleteTrainingCamp(TrainingCamp bean) {
        this.database.beginTransaction();
        try {
            this.trainingCampDeletion.handle(bean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes course rows matching both id and parent_id. A mismatch on either leaves the table as
     * it was, and the caller gets no signal of it.
     */
    @Override
    public void deleteCourse(Course bean) {
        this.database.beginTransaction();
        try {
            this.courseDeletion.handle(bean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes a batch of days in one transaction. handleMultiple binds and runs the DELETE once
     * per element, and a failure part-way through rolls back the deletions already made in this
     * call. An empty list commits with no change.
     */
    @Override
    public void deleteTrainingDays(List<TrainingDay> beanList) {
        this.database.beginTransaction();
        try {
            this.trainingDayDeletion.handleMultiple(beanList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Batch deletion of actions with the same all-or-nothing transaction. Each element must match
     * id, parent_id and order to be removed.
     */
    @Override
    public void deleteActions(List<Action> beanList) {
        this.database.beginTransaction();
        try {
            this.actionDeletion.handleMultiple(beanList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Batch deletion of modules matched by name, committed together or not at all.
     */
    @Override
    public void deleteMainListModules(List<MainListModule> beanList) {
        this.database.beginTransaction();
        try {
            this.moduleDeletion.handleMultiple(beanList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Loads every camp sorted by ascending order value. The query runs synchronously on the
     * calling thread and returns a new, fully populated list, which is empty when the table has no
     * rows.
     */
    @Override
    public List<TrainingCamp> getAllTrainingCamps() {
        // SQLite matches table names without regard to case, so TRAINING_CAMP reads the same table
        // the adapters write. order is back-quoted because it is an SQL keyword.
        final String _sql = "SELECT * FROM TRAINING_CAMP ORDER BY `order` ASC";
        // Takes a pooled query object with zero arguments. It must go back to the pool through
        // release once the cursor is done with it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException for a missing name, so a schema and name mismatch fails at
            // once instead of yielding wrong data.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfShortIntroduction = _cursor.getColumnIndexOrThrow("short_introduction");
            final int _cursorIndexOfEquipment = _cursor.getColumnIndexOrThrow("equipment");
            final int _cursorIndexOfAddToMyWorkoutTime = _cursor.getColumnIndexOrThrow("add_to_my_workout_time");
            final int _cursorIndexOfLastTrainTime = _cursor.getColumnIndexOrThrow("last_train_time");
            final int _cursorIndexOfPayState = _cursor.getColumnIndexOrThrow("is_pay");
            final int _cursorIndexOfIsRecommend = _cursor.getColumnIndexOrThrow("is_recommend");
            final int _cursorIndexOfDayCount = _cursor.getColumnIndexOrThrow("day_count");
            final int _cursorIndexOfIsStarted = _cursor.getColumnIndexOrThrow("started");
            final int _cursorIndexOfFinishedDays = _cursor.getColumnIndexOrThrow("finished_days");
            final int _cursorIndexOfFinishedCourses = _cursor.getColumnIndexOrThrow("finished_courses");
            final int _cursorIndexOfBannerUrl = _cursor.getColumnIndexOrThrow("banner_url");
            final int _cursorIndexOfCardBannerUrl = _cursor.getColumnIndexOrThrow("card_banner_url");
            final int _cursorIndexOfCalList = _cursor.getColumnIndexOrThrow("cal_list");
            final int _cursorIndexOfTimeList = _cursor.getColumnIndexOrThrow("time_list");
            final int _cursorIndexOfDaysNum = _cursor.getColumnIndexOrThrow("days_num");
            final int _cursorIndexOfCampType = _cursor.getColumnIndexOrThrow("camp_type");
            final int _cursorIndexOfLongIntroduction = _cursor.getColumnIndexOrThrow("long_introduction");
            final int _cursorIndexOfModuleName = _cursor.getColumnIndexOrThrow("module_name");
            final int _cursorIndexOfHashString = _cursor.getColumnIndexOrThrow("hash");
            final int _cursorIndexOfNewHashString = _cursor.getColumnIndexOrThrow("new_hash");
            final int _cursorIndexOfResourcePackageUrl = _cursor.getColumnIndexOrThrow("resource_package_url");
            final int _cursorIndexOfResourcePackageSize = _cursor.getColumnIndexOrThrow("resource_package_size");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level_string");
            final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = _cursor.getColumnIndexOrThrow("kcal");
            // The list is pre-sized to the cursor's row count, so adding rows never has to grow
            // the backing array.
            final List<TrainingCamp> _result = new ArrayList<TrainingCamp>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row in query
            // order and the loop body never runs on an empty result.
            while (_cursor.moveToNext()) {
                final TrainingCamp _item;
                // Each row gets a fresh TrainingCamp filled only through setters, so the model
                // needs a no-argument constructor and a setter for every mapped column.
                _item = new TrainingCamp();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpShortIntroduction;
                _tmpShortIntroduction = _cursor.getString(_cursorIndexOfShortIntroduction);
                _item.setShortIntroduction(_tmpShortIntroduction);
                final String _tmpEquipment;
                _tmpEquipment = _cursor.getString(_cursorIndexOfEquipment);
                _item.setEquipment(_tmpEquipment);
                final long _tmpAddToMyWorkoutTime;
                _tmpAddToMyWorkoutTime = _cursor.getLong(_cursorIndexOfAddToMyWorkoutTime);
                _item.setAddToMyWorkoutTime(_tmpAddToMyWorkoutTime);
                final long _tmpLastTrainTime;
                _tmpLastTrainTime = _cursor.getLong(_cursorIndexOfLastTrainTime);
                _item.setLastTrainTime(_tmpLastTrainTime);
                final int _tmpPayState;
                _tmpPayState = _cursor.getInt(_cursorIndexOfPayState);
                _item.setPayState(_tmpPayState);
                final int _tmpIsRecommend;
                _tmpIsRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
                _item.setIsRecommend(_tmpIsRecommend);
                final int _tmpDayCount;
                _tmpDayCount = _cursor.getInt(_cursorIndexOfDayCount);
                _item.setDayCount(_tmpDayCount);
                final boolean _tmpIsStarted;
                // The started flag is decoded by a non-zero test: a stored 1 gives true, 0 gives
                // false, and any other integer such as 2 also gives true.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsStarted);
                _tmpIsStarted = _tmp != 0;
                _item.setStarted(_tmpIsStarted);
                final int _tmpFinishedDays;
                _tmpFinishedDays = _cursor.getInt(_cursorIndexOfFinishedDays);
                _item.setFinishedDays(_tmpFinishedDays);
                final int _tmpFinishedCourses;
                _tmpFinishedCourses = _cursor.getInt(_cursorIndexOfFinishedCourses);
                _item.setFinishedCourses(_tmpFinishedCourses);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                _item.setBannerUrl(_tmpBannerUrl);
                final String _tmpCardBannerUrl;
                _tmpCardBannerUrl = _cursor.getString(_cursorIndexOfCardBannerUrl);
                _item.setCardBannerUrl(_tmpCardBannerUrl);
                final String _tmpCalList;
                _tmpCalList = _cursor.getString(_cursorIndexOfCalList);
                _item.setCalList(_tmpCalList);
                final String _tmpTimeList;
                _tmpTimeList = _cursor.getString(_cursorIndexOfTimeList);
                _item.setTimeList(_tmpTimeList);
                final int _tmpDaysNum;
                _tmpDaysNum = _cursor.getInt(_cursorIndexOfDaysNum);
                _item.setDaysNum(_tmpDaysNum);
                final int _tmpCampType;
                _tmpCampType = _cursor.getInt(_cursorIndexOfCampType);
                _item.setCampType(_tmpCampType);
                final String _tmpLongIntroduction;
                _tmpLongIntroduction = _cursor.getString(_cursorIndexOfLongIntroduction);
                _item.setLongIntroduction(_tmpLongIntroduction);
                final String _tmpModuleName;
                _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
                _item.setModuleName(_tmpModuleName);
                final String _tmpHashString;
                _tmpHashString = _cursor.getString(_cursorIndexOfHashString);
                _item.setHashString(_tmpHashString);
                final String _tmpNewHashString;
                _tmpNewHashString = _cursor.getString(_cursorIndexOfNewHashString);
                _item.setNewHashString(_tmpNewHashString);
                final String _tmpResourcePackageUrl;
                _tmpResourcePackageUrl = _cursor.getString(_cursorIndexOfResourcePackageUrl);
                _item.setResourcePackageUrl(_tmpResourcePackageUrl);
                final int _tmpResourcePackageSize;
                // Package size is read with getInt, pairing with the bindLong on the write side
                // for values in int range.
                _tmpResourcePackageSize = _cursor.getInt(_cursorIndexOfResourcePackageSize);
                _item.setResourcePackageSize(_tmpResourcePackageSize);
                final String _tmpLevel;
                _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item.setOrder(_tmpOrder);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final float _tmpTotalTime;
                // total_time is read as a float to match the model's setter, undoing the
                // float-to-double widening done on insert.
                _tmpTotalTime = _cursor.getFloat(_cursorIndexOfTotalTime);
                _item.setTotalTime(_tmpTotalTime);
                final int _tmpCalorie;
                _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
                _item.setCalorie(_tmpCalorie);
                _result.add(_item);
            }
            // The list holds plain objects with copied values, not references into the cursor, so
            // it stays valid after the finally block closes the cursor.
            return _result;
        } finally {
            // The cursor is closed before the statement is released, so the pooled query goes back
            // only after nothing reads from it. Both steps run even when a column lookup or setter
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same mapping as getAllTrainingCamps, but limited to camps whose module_name equals key, in
     * ascending order.
     */
    @Override
    public List<TrainingCamp> getTrainingCampsByKey(String key) {
        final String _sql = "SELECT * FROM TRAINING_CAMP WHERE module_name = ? ORDER BY `order` ASC";
        // The pooled query is sized for one argument, the module name bound just below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null key binds NULL, and module_name = NULL matches no row, so the method returns an
        // empty list rather than camps without a module.
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        // Runs synchronously on the caller's thread. The key must already be bound, because the
        // statement's arguments are applied when the cursor is created.
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfShortIntroduction = _cursor.getColumnIndexOrThrow("short_introduction");
            final int _cursorIndexOfEquipment = _cursor.getColumnIndexOrThrow("equipment");
            final int _cursorIndexOfAddToMyWorkoutTime = _cursor.getColumnIndexOrThrow("add_to_my_workout_time");
            final int _cursorIndexOfLastTrainTime = _cursor.getColumnIndexOrThrow("last_train_time");
            final int _cursorIndexOfPayState = _cursor.getColumnIndexOrThrow("is_pay");
            final int _cursorIndexOfIsRecommend = _cursor.getColumnIndexOrThrow("is_recommend");
            final int _cursorIndexOfDayCount = _cursor.getColumnIndexOrThrow("day_count");
            final int _cursorIndexOfIsStarted = _cursor.getColumnIndexOrThrow("started");
            final int _cursorIndexOfFinishedDays = _cursor.getColumnIndexOrThrow("finished_days");
            final int _cursorIndexOfFinishedCourses = _cursor.getColumnIndexOrThrow("finished_courses");
            final int _cursorIndexOfBannerUrl = _cursor.getColumnIndexOrThrow("banner_url");
            final int _cursorIndexOfCardBannerUrl = _cursor.getColumnIndexOrThrow("card_banner_url");
            final int _cursorIndexOfCalList = _cursor.getColumnIndexOrThrow("cal_list");
            final int _cursorIndexOfTimeList = _cursor.getColumnIndexOrThrow("time_list");
            final int _cursorIndexOfDaysNum = _cursor.getColumnIndexOrThrow("days_num");
            final int _cursorIndexOfCampType = _cursor.getColumnIndexOrThrow("camp_type");
            final int _cursorIndexOfLongIntroduction = _cursor.getColumnIndexOrThrow("long_introduction");
            final int _cursorIndexOfModuleName = _cursor.getColumnIndexOrThrow("module_name");
            final int _cursorIndexOfHashString = _cursor.getColumnIndexOrThrow("hash");
            final int _cursorIndexOfNewHashString = _cursor.getColumnIndexOrThrow("new_hash");
            final int _cursorIndexOfResourcePackageUrl = _cursor.getColumnIndexOrThrow("resource_package_url");
            final int _cursorIndexOfResourcePackageSize = _cursor.getColumnIndexOrThrow("resource_package_size");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level_string");
            final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = _cursor.getColumnIndexOrThrow("kcal");
            // The capacity equals the number of camps in the requested module, zero when the key
            // matches nothing.
            final List<TrainingCamp> _result = new ArrayList<TrainingCamp>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TrainingCamp _item;
                _item = new TrainingCamp();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpShortIntroduction;
                _tmpShortIntroduction = _cursor.getString(_cursorIndexOfShortIntroduction);
                _item.setShortIntroduction(_tmpShortIntroduction);
                final String _tmpEquipment;
                _tmpEquipment = _cursor.getString(_cursorIndexOfEquipment);
                _item.setEquipment(_tmpEquipment);
                final long _tmpAddToMyWorkoutTime;
                _tmpAddToMyWorkoutTime = _cursor.getLong(_cursorIndexOfAddToMyWorkoutTime);
                _item.setAddToMyWorkoutTime(_tmpAddToMyWorkoutTime);
                final long _tmpLastTrainTime;
                _tmpLastTrainTime = _cursor.getLong(_cursorIndexOfLastTrainTime);
                _item.setLastTrainTime(_tmpLastTrainTime);
                final int _tmpPayState;
                _tmpPayState = _cursor.getInt(_cursorIndexOfPayState);
                _item.setPayState(_tmpPayState);
                final int _tmpIsRecommend;
                _tmpIsRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
                _item.setIsRecommend(_tmpIsRecommend);
                final int _tmpDayCount;
                _tmpDayCount = _cursor.getInt(_cursorIndexOfDayCount);
                _item.setDayCount(_tmpDayCount);
                final boolean _tmpIsStarted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsStarted);
                _tmpIsStarted = _tmp != 0;
                _item.setStarted(_tmpIsStarted);
                final int _tmpFinishedDays;
                _tmpFinishedDays = _cursor.getInt(_cursorIndexOfFinishedDays);
                _item.setFinishedDays(_tmpFinishedDays);
                final int _tmpFinishedCourses;
                _tmpFinishedCourses = _cursor.getInt(_cursorIndexOfFinishedCourses);
                _item.setFinishedCourses(_tmpFinishedCourses);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                _item.setBannerUrl(_tmpBannerUrl);
                final String _tmpCardBannerUrl;
                _tmpCardBannerUrl = _cursor.getString(_cursorIndexOfCardBannerUrl);
                _item.setCardBannerUrl(_tmpCardBannerUrl);
                final String _tmpCalList;
                _tmpCalList = _cursor.getString(_cursorIndexOfCalList);
                _item.setCalList(_tmpCalList);
                final String _tmpTimeList;
                _tmpTimeList = _cursor.getString(_cursorIndexOfTimeList);
                _item.setTimeList(_tmpTimeList);
                final int _tmpDaysNum;
                _tmpDaysNum = _cursor.getInt(_cursorIndexOfDaysNum);
                _item.setDaysNum(_tmpDaysNum);
                final int _tmpCampType;
                _tmpCampType = _cursor.getInt(_cursorIndexOfCampType);
                _item.setCampType(_tmpCampType);
                final String _tmpLongIntroduction;
                _tmpLongIntroduction = _cursor.getString(_cursorIndexOfLongIntroduction);
                _item.setLongIntroduction(_tmpLongIntroduction);
                final String _tmpModuleName;
                _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
                _item.setModuleName(_tmpModuleName);
                final String _tmpHashString;
                _tmpHashString = _cursor.getString(_cursorIndexOfHashString);
                _item.setHashString(_tmpHashString);
                final String _tmpNewHashString;
                _tmpNewHashString = _cursor.getString(_cursorIndexOfNewHashString);
                _item.setNewHashString(_tmpNewHashString);
                final String _tmpResourcePackageUrl;
                _tmpResourcePackageUrl = _cursor.getString(_cursorIndexOfResourcePackageUrl);
                _item.setResourcePackageUrl(_tmpResourcePackageUrl);
                final int _tmpResourcePackageSize;
                _tmpResourcePackageSize = _cursor.getInt(_cursorIndexOfResourcePackageSize);
                _item.setResourcePackageSize(_tmpResourcePackageSize);
                final String _tmpLevel;
                _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item.setOrder(_tmpOrder);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final float _tmpTotalTime;
                _tmpTotalTime = _cursor.getFloat(_cursorIndexOfTotalTime);
                _item.setTotalTime(_tmpTotalTime);
                final int _tmpCalorie;
                _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
                _item.setCalorie(_tmpCalorie);
                _result.add(_item);
            }
            // The caller owns the returned list; later database writes do not change it.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData holding the camp whose id equals key, or null when there is none. The query
     * runs on first activation and again after any write to training_camp, including writes to
     * other camps.
     */
    @Override
    public LiveData<TrainingCamp> observeTrainingCampByKey(String key) {
        final String _sql = "SELECT * FROM training_camp WHERE id = ?";
        // The statement is bound once here and reused by every recomputation, so it lives as long
        // as the LiveData instead of being released after one query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        // ComputableLiveData calls compute on a background executor while the LiveData has active
        // observers and after each invalidate, then posts the result. getLiveData hands that
        // LiveData to the caller.
        return new ComputableLiveData<TrainingCamp>() {
            // Kept in a field so the LiveData holds the observer strongly; the tracker holds it
            // only weakly.
            private InvalidationTracker.Observer observer;

            @Override
            protected TrainingCamp compute() {
                // Registration happens on the first compute, not at construction, so a LiveData
                // that is never observed never subscribes. The null check stops later recomputes
                // from adding a second observer.
                if (observer == null) {
                    // Watches the training_camp table by name. The tracker reports writes per
                    // table, not per row, so any change to any camp causes a refresh here.
                    observer = new InvalidationTracker.Observer("training_camp") {
                        @Override
                        public void onInvalidated(Set<String> observedTableNames) {
                            // invalidate marks the cached value stale and schedules compute again,
                            // which re-reads the row with the same bound id.
                            invalidate();
                        }
                    };
                    // A weak registration lets the tracker drop the observer once this LiveData
                    // becomes unreachable, so the tracker does not keep it alive.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // Each compute opens a new cursor on the same reusable statement through the outer
                // database field.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfShortIntroduction = _cursor.getColumnIndexOrThrow("short_introduction");
                    final int _cursorIndexOfEquipment = _cursor.getColumnIndexOrThrow("equipment");
                    final int _cursorIndexOfAddToMyWorkoutTime = _cursor.getColumnIndexOrThrow("add_to_my_workout_time");
                    final int _cursorIndexOfLastTrainTime = _cursor.getColumnIndexOrThrow("last_train_time");
                    final int _cursorIndexOfPayState = _cursor.getColumnIndexOrThrow("is_pay");
                    final int _cursorIndexOfIsRecommend = _cursor.getColumnIndexOrThrow("is_recommend");
                    final int _cursorIndexOfDayCount = _cursor.getColumnIndexOrThrow("day_count");
                    final int _cursorIndexOfIsStarted = _cursor.getColumnIndexOrThrow("started");
                    final int _cursorIndexOfFinishedDays = _cursor.getColumnIndexOrThrow("finished_days");
                    final int _cursorIndexOfFinishedCourses = _cursor.getColumnIndexOrThrow("finished_courses");
                    final int _cursorIndexOfBannerUrl = _cursor.getColumnIndexOrThrow("banner_url");
                    final int _cursorIndexOfCardBannerUrl = _cursor.getColumnIndexOrThrow("card_banner_url");
                    final int _cursorIndexOfCalList = _cursor.getColumnIndexOrThrow("cal_list");
                    final int _cursorIndexOfTimeList = _cursor.getColumnIndexOrThrow("time_list");
                    final int _cursorIndexOfDaysNum = _cursor.getColumnIndexOrThrow("days_num");
                    final int _cursorIndexOfCampType = _cursor.getColumnIndexOrThrow("camp_type");
                    final int _cursorIndexOfLongIntroduction = _cursor.getColumnIndexOrThrow("long_introduction");
                    final int _cursorIndexOfModuleName = _cursor.getColumnIndexOrThrow("module_name");
                    final int _cursorIndexOfHashString = _cursor.getColumnIndexOrThrow("hash");
                    final int _cursorIndexOfNewHashString = _cursor.getColumnIndexOrThrow("new_hash");
                    final int _cursorIndexOfResourcePackageUrl = _cursor.getColumnIndexOrThrow("resource_package_url");
                    final int _cursorIndexOfResourcePackageSize = _cursor.getColumnIndexOrThrow("resource_package_size");
                    final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level_string");
                    final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("total_time");
                    final int _cursorIndexOfCalorie = _cursor.getColumnIndexOrThrow("kcal");
                    final TrainingCamp _result;
                    // Only the first row is used. No row gives null, and any further rows the
                    // query returns are ignored.
                    if(_cursor.moveToFirst()) {
                        _result = new TrainingCamp();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final String _tmpShortIntroduction;
                        _tmpShortIntroduction = _cursor.getString(_cursorIndexOfShortIntroduction);
                        _result.setShortIntroduction(_tmpShortIntroduction);
                        final String _tmpEquipment;
                        _tmpEquipment = _cursor.getString(_cursorIndexOfEquipment);
                        _result.setEquipment(_tmpEquipment);
                        final long _tmpAddToMyWorkoutTime;
                        _tmpAddToMyWorkoutTime = _cursor.getLong(_cursorIndexOfAddToMyWorkoutTime);
                        _result.setAddToMyWorkoutTime(_tmpAddToMyWorkoutTime);
                        final long _tmpLastTrainTime;
                        _tmpLastTrainTime = _cursor.getLong(_cursorIndexOfLastTrainTime);
                        _result.setLastTrainTime(_tmpLastTrainTime);
                        final int _tmpPayState;
                        _tmpPayState = _cursor.getInt(_cursorIndexOfPayState);
                        _result.setPayState(_tmpPayState);
                        final int _tmpIsRecommend;
                        _tmpIsRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
                        _result.setIsRecommend(_tmpIsRecommend);
                        final int _tmpDayCount;
                        _tmpDayCount = _cursor.getInt(_cursorIndexOfDayCount);
                        _result.setDayCount(_tmpDayCount);
                        final boolean _tmpIsStarted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsStarted);
                        _tmpIsStarted = _tmp != 0;
                        _result.setStarted(_tmpIsStarted);
                        final int _tmpFinishedDays;
                        _tmpFinishedDays = _cursor.getInt(_cursorIndexOfFinishedDays);
                        _result.setFinishedDays(_tmpFinishedDays);
                        final int _tmpFinishedCourses;
                        _tmpFinishedCourses = _cursor.getInt(_cursorIndexOfFinishedCourses);
                        _result.setFinishedCourses(_tmpFinishedCourses);
                        final String _tmpBannerUrl;
                        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                        _result.setBannerUrl(_tmpBannerUrl);
                        final String _tmpCardBannerUrl;
                        _tmpCardBannerUrl = _cursor.getString(_cursorIndexOfCardBannerUrl);
                        _result.setCardBannerUrl(_tmpCardBannerUrl);
                        final String _tmpCalList;
                        _tmpCalList = _cursor.getString(_cursorIndexOfCalList);
                        _result.setCalList(_tmpCalList);
                        final String _tmpTimeList;
                        _tmpTimeList = _cursor.getString(_cursorIndexOfTimeList);
                        _result.setTimeList(_tmpTimeList);
                        final int _tmpDaysNum;
                        _tmpDaysNum = _cursor.getInt(_cursorIndexOfDaysNum);
                        _result.setDaysNum(_tmpDaysNum);
                        final int _tmpCampType;
                        _tmpCampType = _cursor.getInt(_cursorIndexOfCampType);
                        _result.setCampType(_tmpCampType);
                        final String _tmpLongIntroduction;
                        _tmpLongIntroduction = _cursor.getString(_cursorIndexOfLongIntroduction);
                        _result.setLongIntroduction(_tmpLongIntroduction);
                        final String _tmpModuleName;
                        _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
                        _result.setModuleName(_tmpModuleName);
                        final String _tmpHashString;
                        _tmpHashString = _cursor.getString(_cursorIndexOfHashString);
                        _result.setHashString(_tmpHashString);
                        final String _tmpNewHashString;
                        _tmpNewHashString = _cursor.getString(_cursorIndexOfNewHashString);
                        _result.setNewHashString(_tmpNewHashString);
                        final String _tmpResourcePackageUrl;
                        _tmpResourcePackageUrl = _cursor.getString(_cursorIndexOfResourcePackageUrl);
                        _result.setResourcePackageUrl(_tmpResourcePackageUrl);
                        final int _tmpResourcePackageSize;
                        _tmpResourcePackageSize = _cursor.getInt(_cursorIndexOfResourcePackageSize);
                        _result.setResourcePackageSize(_tmpResourcePackageSize);
                        final String _tmpLevel;
                        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                        _result.setLevel(_tmpLevel);
                        final int _tmpOrder;
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        _result.setOrder(_tmpOrder);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _result.setName(_tmpName);
                        final float _tmpTotalTime;
                        _tmpTotalTime = _cursor.getFloat(_cursorIndexOfTotalTime);
                        _result.setTotalTime(_tmpTotalTime);
                        final int _tmpCalorie;
                        _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
                        _result.setCalorie(_tmpCalorie);
                    } else {
                        // A null result is posted to observers like any value, so they must handle
                        // a camp that does not exist or was deleted.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per compute. Releasing the statement here would
                    // break the next recompute, which reuses it.
                    _cursor.close();
                }
            }

            // The pooled statement is returned only when this object is garbage collected, since
            // nothing in this code marks an earlier end to the LiveData's use of it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns LiveData of one camp whose camp_type equals 1, recomputed after every write to
     * training_camp. With several matching rows, the camp delivered is whichever the query returns
     * first, because no ORDER BY fixes it.
     */
    @Override
    public LiveData<TrainingCamp> observeTrainingCamp() {
        final String _sql = "SELECT * FROM training_camp WHERE camp_type = 1";
        // There is nothing to bind, so the pooled query is acquired with zero arguments and kept
        // until finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<TrainingCamp>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected TrainingCamp compute() {
                // Same lazy, once-only registration as in observeTrainingCampByKey.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("training_camp") {
                        @Override
                        public void onInvalidated(Set<String> observedTableNames) {
                            invalidate();
                        }
                    };
                    // Registered weakly for the same reason as the keyed observer: the tracker
                    // must not keep this LiveData reachable.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfShortIntroduction = _cursor.getColumnIndexOrThrow("short_introduction");
                    final int _cursorIndexOfEquipment = _cursor.getColumnIndexOrThrow("equipment");
                    final int _cursorIndexOfAddToMyWorkoutTime = _cursor.getColumnIndexOrThrow("add_to_my_workout_time");
                    final int _cursorIndexOfLastTrainTime = _cursor.getColumnIndexOrThrow("last_train_time");
                    final int _cursorIndexOfPayState = _cursor.getColumnIndexOrThrow("is_pay");
                    final int _cursorIndexOfIsRecommend = _cursor.getColumnIndexOrThrow("is_recommend");
                    final int _cursorIndexOfDayCount = _cursor.getColumnIndexOrThrow("day_count");
                    final int _cursorIndexOfIsStarted = _cursor.getColumnIndexOrThrow("started");
                    final int _cursorIndexOfFinishedDays = _cursor.getColumnIndexOrThrow("finished_days");
                    final int _cursorIndexOfFinishedCourses = _cursor.getColumnIndexOrThrow("finished_courses");
                    final int _cursorIndexOfBannerUrl = _cursor.getColumnIndexOrThrow("banner_url");
                    final int _cursorIndexOfCardBannerUrl = _cursor.getColumnIndexOrThrow("card_banner_url");
                    final int _cursorIndexOfCalList = _cursor.getColumnIndexOrThrow("cal_list");
                    final int _cursorIndexOfTimeList = _cursor.getColumnIndexOrThrow("time_list");
                    final int _cursorIndexOfDaysNum = _cursor.getColumnIndexOrThrow("days_num");
                    final int _cursorIndexOfCampType = _cursor.getColumnIndexOrThrow("camp_type");
                    final int _cursorIndexOfLongIntroduction = _cursor.getColumnIndexOrThrow("long_introduction");
                    final int _cursorIndexOfModuleName = _cursor.getColumnIndexOrThrow("module_name");
                    final int _cursorIndexOfHashString = _cursor.getColumnIndexOrThrow("hash");
                    final int _cursorIndexOfNewHashString = _cursor.getColumnIndexOrThrow("new_hash");
                    final int _cursorIndexOfResourcePackageUrl = _cursor.getColumnIndexOrThrow("resource_package_url");
                    final int _cursorIndexOfResourcePackageSize = _cursor.getColumnIndexOrThrow("resource_package_size");
                    final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level_string");
                    final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("total_time");
                    final int _cursorIndexOfCalorie = _cursor.getColumnIndexOrThrow("kcal");
                    final TrainingCamp _result;
                    // No matching row gives null, which is posted to observers like any other
                    // value.
                    if(_cursor.moveToFirst()) {
                        _result = new TrainingCamp();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final String _tmpShortIntroduction;
                        _tmpShortIntroduction = _cursor.getString(_cursorIndexOfShortIntroduction);
                        _result.setShortIntroduction(_tmpShortIntroduction);
                        final String _tmpEquipment;
                        _tmpEquipment = _cursor.getString(_cursorIndexOfEquipment);
                        _result.setEquipment(_tmpEquipment);
                        final long _tmpAddToMyWorkoutTime;
                        _tmpAddToMyWorkoutTime = _cursor.getLong(_cursorIndexOfAddToMyWorkoutTime);
                        _result.setAddToMyWorkoutTime(_tmpAddToMyWorkoutTime);
                        final long _tmpLastTrainTime;
                        _tmpLastTrainTime = _cursor.getLong(_cursorIndexOfLastTrainTime);
                        _result.setLastTrainTime(_tmpLastTrainTime);
                        final int _tmpPayState;
                        _tmpPayState = _cursor.getInt(_cursorIndexOfPayState);
                        _result.setPayState(_tmpPayState);
                        final int _tmpIsRecommend;
                        _tmpIsRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
                        _result.setIsRecommend(_tmpIsRecommend);
                        final int _tmpDayCount;
                        _tmpDayCount = _cursor.getInt(_cursorIndexOfDayCount);
                        _result.setDayCount(_tmpDayCount);
                        final boolean _tmpIsStarted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsStarted);
                        _tmpIsStarted = _tmp != 0;
                        _result.setStarted(_tmpIsStarted);
                        final int _tmpFinishedDays;
                        _tmpFinishedDays = _cursor.getInt(_cursorIndexOfFinishedDays);
                        _result.setFinishedDays(_tmpFinishedDays);
                        final int _tmpFinishedCourses;
                        _tmpFinishedCourses = _cursor.getInt(_cursorIndexOfFinishedCourses);
                        _result.setFinishedCourses(_tmpFinishedCourses);
                        final String _tmpBannerUrl;
                        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                        _result.setBannerUrl(_tmpBannerUrl);
                        final String _tmpCardBannerUrl;
                        _tmpCardBannerUrl = _cursor.getString(_cursorIndexOfCardBannerUrl);
                        _result.setCardBannerUrl(_tmpCardBannerUrl);
                        final String _tmpCalList;
                        _tmpCalList = _cursor.getString(_cursorIndexOfCalList);
                        _result.setCalList(_tmpCalList);
                        final String _tmpTimeList;
                        _tmpTimeList = _cursor.getString(_cursorIndexOfTimeList);
                        _result.setTimeList(_tmpTimeList);
                        final int _tmpDaysNum;
                        _tmpDaysNum = _cursor.getInt(_cursorIndexOfDaysNum);
                        _result.setDaysNum(_tmpDaysNum);
                        final int _tmpCampType;
                        _tmpCampType = _cursor.getInt(_cursorIndexOfCampType);
                        _result.setCampType(_tmpCampType);
                        final String _tmpLongIntroduction;
                        _tmpLongIntroduction = _cursor.getString(_cursorIndexOfLongIntroduction);
                        _result.setLongIntroduction(_tmpLongIntroduction);
                        final String _tmpModuleName;
                        _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
                        _result.setModuleName(_tmpModuleName);
                        final String _tmpHashString;
                        _tmpHashString = _cursor.getString(_cursorIndexOfHashString);
                        _result.setHashString(_tmpHashString);
                        final String _tmpNewHashString;
                        _tmpNewHashString = _cursor.getString(_cursorIndexOfNewHashString);
                        _result.setNewHashString(_tmpNewHashString);
                        final String _tmpResourcePackageUrl;
                        _tmpResourcePackageUrl = _cursor.getString(_cursorIndexOfResourcePackageUrl);
                        _result.setResourcePackageUrl(_tmpResourcePackageUrl);
                        final int _tmpResourcePackageSize;
                        _tmpResourcePackageSize = _cursor.getInt(_cursorIndexOfResourcePackageSize);
                        _result.setResourcePackageSize(_tmpResourcePackageSize);
                        final String _tmpLevel;
                        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                        _result.setLevel(_tmpLevel);
                        final int _tmpOrder;
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        _result.setOrder(_tmpOrder);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _result.setName(_tmpName);
                        final float _tmpTotalTime;
                        _tmpTotalTime = _cursor.getFloat(_cursorIndexOfTotalTime);
                        _result.setTotalTime(_tmpTotalTime);
                        final int _tmpCalorie;
                        _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
                        _result.setCalorie(_tmpCalorie);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed after every compute, while the statement is kept for
                    // the next one.
                    _cursor.close();
                }
            }

            // Releases the shared statement only when this LiveData object is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Loads every course in ascending order value, synchronously, into a new list; an empty table
     * gives an empty list.
     */
    @Override
    public List<Course> getAllCourses() {
        final String _sql = "SELECT * FROM course ORDER BY `order` ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfShortIntroduction = _cursor.getColumnIndexOrThrow("short_introduction");
            final int _cursorIndexOfEquipment = _cursor.getColumnIndexOrThrow("equipment");
            final int _cursorIndexOfAddToMyWorkoutTime = _cursor.getColumnIndexOrThrow("add_to_my_workout_time");
            final int _cursorIndexOfLastTrainTime = _cursor.getColumnIndexOrThrow("last_train_time");
            final int _cursorIndexOfPayState = _cursor.getColumnIndexOrThrow("is_pay");
            final int _cursorIndexOfIsRecommend = _cursor.getColumnIndexOrThrow("is_recommend");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            // The banner URL comes from the banner column, matching what the course insertion
            // writes.
            final int _cursorIndexOfBannerUrl = _cursor.getColumnIndexOrThrow("banner");
            final int _cursorIndexOfLongIntroduction = _cursor.getColumnIndexOrThrow("long_introduction");
            final int _cursorIndexOfFinishCount = _cursor.getColumnIndexOrThrow("finish_count");
            final int _cursorIndexOfTrainDuration = _cursor.getColumnIndexOrThrow("train_duration");
            final int _cursorIndexOfModuleName = _cursor.getColumnIndexOrThrow("module_name");
            final int _cursorIndexOfHashString = _cursor.getColumnIndexOrThrow("hash");
            final int _cursorIndexOfNewHashString = _cursor.getColumnIndexOrThrow("new_hash");
            final int _cursorIndexOfResourcePackageUrl = _cursor.getColumnIndexOrThrow("resource_package_url");
            final int _cursorIndexOfResourcePackageSize = _cursor.getColumnIndexOrThrow("resource_package_size");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level_string");
            final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = _cursor.getColumnIndexOrThrow("kcal");
            // Pre-sized from the row count, like the camp readers.
            final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Course _item;
                _item = new Course();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpShortIntroduction;
                _tmpShortIntroduction = _cursor.getString(_cursorIndexOfShortIntroduction);
                _item.setShortIntroduction(_tmpShortIntroduction);
                final String _tmpEquipment;
                _tmpEquipment = _cursor.getString(_cursorIndexOfEquipment);
                _item.setEquipment(_tmpEquipment);
                final long _tmpAddToMyWorkoutTime;
                _tmpAddToMyWorkoutTime = _cursor.getLong(_cursorIndexOfAddToMyWorkoutTime);
                _item.setAddToMyWorkoutTime(_tmpAddToMyWorkoutTime);
                final long _tmpLastTrainTime;
                _tmpLastTrainTime = _cursor.getLong(_cursorIndexOfLastTrainTime);
                _item.setLastTrainTime(_tmpLastTrainTime);
                final int _tmpPayState;
                _tmpPayState = _cursor.getInt(_cursorIndexOfPayState);
                _item.setPayState(_tmpPayState);
                final int _tmpIsRecommend;
                _tmpIsRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
                _item.setIsRecommend(_tmpIsRecommend);
                final String _tmpParentId;
                // parent_id is read back as nullable text; getCourseListByKey filters on it, and
                // deleteCourse needs it to find the row again.
                _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                _item.setParentId(_tmpParentId);
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                _item.setBannerUrl(_tmpBannerUrl);
                final String _tmpLongIntroduction;
                _tmpLongIntroduction = _cursor.getString(_cursorIndexOfLongIntroduction);
                _item.setLongIntroduction(_tmpLongIntroduction);
                final int _tmpFinishCount;
                _tmpFinishCount = _cursor.getInt(_cursorIndexOfFinishCount);
                _item.setFinishCount(_tmpFinishCount);
                final String _tmpTrainDuration;
                // train_duration comes back as a String, null when a null was bound, matching the
                // write side.
                _tmpTrainDuration = _cursor.getString(_cursorIndexOfTrainDuration);
                _item.setTrainDuration(_tmpTrainDuration);
                final String _tmpModuleName;
                _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
                _item.setModuleName(_tmpModuleName);
                final String _tmpHashString;
                _tmpHashString = _cursor.getString(_cursorIndexOfHashString);
                _item.setHashString(_tmpHashString);
                final String _tmpNewHashString;
                _tmpNewHashString = _cursor.getString(_cursorIndexOfNewHashString);
                _item.setNewHashString(_tmpNewHashString);
                final String _tmpResourcePackageUrl;
                _tmpResourcePackageUrl = _cursor.getString(_cursorIndexOfResourcePackageUrl);
                _item.setResourcePackageUrl(_tmpResourcePackageUrl);
                final int _tmpResourcePackageSize;
                _tmpResourcePackageSize = _cursor.getInt(_cursorIndexOfResourcePackageSize);
                _item.setResourcePackageSize(_tmpResourcePackageSize);
                final String _tmpLevel;
                _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item.setOrder(_tmpOrder);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final float _tmpTotalTime;
                _tmpTotalTime = _cursor.getFloat(_cursorIndexOfTotalTime);
                _item.setTotalTime(_tmpTotalTime);
                final int _tmpCalorie;
                _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
                _item.setCalorie(_tmpCalorie);
                _result.add(_item);
            }
            // The list is complete before the cursor is closed in the finally block.
            return _result;
        } finally {
            // The cursor closes and the statement returns to the pool on every exit, including
            // exceptions from the mapping above.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns courses whose module_name equals key, ascending by order. A null key matches nothing
     * and yields an empty list.
     */
    @Override
    public List<Course> getCoursesByKey(String key) {
        final String _sql = "SELECT * FROM course WHERE module_name = ? ORDER BY `order` ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfShortIntroduction = _cursor.getColumnIndexOrThrow("short_introduction");
            final int _cursorIndexOfEquipment = _cursor.getColumnIndexOrThrow("equipment");
            final int _cursorIndexOfAddToMyWorkoutTime = _cursor.getColumnIndexOrThrow("add_to_my_workout_time");
            final int _cursorIndexOfLastTrainTime = _cursor.getColumnIndexOrThrow("last_train_time");
            final int _cursorIndexOfPayState = _cursor.getColumnIndexOrThrow("is_pay");
            final int _cursorIndexOfIsRecommend = _cursor.getColumnIndexOrThrow("is_recommend");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfBannerUrl = _cursor.getColumnIndexOrThrow("banner");
            final int _cursorIndexOfLongIntroduction = _cursor.getColumnIndexOrThrow("long_introduction");
            final int _cursorIndexOfFinishCount = _cursor.getColumnIndexOrThrow("finish_count");
            final int _cursorIndexOfTrainDuration = _cursor.getColumnIndexOrThrow("train_duration");
            final int _cursorIndexOfModuleName = _cursor.getColumnIndexOrThrow("module_name");
            final int _cursorIndexOfHashString = _cursor.getColumnIndexOrThrow("hash");
            final int _cursorIndexOfNewHashString = _cursor.getColumnIndexOrThrow("new_hash");
            final int _cursorIndexOfResourcePackageUrl = _cursor.getColumnIndexOrThrow("resource_package_url");
            final int _cursorIndexOfResourcePackageSize = _cursor.getColumnIndexOrThrow("resource_package_size");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level_string");
            final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = _cursor.getColumnIndexOrThrow("kcal");
            // Capacity equals the number of courses in that module.
            final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Course _item;
                _item = new Course();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpShortIntroduction;
                _tmpShortIntroduction = _cursor.getString(_cursorIndexOfShortIntroduction);
                _item.setShortIntroduction(_tmpShortIntroduction);
                final String _tmpEquipment;
                _tmpEquipment = _cursor.getString(_cursorIndexOfEquipment);
                _item.setEquipment(_tmpEquipment);
                final long _tmpAddToMyWorkoutTime;
                _tmpAddToMyWorkoutTime = _cursor.getLong(_cursorIndexOfAddToMyWorkoutTime);
                _item.setAddToMyWorkoutTime(_tmpAddToMyWorkoutTime);
                final long _tmpLastTrainTime;
                _tmpLastTrainTime = _cursor.getLong(_cursorIndexOfLastTrainTime);
                _item.setLastTrainTime(_tmpLastTrainTime);
                final int _tmpPayState;
                _tmpPayState = _cursor.getInt(_cursorIndexOfPayState);
                _item.setPayState(_tmpPayState);
                final int _tmpIsRecommend;
                _tmpIsRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
                _item.setIsRecommend(_tmpIsRecommend);
                final String _tmpParentId;
                _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                _item.setParentId(_tmpParentId);
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                _item.setBannerUrl(_tmpBannerUrl);
                final String _tmpLongIntroduction;
                _tmpLongIntroduction = _cursor.getString(_cursorIndexOfLongIntroduction);
                _item.setLongIntroduction(_tmpLongIntroduction);
                final int _tmpFinishCount;
                _tmpFinishCount = _cursor.getInt(_cursorIndexOfFinishCount);
                _item.setFinishCount(_tmpFinishCount);
                final String _tmpTrainDuration;
                _tmpTrainDuration = _cursor.getString(_cursorIndexOfTrainDuration);
                _item.setTrainDuration(_tmpTrainDuration);
                final String _tmpModuleName;
                _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
                _item.setModuleName(_tmpModuleName);
                final String _tmpHashString;
                _tmpHashString = _cursor.getString(_cursorIndexOfHashString);
                _item.setHashString(_tmpHashString);
                final String _tmpNewHashString;
                _tmpNewHashString = _cursor.getString(_cursorIndexOfNewHashString);
                _item.setNewHashString(_tmpNewHashString);
                final String _tmpResourcePackageUrl;
                _tmpResourcePackageUrl = _cursor.getString(_cursorIndexOfResourcePackageUrl);
                _item.setResourcePackageUrl(_tmpResourcePackageUrl);
                final int _tmpResourcePackageSize;
                _tmpResourcePackageSize = _cursor.getInt(_cursorIndexOfResourcePackageSize);
                _item.setResourcePackageSize(_tmpResourcePackageSize);
                final String _tmpLevel;
                _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item.setOrder(_tmpOrder);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final float _tmpTotalTime;
                _tmpTotalTime = _cursor.getFloat(_cursorIndexOfTotalTime);
                _item.setTotalTime(_tmpTotalTime);
                final int _tmpCalorie;
                _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
                _item.setCalorie(_tmpCalorie);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns courses whose parent_id equals key, ascending by order. Rows loaded here carry the
     * parent id that courseDeletion needs to delete them later.
     */
    @Override
    public List<Course> getCourseListByKey(String key) {
        // Differs from getCoursesByKey only in the filtered column: parent_id here, module_name
        // there.
        final String _sql = "SELECT * FROM course WHERE parent_id = ? ORDER BY `order` ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfShortIntroduction = _cursor.getColumnIndexOrThrow("short_introduction");
            final int _cursorIndexOfEquipment = _cursor.getColumnIndexOrThrow("equipment");
            final int _cursorIndexOfAddToMyWorkoutTime = _cursor.getColumnIndexOrThrow("add_to_my_workout_time");
            final int _cursorIndexOfLastTrainTime = _cursor.getColumnIndexOrThrow("last_train_time");
            final int _cursorIndexOfPayState = _cursor.getColumnIndexOrThrow("is_pay");
            final int _cursorIndexOfIsRecommend = _cursor.getColumnIndexOrThrow("is_recommend");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfBannerUrl = _cursor.getColumnIndexOrThrow("banner");
            final int _cursorIndexOfLongIntroduction = _cursor.getColumnIndexOrThrow("long_introduction");
            final int _cursorIndexOfFinishCount = _cursor.getColumnIndexOrThrow("finish_count");
            final int _cursorIndexOfTrainDuration = _cursor.getColumnIndexOrThrow("train_duration");
            final int _cursorIndexOfModuleName = _cursor.getColumnIndexOrThrow("module_name");
            final int _cursorIndexOfHashString = _cursor.getColumnIndexOrThrow("hash");
            final int _cursorIndexOfNewHashString = _cursor.getColumnIndexOrThrow("new_hash");
            final int _cursorIndexOfResourcePackageUrl = _cursor.getColumnIndexOrThrow("resource_package_url");
            final int _cursorIndexOfResourcePackageSize = _cursor.getColumnIndexOrThrow("resource_package_size");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level_string");
            final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = _cursor.getColumnIndexOrThrow("kcal");
            // An unknown or null parent key leaves the cursor empty, so the list is returned with
            // no items.
            final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Course _item;
                _item = new Course();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpShortIntroduction;
                _tmpShortIntroduction = _cursor.getString(_cursorIndexOfShortIntroduction);
                _item.setShortIntroduction(_tmpShortIntroduction);
                final String _tmpEquipment;
                _tmpEquipment = _cursor.getString(_cursorIndexOfEquipment);
                _item.setEquipment(_tmpEquipment);
                final long _tmpAddToMyWorkoutTime;
                _tmpAddToMyWorkoutTime = _cursor.getLong(_cursorIndexOfAddToMyWorkoutTime);
                _item.setAddToMyWorkoutTime(_tmpAddToMyWorkoutTime);
                final long _tmpLastTrainTime;
                _tmpLastTrainTime = _cursor.getLong(_cursorIndexOfLastTrainTime);
                _item.setLastTrainTime(_tmpLastTrainTime);
                final int _tmpPayState;
                _tmpPayState = _cursor.getInt(_cursorIndexOfPayState);
                _item.setPayState(_tmpPayState);
                final int _tmpIsRecommend;
                _tmpIsRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
                _item.setIsRecommend(_tmpIsRecommend);
                final String _tmpParentId;
                _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                _item.setParentId(_tmpParentId);
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                _item.setBannerUrl(_tmpBannerUrl);
                final String _tmpLongIntroduction;
                _tmpLongIntroduction = _cursor.getString(_cursorIndexOfLongIntroduction);
                _item.setLongIntroduction(_tmpLongIntroduction);
                final int _tmpFinishCount;
                _tmpFinishCount = _cursor.getInt(_cursorIndexOfFinishCount);
                _item.setFinishCount(_tmpFinishCount);
                final String _tmpTrainDuration;
                _tmpTrainDuration = _cursor.getString(_cursorIndexOfTrainDuration);
                _item.setTrainDuration(_tmpTrainDuration);
                final String _tmpModuleName;
                _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
                _item.setModuleName(_tmpModuleName);
                final String _tmpHashString;
                _tmpHashString = _cursor.getString(_cursorIndexOfHashString);
                _item.setHashString(_tmpHashString);
                final String _tmpNewHashString;
                _tmpNewHashString = _cursor.getString(_cursorIndexOfNewHashString);
                _item.setNewHashString(_tmpNewHashString);
                final String _tmpResourcePackageUrl;
                _tmpResourcePackageUrl = _cursor.getString(_cursorIndexOfResourcePackageUrl);
                _item.setResourcePackageUrl(_tmpResourcePackageUrl);
                final int _tmpResourcePackageSize;
                _tmpResourcePackageSize = _cursor.getInt(_cursorIndexOfResourcePackageSize);
                _item.setResourcePackageSize(_tmpResourcePackageSize);
                final String _tmpLevel;
                _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item.setOrder(_tmpOrder);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final float _tmpTotalTime;
                _tmpTotalTime = _cursor.getFloat(_cursorIndexOfTotalTime);
                _item.setTotalTime(_tmpTotalTime);
                final int _tmpCalorie;
                _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
                _item.setCalorie(_tmpCalorie);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData of all days whose training_camp_id equals key, sorted by order and
     * re-queried after any write to training_day. An unknown or null key gives an empty list, not
     * null.
     */
    @Override
    public LiveData<List<TrainingDay>> observeTrainingDaysByKey(String key) {
        final String _sql = "SELECT * FROM training_day WHERE training_camp_id = ? ORDER BY `order` ASC";
        // One bound argument is kept for the LiveData's lifetime and reused on each recompute.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        return new ComputableLiveData<List<TrainingDay>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<TrainingDay> compute() {
                if (observer == null) {
                    // Watches training_day only, so a write that changes a camp row but no day row
                    // does not refresh this list.
                    observer = new InvalidationTracker.Observer("training_day") {
                        @Override
                        public void onInvalidated(Set<String> observedTableNames) {
                            invalidate();
                        }
                    };
                    // Weak registration, with the observer kept reachable through the field above.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // Each recompute builds a new list, so observers receive fresh objects rather than
                // updates to earlier ones.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTrainingCampId = _cursor.getColumnIndexOrThrow("training_camp_id");
                    final int _cursorIndexOfDayNum = _cursor.getColumnIndexOrThrow("day_num");
                    final int _cursorIndexOfIsFinished = _cursor.getColumnIndexOrThrow("is_finished");
                    final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("total_time");
                    final int _cursorIndexOfCalorie = _cursor.getColumnIndexOrThrow("kcal");
                    final List<TrainingDay> _result = new ArrayList<TrainingDay>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TrainingDay _item;
                        _item = new TrainingDay();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpTrainingCampId;
                        _tmpTrainingCampId = _cursor.getString(_cursorIndexOfTrainingCampId);
                        _item.setTrainingCampId(_tmpTrainingCampId);
                        final int _tmpDayNum;
                        _tmpDayNum = _cursor.getInt(_cursorIndexOfDayNum);
                        _item.setDayNum(_tmpDayNum);
                        final boolean _tmpIsFinished;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsFinished);
                        // is_finished is decoded with a non-zero test, reversing the 1/0 written
                        // by trainingDayInsertion.
                        _tmpIsFinished = _tmp != 0;
                        _item.setFinished(_tmpIsFinished);
                        final int _tmpOrder;
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        _item.setOrder(_tmpOrder);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final float _tmpTotalTime;
                        _tmpTotalTime = _cursor.getFloat(_cursorIndexOfTotalTime);
                        _item.setTotalTime(_tmpTotalTime);
                        final int _tmpCalorie;
                        _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
                        _item.setCalorie(_tmpCalorie);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the statement that every recompute shared, once the LiveData is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * One-shot form of observeTrainingDaysByKey with the same SQL. It returns the current days
     * directly and frees the statement before returning.
     */
    @Override
    public List<TrainingDay> getTrainingDaysByKey(String key) {
        final String _sql = "SELECT * FROM training_day WHERE training_camp_id = ? ORDER BY `order` ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null key binds NULL and yields an empty list, as in the other keyed reads.
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTrainingCampId = _cursor.getColumnIndexOrThrow("training_camp_id");
            final int _cursorIndexOfDayNum = _cursor.getColumnIndexOrThrow("day_num");
            final int _cursorIndexOfIsFinished = _cursor.getColumnIndexOrThrow("is_finished");
            final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = _cursor.getColumnIndexOrThrow("kcal");
            final List<TrainingDay> _result = new ArrayList<TrainingDay>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TrainingDay _item;
                _item = new TrainingDay();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpTrainingCampId;
                _tmpTrainingCampId = _cursor.getString(_cursorIndexOfTrainingCampId);
                _item.setTrainingCampId(_tmpTrainingCampId);
                final int _tmpDayNum;
                _tmpDayNum = _cursor.getInt(_cursorIndexOfDayNum);
                _item.setDayNum(_tmpDayNum);
                final boolean _tmpIsFinished;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFinished);
                _tmpIsFinished = _tmp != 0;
                _item.setFinished(_tmpIsFinished);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item.setOrder(_tmpOrder);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final float _tmpTotalTime;
                _tmpTotalTime = _cursor.getFloat(_cursorIndexOfTotalTime);
                _item.setTotalTime(_tmpTotalTime);
                final int _tmpCalorie;
                _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
                _item.setCalorie(_tmpCalorie);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData of actions whose parent_id equals key, ascending by order, recomputed after
     * any write to the action table.
     */
    @Override
    public LiveData<List<Action>> observeActionsByKey(String key) {
        // action is back-quoted here and in the insert and delete statements because ACTION is an
        // SQLite keyword.
        final String _sql = "SELECT * FROM `action` WHERE parent_id = ? ORDER BY `order` ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        return new ComputableLiveData<List<Action>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Action> compute() {
                if (observer == null) {
                    // Subscribes to the action table, so a refresh follows any write there,
                    // whatever its parent.
                    observer = new InvalidationTracker.Observer("action") {
                        @Override
                        public void onInvalidated(Set<String> observedTableNames) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
                    // course_id is loaded along with parent_id, but the filter uses parent_id
                    // only.
                    final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("course_id");
                    final int _cursorIndexOfPrepareTime = _cursor.getColumnIndexOrThrow("prepare_time");
                    final int _cursorIndexOfYoutubeUrl = _cursor.getColumnIndexOrThrow("youtube_url");
                    final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("video_url");
                    final int _cursorIndexOfPreviewUrl = _cursor.getColumnIndexOrThrow("preview_url");
                    final int _cursorIndexOfIsSymmetry = _cursor.getColumnIndexOrThrow("is_symmetry");
                    final int _cursorIndexOfActionType = _cursor.getColumnIndexOrThrow("action_type");
                    final int _cursorIndexOfSpeechPoint = _cursor.getColumnIndexOrThrow("speech_point");
                    final int _cursorIndexOfIntroduction = _cursor.getColumnIndexOrThrow("introduction");
                    final int _cursorIndexOfSpeechWords = _cursor.getColumnIndexOrThrow("speech_words");
                    final int _cursorIndexOfPerTime = _cursor.getColumnIndexOrThrow("per_time");
                    final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("total_time");
                    final int _cursorIndexOfCalorie = _cursor.getColumnIndexOrThrow("kcal");
                    final List<Action> _result = new ArrayList<Action>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Action _item;
                        _item = new Action();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpParentId;
                        _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                        _item.setParentId(_tmpParentId);
                        final String _tmpCourseId;
                        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                        _item.setCourseId(_tmpCourseId);
                        final int _tmpPrepareTime;
                        _tmpPrepareTime = _cursor.getInt(_cursorIndexOfPrepareTime);
                        _item.setPrepareTime(_tmpPrepareTime);
                        final String _tmpYoutubeUrl;
                        _tmpYoutubeUrl = _cursor.getString(_cursorIndexOfYoutubeUrl);
                        _item.setYoutubeUrl(_tmpYoutubeUrl);
                        final String _tmpVideoUrl;
                        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                        _item.setVideoUrl(_tmpVideoUrl);
                        final String _tmpPreviewUrl;
                        _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
                        _item.setPreviewUrl(_tmpPreviewUrl);
                        final int _tmpIsSymmetry;
                        // is_symmetry is read as a raw int and not decoded to a boolean.
                        _tmpIsSymmetry = _cursor.getInt(_cursorIndexOfIsSymmetry);
                        _item.setIsSymmetry(_tmpIsSymmetry);
                        final int _tmpActionType;
                        _tmpActionType = _cursor.getInt(_cursorIndexOfActionType);
                        _item.setActionType(_tmpActionType);
                        final String _tmpSpeechPoint;
                        _tmpSpeechPoint = _cursor.getString(_cursorIndexOfSpeechPoint);
                        _item.setSpeechPoint(_tmpSpeechPoint);
                        final String _tmpIntroduction;
                        _tmpIntroduction = _cursor.getString(_cursorIndexOfIntroduction);
                        _item.setIntroduction(_tmpIntroduction);
                        final String _tmpSpeechWords;
                        _tmpSpeechWords = _cursor.getString(_cursorIndexOfSpeechWords);
                        _item.setSpeechWords(_tmpSpeechWords);
                        final float _tmpPerTime;
                        // per_time is read as a float, matching the double it was bound as.
                        _tmpPerTime = _cursor.getFloat(_cursorIndexOfPerTime);
                        _item.setPerTime(_tmpPerTime);
                        final int _tmpOrder;
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        _item.setOrder(_tmpOrder);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final float _tmpTotalTime;
                        _tmpTotalTime = _cursor.getFloat(_cursorIndexOfTotalTime);
                        _item.setTotalTime(_tmpTotalTime);
                        final int _tmpCalorie;
                        _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
                        _item.setCalorie(_tmpCalorie);
                        _result.add(_item);
                    }
                    // An empty list is posted when no action has this parent id.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement is held for every recompute and is returned to the pool only here.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Synchronous form of observeActionsByKey, with the same query and mapping; the statement is
     * released before the method returns.
     */
    @Override
    public List<Action> getActionsByKey(String key) {
        final String _sql = "SELECT * FROM `action` WHERE parent_id = ? ORDER BY `order` ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        // Runs on the calling thread, unlike the LiveData form, which computes on a background
        // executor.
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("course_id");
            final int _cursorIndexOfPrepareTime = _cursor.getColumnIndexOrThrow("prepare_time");
            final int _cursorIndexOfYoutubeUrl = _cursor.getColumnIndexOrThrow("youtube_url");
            final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("video_url");
            final int _cursorIndexOfPreviewUrl = _cursor.getColumnIndexOrThrow("preview_url");
            final int _cursorIndexOfIsSymmetry = _cursor.getColumnIndexOrThrow("is_symmetry");
            final int _cursorIndexOfActionType = _cursor.getColumnIndexOrThrow("action_type");
            final int _cursorIndexOfSpeechPoint = _cursor.getColumnIndexOrThrow("speech_point");
            final int _cursorIndexOfIntroduction = _cursor.getColumnIndexOrThrow("introduction");
            final int _cursorIndexOfSpeechWords = _cursor.getColumnIndexOrThrow("speech_words");
            final int _cursorIndexOfPerTime = _cursor.getColumnIndexOrThrow("per_time");
            final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = _cursor.getColumnIndexOrThrow("kcal");
            final List<Action> _result = new ArrayList<Action>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Action _item;
                _item = new Action();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpParentId;
                _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                _item.setParentId(_tmpParentId);
                final String _tmpCourseId;
                _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                _item.setCourseId(_tmpCourseId);
                final int _tmpPrepareTime;
                _tmpPrepareTime = _cursor.getInt(_cursorIndexOfPrepareTime);
                _item.setPrepareTime(_tmpPrepareTime);
                final String _tmpYoutubeUrl;
                _tmpYoutubeUrl = _cursor.getString(_cursorIndexOfYoutubeUrl);
                _item.setYoutubeUrl(_tmpYoutubeUrl);
                final String _tmpVideoUrl;
                _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                _item.setVideoUrl(_tmpVideoUrl);
                final String _tmpPreviewUrl;
                _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
                _item.setPreviewUrl(_tmpPreviewUrl);
                final int _tmpIsSymmetry;
                _tmpIsSymmetry = _cursor.getInt(_cursorIndexOfIsSymmetry);
                _item.setIsSymmetry(_tmpIsSymmetry);
                final int _tmpActionType;
                _tmpActionType = _cursor.getInt(_cursorIndexOfActionType);
                _item.setActionType(_tmpActionType);
                final String _tmpSpeechPoint;
                _tmpSpeechPoint = _cursor.getString(_cursorIndexOfSpeechPoint);
                _item.setSpeechPoint(_tmpSpeechPoint);
                final String _tmpIntroduction;
                _tmpIntroduction = _cursor.getString(_cursorIndexOfIntroduction);
                _item.setIntroduction(_tmpIntroduction);
                final String _tmpSpeechWords;
                _tmpSpeechWords = _cursor.getString(_cursorIndexOfSpeechWords);
                _item.setSpeechWords(_tmpSpeechWords);
                final float _tmpPerTime;
                _tmpPerTime = _cursor.getFloat(_cursorIndexOfPerTime);
                _item.setPerTime(_tmpPerTime);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item.setOrder(_tmpOrder);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final float _tmpTotalTime;
                _tmpTotalTime = _cursor.getFloat(_cursorIndexOfTotalTime);
                _item.setTotalTime(_tmpTotalTime);
                final int _tmpCalorie;
                _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
                _item.setCalorie(_tmpCalorie);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads every main list module sorted by order. Only the name and order columns are mapped.
     */
    @Override
    public List<MainListModule> getAllMainListModules() {
        final String _sql = "SELECT * FROM main_list_module ORDER BY `order` ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            // Sized from the row count; an empty table yields an empty list.
            final List<MainListModule> _result = new ArrayList<MainListModule>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MainListModule _item;
                _item = new MainListModule();
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item.setOrder(_tmpOrder);
                _result.add(_item);
            }
            // Each item holds copied values, so the list outlives the cursor.
            return _result;
        } finally {
            // The cursor is closed and the statement released on every exit path.
            _cursor.close();
            _statement.release();
        }
    }
}
