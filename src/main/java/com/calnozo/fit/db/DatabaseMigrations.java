/*
 * Builds the AppDatabase instance held by each DatabaseMigrations object and registers the schema
 * migrations that carry an on-device database from version 1 to version 9. Each Migration covers
 * one version step and only runs raw SQL on the SupportSQLiteDatabase that Room passes in. When
 * the file is opened at an older version, Room runs the needed steps in sequence. Most steps add
 * columns or create tables. The 2→3 step instead rebuilds four tables by copying their rows into
 * new tables, which fixes their column types, nullability and primary keys.
 */
package com.calnozo.fit.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;

import com.calnozo.fit.SportApp;

public class DatabaseMigrations {

    /**
     * add 'per_time'
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing action rows receive 0, since SQLite only accepts an added NOT NULL column
            // that has a non-null default.
            database.execSQL("ALTER TABLE 'action' add 'per_time' REAL NOT NULL DEFAULT 0");
        }
    };

    /**
     * Adds columns first, then rebuilds training_camp, training_day, course and action by
     * create-copy-drop-rename, because SQLite's ALTER TABLE cannot change an existing column's
     * type, nullability or primary key.
     */
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase databases) {

//            main_list_module
            databases.execSQL("CREATE TABLE `main_list_module` (`name` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`name`))");

            //training_camp table
            databases.execSQL("ALTER TABLE 'training_camp' add 'resource_package_url' TEXT DEFAULT ''");
            // Every NOT NULL column added in this step carries DEFAULT 0, because SQLite rejects a
            // NOT NULL addition without a non-null default; existing rows take that default.
            databases.execSQL("ALTER TABLE 'training_camp' add 'resource_package_size' INTEGER NOT NULL DEFAULT 0");
            databases.execSQL("ALTER TABLE 'training_camp' add 'module_name' TEXT");
            databases.execSQL("ALTER TABLE 'training_camp' add 'hash' TEXT DEFAULT ''");
            // Added here as TEXT, but the rebuilt table declares days_num INTEGER NOT NULL, so the
            // copy below stores the default 0 under integer affinity.
            databases.execSQL("ALTER TABLE 'training_camp' add 'days_num' TEXT DEFAULT 0");

            // Holds the final layout of training_camp; the columns added just above exist so the
            // SELECT below can read them from the old table.
            databases.execSQL("CREATE TABLE `training_camp_temp` (`id` TEXT NOT NULL, `day_count` INTEGER NOT NULL, `started` INTEGER NOT NULL, `finished_days` INTEGER NOT NULL, `banner_url` TEXT, `cal_list` TEXT, `time_list` TEXT, `days_num` INTEGER NOT NULL, `module_name` TEXT, `hash` TEXT, `resource_package_url` TEXT, `resource_package_size` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`))");

            // Columns map by position between the two lists, so both lists must keep the same
            // order; an old row with NULL in a column now declared NOT NULL, such as day_count,
            // makes the INSERT fail and aborts the migration.
            databases.execSQL("INSERT INTO `training_camp_temp` (`id`,`day_count`,`started`,`finished_days`,`banner_url`,`cal_list`,`time_list`,`days_num`,`module_name`,`hash`,`resource_package_url`,`resource_package_size`,`order`,`name`,`total_time`,`kcal`) SELECT `id`,`day_count`,`started`,`finished_days`,`banner_url`,`cal_list`,`time_list`,`days_num`,`module_name`,`hash`,`resource_package_url`,`resource_package_size`,`order`,`name`,`total_time`,`kcal` FROM `training_camp`");

            // Dropped only after its rows are copied; dropping first would lose them.
            databases.execSQL("DROP TABLE `training_camp`");

            // Renaming last gives the rebuilt table its original name.
            databases.execSQL("ALTER TABLE `training_camp_temp` RENAME TO `training_camp`");

            //training_day table
            //id, training_camp_id, day_num, is_finished, order, name, total_time, kcal
            databases.execSQL("CREATE TABLE `training_day_temp` (`id` TEXT NOT NULL, `training_camp_id` TEXT NOT NULL, `day_num` INTEGER NOT NULL, `is_finished` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `training_camp_id`))");

            // training_day now keys on (id, training_camp_id), so one day id may appear under
            // several camps; two old rows sharing both values make this copy fail.
            databases.execSQL("INSERT INTO `training_day_temp` (`id`,`training_camp_id`,`day_num`,`is_finished`,`order`,`name`,`total_time`,`kcal`) SELECT `id`,`training_camp_id`,`day_num`,`is_finished`,`order`,`name`,`total_time`,`kcal` FROM `training_day`");
            databases.execSQL("DROP TABLE `training_day`");

            databases.execSQL("ALTER TABLE `training_day_temp` RENAME TO `training_day`");

            //course table
            //id, parent_id, version, level_string, banner, short_introduction, long_introduction, equipment,
            // finish_count, train_duration, module_name, hash, resource_package_url, resource_package_size, order, name, total_time, kcal
            databases.execSQL("ALTER TABLE 'course' add 'resource_package_size' INTEGER NOT NULL DEFAULT 0");
            // Only these three columns are added to course, yet the copy below also reads
            // resource_package_url, so the old course table must already have it.
            databases.execSQL("ALTER TABLE 'course' add 'module_name' TEXT");
            databases.execSQL("ALTER TABLE 'course' add 'hash' TEXT DEFAULT ''");

            // The course key becomes (id, parent_id), so one course id can be stored once per
            // parent.
            databases.execSQL("CREATE TABLE `course_temp` (`id` TEXT NOT NULL, `parent_id` TEXT NOT NULL, `version` INTEGER NOT NULL, `level_string` TEXT, `banner` TEXT, `short_introduction` TEXT, `long_introduction` TEXT, `equipment` TEXT, `finish_count` INTEGER NOT NULL, `train_duration` TEXT, `module_name` TEXT, `hash` TEXT, `resource_package_url` TEXT, `resource_package_size` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `parent_id`))");

            databases.execSQL("INSERT INTO `course_temp` (`id`,`parent_id`,`version`,`level_string`,`banner`,`short_introduction`,`long_introduction`,`equipment`,`finish_count`,`train_duration`,`module_name`,`hash`,`resource_package_url`,`resource_package_size`,`order`,`name`,`total_time`,`kcal`) SELECT `id`,`parent_id`,`version`,`level_string`,`banner`,`short_introduction`,`long_introduction`,`equipment`,`finish_count`,`train_duration`,`module_name`,`hash`,`resource_package_url`,`resource_package_size`,`order`,`name`,`total_time`,`kcal` FROM `course`");
            databases.execSQL("DROP TABLE `course`");

            databases.execSQL("ALTER TABLE `course_temp` RENAME TO `course`");
            //action table
            //id, parent_id, course_id, prepare_time, youtube_url, video_url, preview_url, is_symmetry, action_type, speech_point, introduction, speech_words, per_time, order, name, total_time, kcal
            databases.execSQL("CREATE TABLE `action_temp` (`id` TEXT NOT NULL, `parent_id` TEXT NOT NULL, `course_id` TEXT, `prepare_time` INTEGER NOT NULL, `youtube_url` TEXT, `video_url` TEXT, `preview_url` TEXT, `is_symmetry` INTEGER NOT NULL, `action_type` INTEGER NOT NULL, `speech_point` TEXT, `introduction` TEXT, `speech_words` TEXT, `per_time` REAL NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `parent_id`, `order`))");
            // action is keyed on (id, parent_id, order), so one action can appear several times
            // under the same parent at different positions.
            databases.execSQL("INSERT INTO `action_temp` (`id`,`parent_id`,`course_id`,`prepare_time`,`youtube_url`,`video_url`,`preview_url`,`is_symmetry`,`action_type`,`speech_point`,`introduction`,`speech_words`,`per_time`,`order`,`name`,`total_time`,`kcal`) SELECT `id`,`parent_id`,`course_id`,`prepare_time`,`youtube_url`,`video_url`,`preview_url`,`is_symmetry`,`action_type`,`speech_point`,`introduction`,`speech_words`,`per_time`,`order`,`name`,`total_time`,`kcal` FROM `action`");
            databases.execSQL("DROP TABLE `action`");

            databases.execSQL("ALTER TABLE `action_temp` RENAME TO `action`");
        }
    };

    /**
     * 添加已完成的课程数量，等级
     */
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase databases) {


            // The NOT NULL additions default to 0, so finished_courses and last_train_time start
            // at 0 for existing camps.
            databases.execSQL("ALTER TABLE `training_camp` add `finished_courses` INTEGER NOT NULL DEFAULT 0");
            databases.execSQL("ALTER TABLE `training_camp` add `level_string` TEXT DEFAULT ''");
            databases.execSQL("ALTER TABLE `training_camp` add `last_train_time` INTEGER NOT NULL DEFAULT 0");

            databases.execSQL("ALTER TABLE 'training_camp' add 'camp_type' INTEGER  NOT NULL DEFAULT 0");
            databases.execSQL("ALTER TABLE 'training_camp' add 'add_to_my_workout_time' INTEGER NOT NULL DEFAULT 0");

            databases.execSQL("ALTER TABLE 'training_camp' add 'short_introduction' TEXT");
            databases.execSQL("ALTER TABLE 'training_camp' add 'long_introduction' TEXT");
            databases.execSQL("ALTER TABLE 'training_camp' add 'equipment' TEXT");

            databases.execSQL("ALTER TABLE 'course' add 'add_to_my_workout_time' INTEGER NOT NULL DEFAULT 0");
            databases.execSQL("ALTER TABLE 'course' add 'last_train_time' INTEGER NOT NULL DEFAULT 0");

            // A single timestamp, passed as a bound argument, so both UPDATEs below write the same
            // value. They need the add_to_my_workout_time columns added above and must stay after
            // those ALTERs. Example: a camp with started = 1, or a course with finish_count 2 and
            // an empty parent_id, gets this value. A course with a non-empty parent_id keeps 0.
            long time = System.currentTimeMillis();

            //已开始的训练营，把加入MyWorkout的时间设为升级的时间
            databases.execSQL("UPDATE training_camp SET add_to_my_workout_time = ? WHERE started = 1", new Object[]{time});

            //已完成过的顶层课程，把加入MyWorkout的时间设为升级的时间
            databases.execSQL("UPDATE course SET add_to_my_workout_time = ? WHERE finish_count > 0 AND (parent_id = '' OR parent_id IS NULL)", new Object[]{time});

            //是否付费标志
            databases.execSQL("ALTER TABLE 'training_camp' add 'is_pay' INTEGER NOT NULL DEFAULT 0");
            // is_pay and is_recommend default to 0 for every existing row in both tables.
            databases.execSQL("ALTER TABLE 'course' add 'is_pay' INTEGER NOT NULL DEFAULT 0");

            //是否推荐课程标志
            databases.execSQL("ALTER TABLE 'training_camp' add 'is_recommend' INTEGER NOT NULL DEFAULT 0");
            databases.execSQL("ALTER TABLE 'course' add 'is_recommend' INTEGER NOT NULL DEFAULT 0");



            //增加新hash字段
            databases.execSQL("ALTER TABLE `training_camp` add `new_hash` TEXT");
            // new_hash is nullable and has no default, so existing rows hold NULL.
            databases.execSQL("ALTER TABLE `course` add `new_hash` TEXT");
        }
    };

    /**
     * 添加recipe modules
     * <p>
     * 添加recipe
     * <p>
     * 添加 recipe plan
     */
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // IF NOT EXISTS makes each statement succeed when the table is already present, but an
            // existing table then keeps its own columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS `recipe_list_module` (`code` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`code`))");

            // The numeric recipe columns are NOT NULL without defaults, so each inserted recipe
            // must supply them.
            database.execSQL("CREATE TABLE IF NOT EXISTS `recipe` (`code` TEXT NOT NULL, `name` TEXT, `ingredients` TEXT, `directions` TEXT, `previewUrl` TEXT, `calories` INTEGER NOT NULL, `protein` INTEGER NOT NULL, `fat` INTEGER NOT NULL, `carbs` INTEGER NOT NULL, `cookingTime` INTEGER NOT NULL, PRIMARY KEY(`code`))");

            // recipe_plan holds one row per sequenceNum, and its four meal columns are nullable.
            database.execSQL("CREATE TABLE IF NOT EXISTS `recipe_plan` (`sequenceNum` INTEGER NOT NULL, `breakfast` TEXT, `lunch` TEXT, `dinner` TEXT, `snack` TEXT, PRIMARY KEY(`sequenceNum`))");
        }
    };

    /**
     * 添加 TrainingCamp的card样式banner
     */
    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing camps get the empty-string default rather than NULL.
            database.execSQL("ALTER TABLE 'training_camp' add 'card_banner_url' TEXT DEFAULT ''");
        }
    };

    /**
     * 添加已删除的my workout课程和训练营表
     */
    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Both tables store only an id, which is the primary key, so recording the same id
            // twice conflicts.
            database.execSQL("CREATE TABLE IF NOT EXISTS `deleted_my_workout_course` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `deleted_my_workout_training_camp` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        }
    };

    /**
     * 创建训练数据日志记录表
     */
    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // record_time is the primary key, so the table holds at most one record per timestamp
            // value.
            database.execSQL("CREATE TABLE IF NOT EXISTS `training_data_record` (`record_time` INTEGER NOT NULL, `training_time` INTEGER NOT NULL, `kcal` REAL NOT NULL, PRIMARY KEY(`record_time`))");
        }
    };

    /**
     * 创建下次提醒表
     */
    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // One row per id, with every column NOT NULL.
            database.execSQL("CREATE TABLE IF NOT EXISTS `next_reminder` (`id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `differ_date_cnt` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
    };



    /**
     * Set once in the constructor; each new DatabaseMigrations builds its own AppDatabase over the
     * same fit_db file.
     */
    private AppDatabase database;

    public DatabaseMigrations() {
        // build() does not open the file. Room opens fit_db on first use and runs the registered
        // steps upward from the stored version. For example, a version-2 file runs 2→3, then each
        // later step through 8→9. If no registered chain reaches the declared version, Room fails
        // to open the database.
        database = Room.databaseBuilder(SportApp.getInstance(), AppDatabase.class, "fit_db")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6,
                        MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9)
                .build();
    }

    /**
     * Returns the same instance on every call for this object.
     */
    public AppDatabase getDatabase() {
        return database;
    }
}
