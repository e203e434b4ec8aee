/*
 * Defines the SQLite schema for workout, recipe, reminder and A/B-test data as fourteen tables and
 * implements AppDatabase on top of Room's RoomOpenHelper. createOpenHelper wires in a delegate
 * whose callbacks create, drop and verify those tables, then asks the configured factory for the
 * real helper. On each open the delegate stores the connection and starts invalidation tracking.
 * createInvalidationTracker and clearAllTables act on the same fourteen table names, so a table
 * that is added or renamed must change in every one of these lists. The seven DAO getters each
 * build one implementation lazily, pass this database in, and cache it in a volatile field.
 */
package com.calnozo.fit.db;

import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import com.calnozo.fit.db.dao.NextReminderDao;
import com.calnozo.fit.db.dao.RecipeDao;
import com.calnozo.fit.db.dao.ReminderDao;
import com.calnozo.fit.db.dao.ReminderDaoImpl;
import com.calnozo.fit.db.dao.TrainingPlanDao;
import com.calnozo.fit.db.dao.TrainingDaoImpl;
import com.calnozo.fit.db.dao.TrainingDataRecordDao;
import com.calnozo.fit.db.dao.TrainingDataRecordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete subclass behind AppDatabase. The base class supplies mCallbacks, mDatabase, the
 * transaction methods and getOpenHelper, which the code below reaches through plain names or
 * super.
 */
public class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts null and is assigned at most once, inside the synchronized block of
     * its getter. volatile lets the unlocked first read in a getter see a fully built object
     * published by another thread. Without it, a thread could skip the lock and see a
     * half-initialised DAO.
     */
    private volatile com.calnozo.fit.db.dao.AbTestDao abTestDao;

    private volatile TrainingPlanDao trainingPlanDao;

    private volatile ReminderDao reminderDao;

    private volatile RecipeDao recipeDao;

    private volatile com.calnozo.fit.db.dao.DeletedWorkoutDao deletedWorkoutDao;

    private volatile TrainingDataRecordDao trainingDataRecordDao;

    private volatile NextReminderDao nextReminderDao;

    /**
     * Room calls this while building the database, passing config with the context, file name,
     * callbacks and helper factory. The delegate methods defined inside are not run here. They are
     * callbacks that RoomOpenHelper invokes later, when the returned helper opens the file.
     */
    @java.lang.Override
    protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration config) {
        // Delegate(9) sets the schema version this code expects, and RoomOpenHelper hands it to
        // the SQLite callback. A file stored at a lower version therefore goes through the
        // configured migrations and then validateMigration. The identity string passed as the last
        // argument of this constructor must equal the one that createAllTables writes into
        // room_master_table. Room compares the stored value with it when the database opens and
        // throws IllegalStateException on a mismatch.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
            // Runs on a brand-new file, and again after dropAllTables when a destructive fallback
            // replaces the schema. Every statement uses IF NOT EXISTS, so a table that already
            // exists is skipped rather than causing a failure. A skipped table keeps its existing
            // columns, which is why validateMigration exists to catch drift.
            @java.lang.Override
            public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // product_id is the only key, so there is at most one stored response per product
                // id. response is nullable TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `abtest_server_db` (`product_id` INTEGER NOT NULL, `response` TEXT, PRIMARY KEY(`product_id`))");
                // 28 columns, keyed by id alone, so each camp id has one row. The backquotes let
                // names such as order, an SQL keyword, be used as column names. Every later table
                // with an order column relies on the same quoting.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `training_camp` (`id` TEXT NOT NULL, `short_introduction` TEXT, `equipment` TEXT, `add_to_my_workout_time` INTEGER NOT NULL, `last_train_time` INTEGER NOT NULL, `is_pay` INTEGER NOT NULL, `is_recommend` INTEGER NOT NULL, `day_count` INTEGER NOT NULL, `started` INTEGER NOT NULL, `finished_days` INTEGER NOT NULL, `finished_courses` INTEGER NOT NULL, `banner_url` TEXT, `card_banner_url` TEXT, `cal_list` TEXT, `time_list` TEXT, `days_num` INTEGER NOT NULL, `camp_type` INTEGER NOT NULL, `long_introduction` TEXT, `module_name` TEXT, `hash` TEXT, `new_hash` TEXT, `resource_package_url` TEXT, `resource_package_size` INTEGER NOT NULL, `level_string` TEXT, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Composite key (id, training_camp_id): the same day id may appear once under each
                // camp. For example, id "d1" can exist with training_camp_id "a" and again with
                // "b", but not twice under "a". No foreign key links training_camp_id to
                // training_camp, so the database itself does not remove these rows when a camp row
                // is deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `training_day` (`id` TEXT NOT NULL, `training_camp_id` TEXT NOT NULL, `day_num` INTEGER NOT NULL, `is_finished` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `training_camp_id`))");
                // Keyed by (id, parent_id), so one course id can be stored under several parents.
                // Many columns repeat those of training_camp under the same names. A change to one
                // table's column list does not carry over to the other, and both must also be
                // updated in validateMigration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course` (`id` TEXT NOT NULL, `short_introduction` TEXT, `equipment` TEXT, `add_to_my_workout_time` INTEGER NOT NULL, `last_train_time` INTEGER NOT NULL, `is_pay` INTEGER NOT NULL, `is_recommend` INTEGER NOT NULL, `parent_id` TEXT NOT NULL, `version` INTEGER NOT NULL, `banner` TEXT, `long_introduction` TEXT, `finish_count` INTEGER NOT NULL, `train_duration` TEXT, `module_name` TEXT, `hash` TEXT, `new_hash` TEXT, `resource_package_url` TEXT, `resource_package_size` INTEGER NOT NULL, `level_string` TEXT, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `parent_id`))");
                // Key (id, parent_id, order): the same action id can repeat inside one parent at
                // different positions. Rows ("a1","c1",0) and ("a1","c1",2) can coexist, while
                // inserting ("a1","c1",0) again collides with the first. course_id is nullable and
                // is not part of the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `action` (`id` TEXT NOT NULL, `parent_id` TEXT NOT NULL, `course_id` TEXT, `prepare_time` INTEGER NOT NULL, `youtube_url` TEXT, `video_url` TEXT, `preview_url` TEXT, `is_symmetry` INTEGER NOT NULL, `action_type` INTEGER NOT NULL, `speech_point` TEXT, `introduction` TEXT, `speech_words` TEXT, `per_time` REAL NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `parent_id`, `order`))");
                // reminder.id is INTEGER, unlike the TEXT ids of the workout tables and of
                // next_reminder. repeat and time are NOT NULL integers, and the table declares no
                // range checks on them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `reminder` (`create_time` INTEGER NOT NULL, `id` INTEGER NOT NULL, `enable` INTEGER NOT NULL, `time` INTEGER NOT NULL, `repeat` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // One row per module name, carrying its position. Because name is the key, saving
                // the same name twice hits the primary key instead of adding a second row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `main_list_module` (`name` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`name`))");
                // recipe is keyed by its TEXT code. The nutrition fields and cookingTime are NOT
                // NULL INTEGER, while name, ingredients, directions and previewUrl may be null.
                // The camel-case names here must match the validation below exactly.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recipe` (`code` TEXT NOT NULL, `name` TEXT, `ingredients` TEXT, `directions` TEXT, `previewUrl` TEXT, `calories` INTEGER NOT NULL, `protein` INTEGER NOT NULL, `fat` INTEGER NOT NULL, `carbs` INTEGER NOT NULL, `cookingTime` INTEGER NOT NULL, PRIMARY KEY(`code`))");
                // One plan row per sequenceNum, each with four nullable TEXT slots. An empty slot
                // is stored as NULL rather than rejected.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recipe_plan` (`sequenceNum` INTEGER NOT NULL, `breakfast` TEXT, `lunch` TEXT, `dinner` TEXT, `snack` TEXT, PRIMARY KEY(`sequenceNum`))");
                // Same shape as main_list_module: a TEXT key, here code, plus an order integer.
                // Each code can appear only once.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recipe_list_module` (`code` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`code`))");
                // Both deleted_my_workout tables hold nothing but an id key, so each id is
                // recorded at most once per table. A repeated insert of the same id hits the
                // primary key instead of creating a duplicate row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `deleted_my_workout_course` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `deleted_my_workout_training_camp` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Keyed by record_time, so two records with the same record_time value cannot
                // coexist. kcal is REAL here, while the kcal columns of the workout tables are
                // INTEGER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `training_data_record` (`record_time` INTEGER NOT NULL, `training_time` INTEGER NOT NULL, `kcal` REAL NOT NULL, PRIMARY KEY(`record_time`))");
                // id is TEXT here, while reminder.id is INTEGER. hour, minute and differ_date_cnt
                // are plain NOT NULL integers with no CHECK constraint, so the database accepts
                // any integer value in them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `next_reminder` (`id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `differ_date_cnt` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // room_master_table is Room's own bookkeeping table, not an entity. dropAllTables,
                // createInvalidationTracker and clearAllTables all leave it out.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row with id 42, so re-running createAllTables
                // overwrites the stored string instead of adding a row. This literal must stay
                // identical to the one passed to RoomOpenHelper. Changing one without the other
                // makes every later open fail the identity check.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"967db5f96f73ef24ddf05f882334da99\")");
            }

            // Drops the fourteen entity tables but not room_master_table. createAllTables then
            // recreates them and replaces the master row. IF EXISTS lets this run on a file where
            // some tables were never created. Every row in the dropped tables is lost.
            @java.lang.Override
            public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `abtest_server_db`");
                _db.execSQL("DROP TABLE IF EXISTS `training_camp`");
                _db.execSQL("DROP TABLE IF EXISTS `training_day`");
                _db.execSQL("DROP TABLE IF EXISTS `course`");
                _db.execSQL("DROP TABLE IF EXISTS `action`");
                _db.execSQL("DROP TABLE IF EXISTS `reminder`");
                _db.execSQL("DROP TABLE IF EXISTS `main_list_module`");
                _db.execSQL("DROP TABLE IF EXISTS `recipe`");
                _db.execSQL("DROP TABLE IF EXISTS `recipe_plan`");
                _db.execSQL("DROP TABLE IF EXISTS `recipe_list_module`");
                _db.execSQL("DROP TABLE IF EXISTS `deleted_my_workout_course`");
                _db.execSQL("DROP TABLE IF EXISTS `deleted_my_workout_training_camp`");
                _db.execSQL("DROP TABLE IF EXISTS `training_data_record`");
                _db.execSQL("DROP TABLE IF EXISTS `next_reminder`");
            }

            // Runs only for a newly created file, after createAllTables. It forwards to each
            // callback registered on the database in list order.
            @java.lang.Override
            protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were registered, and the loop is skipped in
                // that case.
                if (mCallbacks != null) {
                    // _size is read once before the loop, so a callback appended to the list
                    // during this pass is not called in it.
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after any creation or migration has finished.
            @java.lang.Override
            public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // The connection is recorded in the base class's mDatabase before the tracker
                // setup and the user callbacks run, so the database already holds it when they are
                // invoked.
                mDatabase = _db;
                // Prepares the invalidation tracker on this connection. It must run on each open,
                // because the tracker watches the tables listed in createInvalidationTracker
                // through this connection.
                internalInitInvalidationTracker(_db);
                // User callbacks run last, after the connection is stored and the tracker is
                // prepared.
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onOpen(_db);
                    }
                }
            }

            // Called after migrations have run on an existing file. For each of the fourteen
            // tables it builds the expected TableInfo from the schema above and reads the actual
            // one from the file. It throws IllegalStateException on the first mismatch, naming the
            // table and printing both descriptions. Tables after the failing one are not checked.
            @java.lang.Override
            protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // The capacity passed in equals the number of columns put into each map: 2 here,
                // 28 for training_camp, 23 for course, 17 for action. Each Column is (name, type,
                // not-null, primary-key position). Position 0 means the column is outside the key,
                // and 1, 2, 3 give its place within a composite key.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsAbtestServerDb = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(2);
                // product_id is INTEGER, NOT NULL and key position 1; response is nullable TEXT
                // outside the key. These flags must agree with the CREATE TABLE statement above.
                // Otherwise a file made by createAllTables would fail this check after its next
                // migration.
                _columnsAbtestServerDb.put("product_id", new android.arch.persistence.room.util.TableInfo.Column("product_id", "INTEGER", true, 1));
                _columnsAbtestServerDb.put("response", new android.arch.persistence.room.util.TableInfo.Column("response", "TEXT", false, 0));
                // No table in this schema declares a foreign key, so every expected set is empty.
                // A file that gained a foreign key through a migration would no longer equal the
                // expected description.
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysAbtestServerDb = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesAbtestServerDb = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoAbtestServerDb = new android.arch.persistence.room.util.TableInfo("abtest_server_db", _columnsAbtestServerDb, _foreignKeysAbtestServerDb, _indicesAbtestServerDb);
                // Describes the table as it really exists in the file. For a table that is missing
                // from the file, the result has no columns and cannot equal the expected
                // description.
                final android.arch.persistence.room.util.TableInfo _existingAbtestServerDb = android.arch.persistence.room.util.TableInfo.read(_db, "abtest_server_db");
                // Columns are matched by name through the map, so their physical order in the file
                // does not matter. Each column's type, not-null flag and key position must still
                // agree, as must the table name.
                if (!_infoAbtestServerDb.equals(_existingAbtestServerDb)) {
                    // The message names both the table and its entity class, and the exception
                    // propagates out of the open call.
                    throw new IllegalStateException("Migration didn't properly handle abtest_server_db(com.calnozo.fit.entity.abtest.ABTestDbBean).\n"
                            + " Expected:\n" + _infoAbtestServerDb + "\n"
                            + " Found:\n" + _existingAbtestServerDb);
                }
                // training_camp: 28 columns, with id alone at key position 1 and every other
                // column at 0.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsTrainingCamp = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(28);
                _columnsTrainingCamp.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
                _columnsTrainingCamp.put("short_introduction", new android.arch.persistence.room.util.TableInfo.Column("short_introduction", "TEXT", false, 0));
                _columnsTrainingCamp.put("equipment", new android.arch.persistence.room.util.TableInfo.Column("equipment", "TEXT", false, 0));
                _columnsTrainingCamp.put("add_to_my_workout_time", new android.arch.persistence.room.util.TableInfo.Column("add_to_my_workout_time", "INTEGER", true, 0));
                _columnsTrainingCamp.put("last_train_time", new android.arch.persistence.room.util.TableInfo.Column("last_train_time", "INTEGER", true, 0));
                _columnsTrainingCamp.put("is_pay", new android.arch.persistence.room.util.TableInfo.Column("is_pay", "INTEGER", true, 0));
                _columnsTrainingCamp.put("is_recommend", new android.arch.persistence.room.util.TableInfo.Column("is_recommend", "INTEGER", true, 0));
                _columnsTrainingCamp.put("day_count", new android.arch.persistence.room.util.TableInfo.Column("day_count", "INTEGER", true, 0));
                _columnsTrainingCamp.put("started", new android.arch.persistence.room.util.TableInfo.Column("started", "INTEGER", true, 0));
                _columnsTrainingCamp.put("finished_days", new android.arch.persistence.room.util.TableInfo.Column("finished_days", "INTEGER", true, 0));
                _columnsTrainingCamp.put("finished_courses", new android.arch.persistence.room.util.TableInfo.Column("finished_courses", "INTEGER", true, 0));
                _columnsTrainingCamp.put("banner_url", new android.arch.persistence.room.util.TableInfo.Column("banner_url", "TEXT", false, 0));
                _columnsTrainingCamp.put("card_banner_url", new android.arch.persistence.room.util.TableInfo.Column("card_banner_url", "TEXT", false, 0));
                _columnsTrainingCamp.put("cal_list", new android.arch.persistence.room.util.TableInfo.Column("cal_list", "TEXT", false, 0));
                _columnsTrainingCamp.put("time_list", new android.arch.persistence.room.util.TableInfo.Column("time_list", "TEXT", false, 0));
                _columnsTrainingCamp.put("days_num", new android.arch.persistence.room.util.TableInfo.Column("days_num", "INTEGER", true, 0));
                _columnsTrainingCamp.put("camp_type", new android.arch.persistence.room.util.TableInfo.Column("camp_type", "INTEGER", true, 0));
                _columnsTrainingCamp.put("long_introduction", new android.arch.persistence.room.util.TableInfo.Column("long_introduction", "TEXT", false, 0));
                _columnsTrainingCamp.put("module_name", new android.arch.persistence.room.util.TableInfo.Column("module_name", "TEXT", false, 0));
                _columnsTrainingCamp.put("hash", new android.arch.persistence.room.util.TableInfo.Column("hash", "TEXT", false, 0));
                _columnsTrainingCamp.put("new_hash", new android.arch.persistence.room.util.TableInfo.Column("new_hash", "TEXT", false, 0));
                _columnsTrainingCamp.put("resource_package_url", new android.arch.persistence.room.util.TableInfo.Column("resource_package_url", "TEXT", false, 0));
                _columnsTrainingCamp.put("resource_package_size", new android.arch.persistence.room.util.TableInfo.Column("resource_package_size", "INTEGER", true, 0));
                _columnsTrainingCamp.put("level_string", new android.arch.persistence.room.util.TableInfo.Column("level_string", "TEXT", false, 0));
                // The column is described under its plain name order. The backquotes in the CREATE
                // statement are only SQL quoting and are not part of the name.
                _columnsTrainingCamp.put("order", new android.arch.persistence.room.util.TableInfo.Column("order", "INTEGER", true, 0));
                _columnsTrainingCamp.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
                _columnsTrainingCamp.put("total_time", new android.arch.persistence.room.util.TableInfo.Column("total_time", "REAL", true, 0));
                _columnsTrainingCamp.put("kcal", new android.arch.persistence.room.util.TableInfo.Column("kcal", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysTrainingCamp = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesTrainingCamp = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoTrainingCamp = new android.arch.persistence.room.util.TableInfo("training_camp", _columnsTrainingCamp, _foreignKeysTrainingCamp, _indicesTrainingCamp);
                final android.arch.persistence.room.util.TableInfo _existingTrainingCamp = android.arch.persistence.room.util.TableInfo.read(_db, "training_camp");
                if (!_infoTrainingCamp.equals(_existingTrainingCamp)) {
                    throw new IllegalStateException("Migration didn't properly handle training_camp(com.calnozo.fit.entity.model.TrainingCamp).\n"
                            + " Expected:\n" + _infoTrainingCamp + "\n"
                            + " Found:\n" + _existingTrainingCamp);
                }
                // training_day has 8 columns and a two-column key.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsTrainingDay = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(8);
                _columnsTrainingDay.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
                // training_camp_id at position 2, after id at 1, mirrors PRIMARY KEY(id,
                // training_camp_id). Swapping the positions would describe a different key and
                // fail against files built by createAllTables.
                _columnsTrainingDay.put("training_camp_id", new android.arch.persistence.room.util.TableInfo.Column("training_camp_id", "TEXT", true, 2));
                _columnsTrainingDay.put("day_num", new android.arch.persistence.room.util.TableInfo.Column("day_num", "INTEGER", true, 0));
                _columnsTrainingDay.put("is_finished", new android.arch.persistence.room.util.TableInfo.Column("is_finished", "INTEGER", true, 0));
                _columnsTrainingDay.put("order", new android.arch.persistence.room.util.TableInfo.Column("order", "INTEGER", true, 0));
                _columnsTrainingDay.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
                _columnsTrainingDay.put("total_time", new android.arch.persistence.room.util.TableInfo.Column("total_time", "REAL", true, 0));
                _columnsTrainingDay.put("kcal", new android.arch.persistence.room.util.TableInfo.Column("kcal", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysTrainingDay = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesTrainingDay = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoTrainingDay = new android.arch.persistence.room.util.TableInfo("training_day", _columnsTrainingDay, _foreignKeysTrainingDay, _indicesTrainingDay);
                final android.arch.persistence.room.util.TableInfo _existingTrainingDay = android.arch.persistence.room.util.TableInfo.read(_db, "training_day");
                if (!_infoTrainingDay.equals(_existingTrainingDay)) {
                    throw new IllegalStateException("Migration didn't properly handle training_day(com.calnozo.fit.entity.model.TrainingDay).\n"
                            + " Expected:\n" + _infoTrainingDay + "\n"
                            + " Found:\n" + _existingTrainingDay);
                }
                // course: 23 columns, keyed by (id, parent_id).
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsCourse = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(23);
                _columnsCourse.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
                _columnsCourse.put("short_introduction", new android.arch.persistence.room.util.TableInfo.Column("short_introduction", "TEXT", false, 0));
                _columnsCourse.put("equipment", new android.arch.persistence.room.util.TableInfo.Column("equipment", "TEXT", false, 0));
                _columnsCourse.put("add_to_my_workout_time", new android.arch.persistence.room.util.TableInfo.Column("add_to_my_workout_time", "INTEGER", true, 0));
                _columnsCourse.put("last_train_time", new android.arch.persistence.room.util.TableInfo.Column("last_train_time", "INTEGER", true, 0));
                _columnsCourse.put("is_pay", new android.arch.persistence.room.util.TableInfo.Column("is_pay", "INTEGER", true, 0));
                _columnsCourse.put("is_recommend", new android.arch.persistence.room.util.TableInfo.Column("is_recommend", "INTEGER", true, 0));
                // parent_id takes key position 2 even though it is the eighth column put into the
                // map. Position, not insertion order, defines the key.
                _columnsCourse.put("parent_id", new android.arch.persistence.room.util.TableInfo.Column("parent_id", "TEXT", true, 2));
                _columnsCourse.put("version", new android.arch.persistence.room.util.TableInfo.Column("version", "INTEGER", true, 0));
                _columnsCourse.put("banner", new android.arch.persistence.room.util.TableInfo.Column("banner", "TEXT", false, 0));
                _columnsCourse.put("long_introduction", new android.arch.persistence.room.util.TableInfo.Column("long_introduction", "TEXT", false, 0));
                _columnsCourse.put("finish_count", new android.arch.persistence.room.util.TableInfo.Column("finish_count", "INTEGER", true, 0));
                _columnsCourse.put("train_duration", new android.arch.persistence.room.util.TableInfo.Column("train_duration", "TEXT", false, 0));
                _columnsCourse.put("module_name", new android.arch.persistence.room.util.TableInfo.Column("module_name", "TEXT", false, 0));
                _columnsCourse.put("hash", new android.arch.persistence.room.util.TableInfo.Column("hash", "TEXT", false, 0));
                _columnsCourse.put("new_hash", new android.arch.persistence.room.util.TableInfo.Column("new_hash", "TEXT", false, 0));
                _columnsCourse.put("resource_package_url", new android.arch.persistence.room.util.TableInfo.Column("resource_package_url", "TEXT", false, 0));
                _columnsCourse.put("resource_package_size", new android.arch.persistence.room.util.TableInfo.Column("resource_package_size", "INTEGER", true, 0));
                _columnsCourse.put("level_string", new android.arch.persistence.room.util.TableInfo.Column("level_string", "TEXT", false, 0));
                _columnsCourse.put("order", new android.arch.persistence.room.util.TableInfo.Column("order", "INTEGER", true, 0));
                _columnsCourse.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
                _columnsCourse.put("total_time", new android.arch.persistence.room.util.TableInfo.Column("total_time", "REAL", true, 0));
                _columnsCourse.put("kcal", new android.arch.persistence.room.util.TableInfo.Column("kcal", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysCourse = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesCourse = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoCourse = new android.arch.persistence.room.util.TableInfo("course", _columnsCourse, _foreignKeysCourse, _indicesCourse);
                final android.arch.persistence.room.util.TableInfo _existingCourse = android.arch.persistence.room.util.TableInfo.read(_db, "course");
                if (!_infoCourse.equals(_existingCourse)) {
                    throw new IllegalStateException("Migration didn't properly handle course(com.calnozo.fit.entity.model.Course).\n"
                            + " Expected:\n" + _infoCourse + "\n"
                            + " Found:\n" + _existingCourse);
                }
                // action: 17 columns with a three-column key.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsAction = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(17);
                _columnsAction.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
                _columnsAction.put("parent_id", new android.arch.persistence.room.util.TableInfo.Column("parent_id", "TEXT", true, 2));
                _columnsAction.put("course_id", new android.arch.persistence.room.util.TableInfo.Column("course_id", "TEXT", false, 0));
                _columnsAction.put("prepare_time", new android.arch.persistence.room.util.TableInfo.Column("prepare_time", "INTEGER", true, 0));
                _columnsAction.put("youtube_url", new android.arch.persistence.room.util.TableInfo.Column("youtube_url", "TEXT", false, 0));
                _columnsAction.put("video_url", new android.arch.persistence.room.util.TableInfo.Column("video_url", "TEXT", false, 0));
                _columnsAction.put("preview_url", new android.arch.persistence.room.util.TableInfo.Column("preview_url", "TEXT", false, 0));
                _columnsAction.put("is_symmetry", new android.arch.persistence.room.util.TableInfo.Column("is_symmetry", "INTEGER", true, 0));
                _columnsAction.put("action_type", new android.arch.persistence.room.util.TableInfo.Column("action_type", "INTEGER", true, 0));
                _columnsAction.put("speech_point", new android.arch.persistence.room.util.TableInfo.Column("speech_point", "TEXT", false, 0));
                _columnsAction.put("introduction", new android.arch.persistence.room.util.TableInfo.Column("introduction", "TEXT", false, 0));
                _columnsAction.put("speech_words", new android.arch.persistence.room.util.TableInfo.Column("speech_words", "TEXT", false, 0));
                _columnsAction.put("per_time", new android.arch.persistence.room.util.TableInfo.Column("per_time", "REAL", true, 0));
                // order is key position 3 here. action is the only table whose key includes order;
                // in training_camp, training_day, course and both list-module tables order sits at
                // position 0.
                _columnsAction.put("order", new android.arch.persistence.room.util.TableInfo.Column("order", "INTEGER", true, 3));
                _columnsAction.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
                _columnsAction.put("total_time", new android.arch.persistence.room.util.TableInfo.Column("total_time", "REAL", true, 0));
                _columnsAction.put("kcal", new android.arch.persistence.room.util.TableInfo.Column("kcal", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysAction = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesAction = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoAction = new android.arch.persistence.room.util.TableInfo("action", _columnsAction, _foreignKeysAction, _indicesAction);
                final android.arch.persistence.room.util.TableInfo _existingAction = android.arch.persistence.room.util.TableInfo.read(_db, "action");
                if (!_infoAction.equals(_existingAction)) {
                    throw new IllegalStateException("Migration didn't properly handle action(com.calnozo.fit.entity.model.Action).\n"
                            + " Expected:\n" + _infoAction + "\n"
                            + " Found:\n" + _existingAction);
                }
                // create_time is put first, but id carries key position 1, matching PRIMARY
                // KEY(id) in the CREATE statement.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsReminder = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(5);
                _columnsReminder.put("create_time", new android.arch.persistence.room.util.TableInfo.Column("create_time", "INTEGER", true, 0));
                _columnsReminder.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                _columnsReminder.put("enable", new android.arch.persistence.room.util.TableInfo.Column("enable", "INTEGER", true, 0));
                _columnsReminder.put("time", new android.arch.persistence.room.util.TableInfo.Column("time", "INTEGER", true, 0));
                _columnsReminder.put("repeat", new android.arch.persistence.room.util.TableInfo.Column("repeat", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysReminder = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesReminder = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoReminder = new android.arch.persistence.room.util.TableInfo("reminder", _columnsReminder, _foreignKeysReminder, _indicesReminder);
                final android.arch.persistence.room.util.TableInfo _existingReminder = android.arch.persistence.room.util.TableInfo.read(_db, "reminder");
                if (!_infoReminder.equals(_existingReminder)) {
                    throw new IllegalStateException("Migration didn't properly handle reminder(com.calnozo.fit.entity.model.Reminder).\n"
                            + " Expected:\n" + _infoReminder + "\n"
                            + " Found:\n" + _existingReminder);
                }
                // name is the key at position 1, and order is a NOT NULL integer outside it.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsMainListModule = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(2);
                _columnsMainListModule.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", true, 1));
                _columnsMainListModule.put("order", new android.arch.persistence.room.util.TableInfo.Column("order", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysMainListModule = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesMainListModule = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoMainListModule = new android.arch.persistence.room.util.TableInfo("main_list_module", _columnsMainListModule, _foreignKeysMainListModule, _indicesMainListModule);
                final android.arch.persistence.room.util.TableInfo _existingMainListModule = android.arch.persistence.room.util.TableInfo.read(_db, "main_list_module");
                if (!_infoMainListModule.equals(_existingMainListModule)) {
                    throw new IllegalStateException("Migration didn't properly handle main_list_module(com.calnozo.fit.entity.model.MainListModule).\n"
                            + " Expected:\n" + _infoMainListModule + "\n"
                            + " Found:\n" + _existingMainListModule);
                }
                // recipe: 10 columns keyed by code. previewUrl and cookingTime are camel-case,
                // unlike the snake_case names of most other tables, and must be spelled exactly as
                // in the CREATE statement.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsRecipe = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(10);
                _columnsRecipe.put("code", new android.arch.persistence.room.util.TableInfo.Column("code", "TEXT", true, 1));
                _columnsRecipe.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
                _columnsRecipe.put("ingredients", new android.arch.persistence.room.util.TableInfo.Column("ingredients", "TEXT", false, 0));
                _columnsRecipe.put("directions", new android.arch.persistence.room.util.TableInfo.Column("directions", "TEXT", false, 0));
                _columnsRecipe.put("previewUrl", new android.arch.persistence.room.util.TableInfo.Column("previewUrl", "TEXT", false, 0));
                _columnsRecipe.put("calories", new android.arch.persistence.room.util.TableInfo.Column("calories", "INTEGER", true, 0));
                _columnsRecipe.put("protein", new android.arch.persistence.room.util.TableInfo.Column("protein", "INTEGER", true, 0));
                _columnsRecipe.put("fat", new android.arch.persistence.room.util.TableInfo.Column("fat", "INTEGER", true, 0));
                _columnsRecipe.put("carbs", new android.arch.persistence.room.util.TableInfo.Column("carbs", "INTEGER", true, 0));
                _columnsRecipe.put("cookingTime", new android.arch.persistence.room.util.TableInfo.Column("cookingTime", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysRecipe = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesRecipe = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoRecipe = new android.arch.persistence.room.util.TableInfo("recipe", _columnsRecipe, _foreignKeysRecipe, _indicesRecipe);
                final android.arch.persistence.room.util.TableInfo _existingRecipe = android.arch.persistence.room.util.TableInfo.read(_db, "recipe");
                if (!_infoRecipe.equals(_existingRecipe)) {
                    throw new IllegalStateException("Migration didn't properly handle recipe(com.calnozo.fit.entity.model.Recipe).\n"
                            + " Expected:\n" + _infoRecipe + "\n"
                            + " Found:\n" + _existingRecipe);
                }
                // sequenceNum is the INTEGER key; the four meal columns are nullable TEXT.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsRecipePlan = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(5);
                _columnsRecipePlan.put("sequenceNum", new android.arch.persistence.room.util.TableInfo.Column("sequenceNum", "INTEGER", true, 1));
                _columnsRecipePlan.put("breakfast", new android.arch.persistence.room.util.TableInfo.Column("breakfast", "TEXT", false, 0));
                _columnsRecipePlan.put("lunch", new android.arch.persistence.room.util.TableInfo.Column("lunch", "TEXT", false, 0));
                _columnsRecipePlan.put("dinner", new android.arch.persistence.room.util.TableInfo.Column("dinner", "TEXT", false, 0));
                _columnsRecipePlan.put("snack", new android.arch.persistence.room.util.TableInfo.Column("snack", "TEXT", false, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysRecipePlan = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesRecipePlan = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoRecipePlan = new android.arch.persistence.room.util.TableInfo("recipe_plan", _columnsRecipePlan, _foreignKeysRecipePlan, _indicesRecipePlan);
                final android.arch.persistence.room.util.TableInfo _existingRecipePlan = android.arch.persistence.room.util.TableInfo.read(_db, "recipe_plan");
                if (!_infoRecipePlan.equals(_existingRecipePlan)) {
                    throw new IllegalStateException("Migration didn't properly handle recipe_plan(com.calnozo.fit.entity.model.RecipePlan).\n"
                            + " Expected:\n" + _infoRecipePlan + "\n"
                            + " Found:\n" + _existingRecipePlan);
                }
                // Same layout as main_list_module, with code in place of name as the TEXT key.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsRecipeListModule = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(2);
                _columnsRecipeListModule.put("code", new android.arch.persistence.room.util.TableInfo.Column("code", "TEXT", true, 1));
                _columnsRecipeListModule.put("order", new android.arch.persistence.room.util.TableInfo.Column("order", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysRecipeListModule = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesRecipeListModule = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoRecipeListModule = new android.arch.persistence.room.util.TableInfo("recipe_list_module", _columnsRecipeListModule, _foreignKeysRecipeListModule, _indicesRecipeListModule);
                final android.arch.persistence.room.util.TableInfo _existingRecipeListModule = android.arch.persistence.room.util.TableInfo.read(_db, "recipe_list_module");
                if (!_infoRecipeListModule.equals(_existingRecipeListModule)) {
                    throw new IllegalStateException("Migration didn't properly handle recipe_list_module(com.calnozo.fit.entity.model.RecipeListModule).\n"
                            + " Expected:\n" + _infoRecipeListModule + "\n"
                            + " Found:\n" + _existingRecipeListModule);
                }
                // A single TEXT id column that is also the whole key.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsDeletedMyWorkoutCourse = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(1);
                _columnsDeletedMyWorkoutCourse.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysDeletedMyWorkoutCourse = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesDeletedMyWorkoutCourse = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoDeletedMyWorkoutCourse = new android.arch.persistence.room.util.TableInfo("deleted_my_workout_course", _columnsDeletedMyWorkoutCourse, _foreignKeysDeletedMyWorkoutCourse, _indicesDeletedMyWorkoutCourse);
                final android.arch.persistence.room.util.TableInfo _existingDeletedMyWorkoutCourse = android.arch.persistence.room.util.TableInfo.read(_db, "deleted_my_workout_course");
                if (!_infoDeletedMyWorkoutCourse.equals(_existingDeletedMyWorkoutCourse)) {
                    throw new IllegalStateException("Migration didn't properly handle deleted_my_workout_course(com.calnozo.fit.entity.model.DeletedMyWorkoutCourse).\n"
                            + " Expected:\n" + _infoDeletedMyWorkoutCourse + "\n"
                            + " Found:\n" + _existingDeletedMyWorkoutCourse);
                }
                // Identical single-column layout to deleted_my_workout_course, checked separately
                // under its own table name.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsDeletedMyWorkoutTrainingCamp = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(1);
                _columnsDeletedMyWorkoutTrainingCamp.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysDeletedMyWorkoutTrainingCamp = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesDeletedMyWorkoutTrainingCamp = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoDeletedMyWorkoutTrainingCamp = new android.arch.persistence.room.util.TableInfo("deleted_my_workout_training_camp", _columnsDeletedMyWorkoutTrainingCamp, _foreignKeysDeletedMyWorkoutTrainingCamp, _indicesDeletedMyWorkoutTrainingCamp);
                final android.arch.persistence.room.util.TableInfo _existingDeletedMyWorkoutTrainingCamp = android.arch.persistence.room.util.TableInfo.read(_db, "deleted_my_workout_training_camp");
                if (!_infoDeletedMyWorkoutTrainingCamp.equals(_existingDeletedMyWorkoutTrainingCamp)) {
                    throw new IllegalStateException("Migration didn't properly handle deleted_my_workout_training_camp(com.calnozo.fit.entity.model.DeletedMyWorkoutTrainingCamp).\n"
                            + " Expected:\n" + _infoDeletedMyWorkoutTrainingCamp + "\n"
                            + " Found:\n" + _existingDeletedMyWorkoutTrainingCamp);
                }
                // Three columns, keyed by record_time.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsTrainingDataRecord = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(3);
                _columnsTrainingDataRecord.put("record_time", new android.arch.persistence.room.util.TableInfo.Column("record_time", "INTEGER", true, 1));
                _columnsTrainingDataRecord.put("training_time", new android.arch.persistence.room.util.TableInfo.Column("training_time", "INTEGER", true, 0));
                // kcal must be described as REAL to match its CREATE statement. Describing it as
                // INTEGER, like the other kcal columns, would fail the comparison.
                _columnsTrainingDataRecord.put("kcal", new android.arch.persistence.room.util.TableInfo.Column("kcal", "REAL", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysTrainingDataRecord = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesTrainingDataRecord = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoTrainingDataRecord = new android.arch.persistence.room.util.TableInfo("training_data_record", _columnsTrainingDataRecord, _foreignKeysTrainingDataRecord, _indicesTrainingDataRecord);
                final android.arch.persistence.room.util.TableInfo _existingTrainingDataRecord = android.arch.persistence.room.util.TableInfo.read(_db, "training_data_record");
                if (!_infoTrainingDataRecord.equals(_existingTrainingDataRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle training_data_record(com.calnozo.fit.entity.model.TrainingDataRecord).\n"
                            + " Expected:\n" + _infoTrainingDataRecord + "\n"
                            + " Found:\n" + _existingTrainingDataRecord);
                }
                // next_reminder: TEXT id at key position 1 and four NOT NULL integers.
                final HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column> _columnsNextReminder = new HashMap<java.lang.String, android.arch.persistence.room.util.TableInfo.Column>(5);
                _columnsNextReminder.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
                _columnsNextReminder.put("create_time", new android.arch.persistence.room.util.TableInfo.Column("create_time", "INTEGER", true, 0));
                _columnsNextReminder.put("differ_date_cnt", new android.arch.persistence.room.util.TableInfo.Column("differ_date_cnt", "INTEGER", true, 0));
                _columnsNextReminder.put("hour", new android.arch.persistence.room.util.TableInfo.Column("hour", "INTEGER", true, 0));
                _columnsNextReminder.put("minute", new android.arch.persistence.room.util.TableInfo.Column("minute", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysNextReminder = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesNextReminder = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoNextReminder = new android.arch.persistence.room.util.TableInfo("next_reminder", _columnsNextReminder, _foreignKeysNextReminder, _indicesNextReminder);
                final android.arch.persistence.room.util.TableInfo _existingNextReminder = android.arch.persistence.room.util.TableInfo.read(_db, "next_reminder");
                if (!_infoNextReminder.equals(_existingNextReminder)) {
                    throw new IllegalStateException("Migration didn't properly handle next_reminder(com.calnozo.fit.entity.model.NextReminder).\n"
                            + " Expected:\n" + _infoNextReminder + "\n"
                            + " Found:\n" + _existingNextReminder);
                }
            }
        }, "967db5f96f73ef24ddf05f882334da99");
        // The Configuration carries the context and file name from config and registers
        // _openHelper as the callback. That routes the SQLite helper's create, upgrade and open
        // events to the delegate above.
        final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openHelper)
                .build();
        // The helper comes from config.sqliteOpenHelperFactory, so the same delegate works with
        // whichever factory the database was built with. The helper is returned to Room as is.
        final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Lists the fourteen entity tables, leaving out room_master_table. Only tables named here can
     * be observed for changes through the tracker.
     */
    @java.lang.Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "abtest_server_db","training_camp","training_day","course","action","reminder","main_list_module","recipe","recipe_plan","recipe_list_module","deleted_my_workout_course","deleted_my_workout_training_camp","training_data_record","next_reminder");
    }

    /**
     * Empties every entity table in one transaction (Room 1.1.1 declares this abstract). Runs off
     * the main thread only; afterwards the file is checkpointed and, outside a transaction,
     * vacuumed.
     */
    @java.lang.Override
    public void clearAllTables() {
        // Throws when called on the main thread unless main-thread queries were allowed on the
        // builder. Fourteen deletes plus VACUUM can take a long time.
        super.assertNotMainThread();
        // Getting the writable database may itself open the file and run the delegate's create or
        // migration callbacks before any delete runs.
        final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All fourteen deletes commit together. If one throws, setTransactionSuccessful is
            // never reached and endTransaction rolls back, so no table is left half-cleared.
            super.beginTransaction();
            // No foreign keys are declared, so the order of these deletes does not affect the
            // result.
            _db.execSQL("DELETE FROM `abtest_server_db`");
            _db.execSQL("DELETE FROM `training_camp`");
            _db.execSQL("DELETE FROM `training_day`");
            _db.execSQL("DELETE FROM `course`");
            _db.execSQL("DELETE FROM `action`");
            _db.execSQL("DELETE FROM `reminder`");
            _db.execSQL("DELETE FROM `main_list_module`");
            _db.execSQL("DELETE FROM `recipe`");
            _db.execSQL("DELETE FROM `recipe_plan`");
            _db.execSQL("DELETE FROM `recipe_list_module`");
            _db.execSQL("DELETE FROM `deleted_my_workout_course`");
            _db.execSQL("DELETE FROM `deleted_my_workout_training_camp`");
            _db.execSQL("DELETE FROM `training_data_record`");
            _db.execSQL("DELETE FROM `next_reminder`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally, so the transaction is closed on both success and
            // failure. The checkpoint and VACUUM below also run after a failed delete.
            super.endTransaction();
            // A full WAL checkpoint copies committed pages from the write-ahead log into the main
            // file. The cursor returned by query is closed at once because only the side effect is
            // needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. When clearAllTables is called within an
            // outer transaction, endTransaction only closes the nested level and inTransaction
            // stays true, so VACUUM is skipped. Otherwise VACUUM rebuilds the file and releases
            // the space the deleted rows used.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * getAbTestDao returns the AbTestDao, built as AbTestDaoImpl and cached in abTestDao. Only one
     * instance exists per database.
     */
    @java.lang.Override
    public com.calnozo.fit.db.dao.AbTestDao getAbTestDao() {
        // First check, without the lock: once the DAO exists, every later call returns it without
        // synchronizing.
        if (abTestDao != null) {
            return abTestDao;
        } else {
            // Locks on this database instance. All seven getters share this lock, so building one
            // DAO briefly blocks a concurrent first call to another getter.
            synchronized(this) {
                // Second check, inside the lock. Two threads that both saw null on the first check
                // queue here; the first one constructs, and the second finds the field already
                // set.
                if(abTestDao == null) {
                    // Constructed with this database as its only argument.
                    abTestDao = new com.calnozo.fit.db.dao.AbTestDaoImpl(this);
                }
                // Returning the field while still holding the lock gives the same object to both
                // racing threads.
                return abTestDao;
            }
        }
    }

    /**
     * getTrainingCampDao returns a TrainingPlanDao, built as TrainingDaoImpl and cached in the
     * field trainingPlanDao. That field must be read and written consistently in all three places.
     */
    @java.lang.Override
    public TrainingPlanDao getTrainingCampDao() {
        // Same double-checked pattern as getAbTestDao, guarding trainingPlanDao. The first
        // unlocked read relies on that field being volatile.
        if (trainingPlanDao != null) {
            return trainingPlanDao;
        } else {
            synchronized(this) {
                // Built only once. Later calls return this same TrainingDaoImpl through the
                // unlocked branch.
                if(trainingPlanDao == null) {
                    trainingPlanDao = new TrainingDaoImpl(this);
                }
                return trainingPlanDao;
            }
        }
    }

    /**
     * getReminderDao returns the ReminderDao, built as ReminderDaoImpl and cached in the field
     * reminderDao.
     */
    @java.lang.Override
    public ReminderDao getReminderDao() {
        // Same lazy pattern. Some implementations are imported and others are written with fully
        // qualified names, which makes no difference at run time.
        if (reminderDao != null) {
            return reminderDao;
        } else {
            synchronized(this) {
                if(reminderDao == null) {
                    reminderDao = new ReminderDaoImpl(this);
                }
                return reminderDao;
            }
        }
    }

    /**
     * getRecipeDao returns the RecipeDao, built as RecipeDaoImpl and cached in the field
     * recipeDao.
     */
    @java.lang.Override
    public RecipeDao getRecipeDao() {
        // Same lazy pattern, guarding recipeDao.
        if (recipeDao != null) {
            return recipeDao;
        } else {
            synchronized(this) {
                if(recipeDao == null) {
                    recipeDao = new com.calnozo.fit.db.dao.RecipeDaoImpl(this);
                }
                return recipeDao;
            }
        }
    }

    /**
     * getDeletedWorkoutDao returns the DeletedWorkoutDao, built as DeletedWorkoutDaoImpl and cached in the
     * field deletedWorkoutDao.
     */
    @java.lang.Override
    public com.calnozo.fit.db.dao.DeletedWorkoutDao getDeletedWorkoutDao() {
        // Same lazy pattern. The field is set only inside the lock, so callers never receive two
        // different DeletedWorkoutDao objects from one database.
        if (deletedWorkoutDao != null) {
            return deletedWorkoutDao;
        } else {
            synchronized(this) {
                if(deletedWorkoutDao == null) {
                    deletedWorkoutDao = new com.calnozo.fit.db.dao.DeletedWorkoutDaoImpl(this);
                }
                return deletedWorkoutDao;
            }
        }
    }

    /**
     * getTrainingDataRecordDao returns the TrainingDataRecordDao, built as TrainingDataRecordDaoImpl and
     * cached in the field trainingDataRecordDao.
     */
    @java.lang.Override
    public TrainingDataRecordDao getTrainingDataRecordDao() {
        // Same lazy pattern, guarding trainingDataRecordDao.
        if (trainingDataRecordDao != null) {
            return trainingDataRecordDao;
        } else {
            synchronized(this) {
                if(trainingDataRecordDao == null) {
                    trainingDataRecordDao = new TrainingDataRecordDaoImpl(this);
                }
                return trainingDataRecordDao;
            }
        }
    }

    /**
     * getNextReminderDao returns the NextReminderDao, built as NextReminderDaoImpl and cached in
     * nextReminderDao.
     */
    @java.lang.Override
    public NextReminderDao getNextReminderDao() {
        // Last of the seven getters. It follows the same check, lock, recheck sequence as the
        // others.
        if (nextReminderDao != null) {
            return nextReminderDao;
        } else {
            synchronized(this) {
                if(nextReminderDao == null) {
                    nextReminderDao = new com.calnozo.fit.db.dao.NextReminderDaoImpl(this);
                }
                return nextReminderDao;
            }
        }
    }
}
