/*
 * Exercises the app's Room database through DatabaseMigrations, which opens the file "fit_db".
 * Every entity kind is written and read back, reminders get distinct ids and work out their next
 * alarm, and databases left at version 2 and version 7 by hand-made SQLiteOpenHelpers are opened
 * by the app and must keep their rows. DAO calls go through onWorker, which hands them to a single
 * worker thread and blocks for the answer, so the writes of one call are visible to the next. An
 * assertion that fails inside a call comes back through the future and fails the test.
 */
package com.calnozo.fit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.calnozo.fit.entity.abtest.AbTestData;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.DeletedMyWorkoutCourse;
import com.calnozo.fit.entity.model.DeletedMyWorkoutTrainingCamp;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.NextReminder;
import com.calnozo.fit.entity.model.Recipe;
import com.calnozo.fit.entity.model.RecipeListModule;
import com.calnozo.fit.entity.model.RecipePlan;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDataRecord;
import com.calnozo.fit.entity.model.TrainingDay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The database as the app opens it: the file "fit_db" built by DatabaseMigrations. Room refuses
 * queries on the main thread, so the DAO calls run on a worker.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * One thread, so DAO calls run in the order they were submitted and never on the main thread
     * that Robolectric tests run on.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        // shutdownNow so that no worker thread outlives the test.
        worker.shutdownNow();
    }

    private <T> T onWorker(Callable<T> call) throws Exception {
        // get() blocks until the call ends; an exception or failed assertion inside it comes back
        // wrapped in an ExecutionException, which fails the test.
        return worker.submit(call).get();
    }

    @Test
    public void eachEntityKindRoundTrips() throws Exception {
        // The DAO work below runs in two worker calls, all writes in the first and all reads in
        // the second.
        AppDatabase db = new DatabaseMigrations().getDatabase();
        onWorker(() -> {
            TrainingCamp camp = new TrainingCamp();
            camp.setId("camp1");
            // The module name is the key that getTrainingCampsByKey looks this camp up by below.
            camp.setModuleName("Camps");
            camp.setFinishedDays(2);
            camp.setAddToMyWorkoutTime(77L);
            db.getTrainingCampDao().insertTrainingCamp(camp);
            TrainingDay day = new TrainingDay();
            day.setId("d1");
            // The camp id set here is what getTrainingDaysByKey takes when reading back.
            day.setTrainingCampId("camp1");
            day.setFinished(true);
            db.getTrainingCampDao().insertTrainingDay(day);
            Course course = new Course();
            course.setId("c1");
            // The empty parent id is the key that getCourseListByKey("") reads by.
            course.setParentId("");
            course.setModuleName("Abs");
            course.setFinishCount(3);
            db.getTrainingCampDao().insertCourse(course);
            Action action = new Action();
            action.setId("a1");
            // The action's parent id is a slash followed by the course id; getActionsByKey("/c1")
            // reads by it.
            action.setParentId("/c1");
            // 2.5 checks that a fractional per-time survives; it is compared below with zero
            // tolerance.
            action.setPerTime(2.5f);
            db.getTrainingCampDao().insertAction(action);
            MainListModule module = new MainListModule();
            module.setName("Abs");
            module.setOrder(1);
            db.getTrainingCampDao().insertMainListModule(module);

            Recipe recipe = new Recipe();
            recipe.setCode("r1");
            recipe.setCalories(320);
            db.getRecipeDao().insertRecipe(recipe);
            RecipePlan plan = new RecipePlan();
            plan.setSequenceNum(1);
            plan.setBreakfast("r1");
            db.getRecipeDao().insertPlan(plan);
            RecipeListModule recipeModule = new RecipeListModule();
            recipeModule.setCode("week");
            db.getRecipeDao().insertModule(recipeModule);

            DeletedMyWorkoutCourse deletedCourse = new DeletedMyWorkoutCourse();
            deletedCourse.setId("c9");
            db.getDeletedWorkoutDao().insertCourse(deletedCourse);
            DeletedMyWorkoutTrainingCamp deletedCamp = new DeletedMyWorkoutTrainingCamp();
            deletedCamp.setId("camp9");
            db.getDeletedWorkoutDao().insertCamp(deletedCamp);

            TrainingDataRecord record = new TrainingDataRecord();
            // Record time 1000 is the key for getRecordByTime and both ends of the range queried
            // below.
            record.setRecordTime(1000L);
            record.setTrainingTime(600L);
            record.setKcal(42.5f);
            db.getTrainingDataRecordDao().insertRecord(record);

            NextReminder next = new NextReminder();
            next.setId("c1");
            next.setHour(19);
            next.setDifferDateCnt(2);
            db.getNextReminderDao().insert(next);

            // Built from the current time; its id is returned, though the read side finds it by
            // listing all reminders.
            Reminder reminder = new Reminder(Calendar.getInstance());
            reminder.setTime(7, 30);
            reminder.setEnable(false);
            db.getReminderDao().insertReminder(reminder);
            return reminder.getId();
        });

        onWorker(() -> {
            // Each read uses the key the write side set, and each table holds one row, so get(0)
            // is that row.
            TrainingCamp camp = db.getTrainingCampDao().getTrainingCampsByKey("Camps").get(0);
            assertEquals(2, camp.getFinishedDays());
            assertEquals(77L, camp.getAddToMyWorkoutTime());
            assertTrue(db.getTrainingCampDao().getTrainingDaysByKey("camp1").get(0).isFinished());
            assertEquals(3, db.getTrainingCampDao().getCourseListByKey("").get(0).getFinishCount());
            assertEquals(2.5f, db.getTrainingCampDao().getActionsByKey("/c1").get(0).getPerTime(), 0f);
            List<MainListModule> modules = db.getTrainingCampDao().getAllMainListModules();
            assertEquals("Abs", modules.get(0).getName());
            // deleteMainListModules is the bulk delete the repository calls before a fresh list
            db.getTrainingCampDao().deleteMainListModules(modules);
            // Empty once the bulk delete has run.
            assertTrue(db.getTrainingCampDao().getAllMainListModules().isEmpty());

            assertEquals(320, db.getRecipeDao().getRecipeByCode("r1").getCalories());
            // An unknown code reads back as null, not as an exception.
            assertNull(db.getRecipeDao().getRecipeByCode("r2"));
            assertEquals("r1", db.getRecipeDao().getAllPlans().get(0).getBreakfast());
            assertEquals("week", db.getRecipeDao().getModule().getCode());
            assertEquals("c9", db.getDeletedWorkoutDao().getAllCourses().get(0).getId());
            assertEquals("camp9", db.getDeletedWorkoutDao().getAllCamps().get(0).getId());

            TrainingDataRecord record = db.getTrainingDataRecordDao().getRecordByTime(1000L);
            assertEquals(42.5f, record.getKcal(), 0f);
            // A range whose two ends are both 1000 still finds the record, so both bounds count as
            // inside.
            assertEquals(1, db.getTrainingDataRecordDao().getRecordsBetween(1000L, 1000L).size());

            NextReminder next = db.getNextReminderDao().getById("c1");
            assertEquals(19, next.getHour());
            assertEquals(2, next.getDifferDateCnt());
            // Deleting the entity read back removes its row, so the same id then reads null.
            db.getNextReminderDao().delete(next);
            assertNull(db.getNextReminderDao().getById("c1"));

            Reminder reminder = db.getReminderDao().getAllReminders().get(0);
            assertEquals(7, reminder.getHour());
            assertEquals(30, reminder.getMinute());
            assertFalse(reminder.isEnable());
            // A reminder built from a Calendar starts with repeat 0x7f; with one bit per weekday
            // as the next test shows, that is all seven days on.
            assertEquals(0x7f, reminder.getRepeat());
            return null;
        });

        // A/B answers are read back through LiveData, as observeAbTestResult reads them
        LiveData<AbTestData> live = db.getAbTestDao().getLiveByProductId(348);
        // A one-element array so the lambda can store the value; it stays null until LiveData
        // delivers a row.
        final AbTestData[] seen = new AbTestData[1];
        Observer<AbTestData> observer = value -> seen[0] = value;
        // observeForever needs no lifecycle owner; it is registered before the insert so the
        // delivery that follows the insert is caught.
        live.observeForever(observer);
        onWorker(() -> {
            AbTestData data = new AbTestData();
            data.setProductId(348);
            data.setResponse("{\"datas\":{}}");
            db.getAbTestDao().insert(data);
            return null;
        });
        // The new value comes back through work off the main thread and reaches the observer on
        // the main looper, so the loop idles the looper and sleeps up to 100 rounds of 20 ms,
        // about 2 seconds, and stops as soon as a value arrives.
        for (int i = 0; i < 100 && seen[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Removed before the assert so the observer is detached even when no value came; seen[0]
        // would then be null and the assert throws.
        live.removeObserver(observer);
        assertEquals("{\"datas\":{}}", seen[0].getResponse());
    }

    @Test
    public void remindersMadeAtOneMomentKeepSeparateRows() throws Exception {
        AppDatabase db = new DatabaseMigrations().getDatabase();
        Calendar now = Calendar.getInstance();
        // Both are built from the same Calendar, so an id taken from that time alone would clash;
        // the ids must differ and both rows must be kept.
        Reminder first = new Reminder(now);
        Reminder second = new Reminder(now);
        assertNotEquals(first.getId(), second.getId());
        int count = onWorker(() -> {
            db.getReminderDao().insertReminder(first);
            db.getReminderDao().insertReminder(second);
            return db.getReminderDao().getAllReminders().size();
        });
        // Two rows: the second insert did not replace the first.
        assertEquals(2, count);
    }

    @Test
    public void aReminderRingsOnTheFirstChosenWeekdayAfterNow() {
        // Built without a Calendar; the value asserted after two days are set shows repeat starts
        // at 0 here.
        Reminder reminder = new Reminder();
        reminder.setDayOfWeek(Calendar.MONDAY, true);
        reminder.setDayOfWeek(Calendar.WEDNESDAY, true);
        // Calendar.MONDAY is 2 and Calendar.WEDNESDAY is 4; the value matches one bit at position
        // day − 1 for each, 0b10 + 0b1000 = 0b1010.
        assertEquals(0b1010, reminder.getRepeat());
        // Clearing Monday leaves Wednesday's bit set.
        reminder.setDayOfWeek(Calendar.MONDAY, false);
        assertFalse(reminder.isDayOfWeekEnable(Calendar.MONDAY));
        assertTrue(reminder.isDayOfWeekEnable(Calendar.WEDNESDAY));

        // only the weekday two days from now is on: today and tomorrow are skipped
        Calendar expected = Calendar.getInstance();
        // Two days ahead at 7:30:00.000, the exact instant getNextAlarmTime is expected to return.
        expected.add(Calendar.DAY_OF_MONTH, 2);
        expected.set(Calendar.HOUR_OF_DAY, 7);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // Clears every day, Wednesday included, so only the weekday set next is on; today and
        // tomorrow are then other weekdays and are skipped.
        reminder.setRepeat(0);
        reminder.setDayOfWeek(expected.get(Calendar.DAY_OF_WEEK), true);
        reminder.setTime(7, 30);
        assertEquals(expected.getTimeInMillis(), reminder.getNextAlarmTime());
    }

    @Test
    public void anInstallAtVersion2KeepsItsActions() throws Exception {
        // Writes "fit_db" as version 2 would have left it. SQLiteOpenHelper runs onCreate on a new
        // file and stores version 2 in it, so the app's opener then finds an older database and
        // must migrate it.
        SQLiteOpenHelper v2 = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "fit_db", null, 2) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE `abtest_server_db` (`product_id` INTEGER NOT NULL, `response` TEXT, PRIMARY KEY(`product_id`))");
                db.execSQL("CREATE TABLE `reminder` (`create_time` INTEGER NOT NULL, `id` INTEGER NOT NULL, `enable` INTEGER NOT NULL, `time` INTEGER NOT NULL, `repeat` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE `training_camp` (`id` TEXT NOT NULL, `day_count` INTEGER NOT NULL, `started` INTEGER NOT NULL, `finished_days` INTEGER NOT NULL, `banner_url` TEXT, `cal_list` TEXT, `time_list` TEXT, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE `training_day` (`id` TEXT NOT NULL, `training_camp_id` TEXT NOT NULL, `day_num` INTEGER NOT NULL, `is_finished` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE `course` (`id` TEXT NOT NULL, `parent_id` TEXT NOT NULL, `version` INTEGER NOT NULL, `level_string` TEXT, `banner` TEXT, `short_introduction` TEXT, `long_introduction` TEXT, `equipment` TEXT, `finish_count` INTEGER NOT NULL, `train_duration` TEXT, `resource_package_url` TEXT, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // At version 2 the action key is id plus parent id; the row inserted next must
                // survive into the current schema.
                db.execSQL("CREATE TABLE `action` (`id` TEXT NOT NULL, `parent_id` TEXT NOT NULL, `course_id` TEXT, `prepare_time` INTEGER NOT NULL, `youtube_url` TEXT, `video_url` TEXT, `preview_url` TEXT, `is_symmetry` INTEGER NOT NULL, `action_type` INTEGER NOT NULL, `speech_point` TEXT, `introduction` TEXT, `speech_words` TEXT, `per_time` REAL NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `parent_id`))");
                // Columns left out are nullable; every NOT NULL column is given a value.
                db.execSQL("INSERT INTO action (id, parent_id, prepare_time, is_symmetry, action_type, per_time, `order`, name, total_time, kcal)"
                        + " VALUES ('a1', '/c1', 0, 0, 0, 2.5, 0, 'Plank', 30, 5)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening creates the file; both closes release it before Room opens the same file.
        v2.getWritableDatabase().close();
        v2.close();

        AppDatabase db = new DatabaseMigrations().getDatabase();
        // The Plank row is found by the parent key it was written with, so the migration kept it.
        assertEquals("Plank", onWorker(() -> db.getTrainingCampDao().getActionsByKey("/c1")).get(0).getName());
    }

    @Test
    public void anInstallAtVersion7IsMigratedAndKeepsItsRows() throws Exception {
        // Same approach at version 7; this schema has no table for training data records or for
        // next reminders.
        SQLiteOpenHelper v7 = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "fit_db", null, 7) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `abtest_server_db` (`product_id` INTEGER NOT NULL, `response` TEXT, PRIMARY KEY(`product_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `training_camp` (`id` TEXT NOT NULL, `short_introduction` TEXT, `equipment` TEXT, `add_to_my_workout_time` INTEGER NOT NULL, `last_train_time` INTEGER NOT NULL, `is_pay` INTEGER NOT NULL, `is_recommend` INTEGER NOT NULL, `day_count` INTEGER NOT NULL, `started` INTEGER NOT NULL, `finished_days` INTEGER NOT NULL, `finished_courses` INTEGER NOT NULL, `banner_url` TEXT, `card_banner_url` TEXT, `cal_list` TEXT, `time_list` TEXT, `days_num` INTEGER NOT NULL, `camp_type` INTEGER NOT NULL, `long_introduction` TEXT, `module_name` TEXT, `hash` TEXT, `new_hash` TEXT, `resource_package_url` TEXT, `resource_package_size` INTEGER NOT NULL, `level_string` TEXT, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `training_day` (`id` TEXT NOT NULL, `training_camp_id` TEXT NOT NULL, `day_num` INTEGER NOT NULL, `is_finished` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `training_camp_id`))");
                // At version 7 the course key is id plus parent id; the row inserted below sets
                // the two fields checked after migration, add time 55 and finish count 4.
                db.execSQL("CREATE TABLE IF NOT EXISTS `course` (`id` TEXT NOT NULL, `short_introduction` TEXT, `equipment` TEXT, `add_to_my_workout_time` INTEGER NOT NULL, `last_train_time` INTEGER NOT NULL, `is_pay` INTEGER NOT NULL, `is_recommend` INTEGER NOT NULL, `parent_id` TEXT NOT NULL, `version` INTEGER NOT NULL, `banner` TEXT, `long_introduction` TEXT, `finish_count` INTEGER NOT NULL, `train_duration` TEXT, `module_name` TEXT, `hash` TEXT, `new_hash` TEXT, `resource_package_url` TEXT, `resource_package_size` INTEGER NOT NULL, `level_string` TEXT, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `parent_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `action` (`id` TEXT NOT NULL, `parent_id` TEXT NOT NULL, `course_id` TEXT, `prepare_time` INTEGER NOT NULL, `youtube_url` TEXT, `video_url` TEXT, `preview_url` TEXT, `is_symmetry` INTEGER NOT NULL, `action_type` INTEGER NOT NULL, `speech_point` TEXT, `introduction` TEXT, `speech_words` TEXT, `per_time` REAL NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `parent_id`, `order`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `reminder` (`create_time` INTEGER NOT NULL, `id` INTEGER NOT NULL, `enable` INTEGER NOT NULL, `time` INTEGER NOT NULL, `repeat` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `main_list_module` (`name` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`name`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `recipe` (`code` TEXT NOT NULL, `name` TEXT, `ingredients` TEXT, `directions` TEXT, `previewUrl` TEXT, `calories` INTEGER NOT NULL, `protein` INTEGER NOT NULL, `fat` INTEGER NOT NULL, `carbs` INTEGER NOT NULL, `cookingTime` INTEGER NOT NULL, PRIMARY KEY(`code`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `recipe_plan` (`sequenceNum` INTEGER NOT NULL, `breakfast` TEXT, `lunch` TEXT, `dinner` TEXT, `snack` TEXT, PRIMARY KEY(`sequenceNum`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `recipe_list_module` (`code` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`code`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `deleted_my_workout_course` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `deleted_my_workout_training_camp` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("INSERT INTO course (id, add_to_my_workout_time, last_train_time, is_pay, is_recommend, parent_id, version, finish_count, resource_package_size, `order`, total_time, kcal)"
                        + " VALUES ('c1', 55, 0, 0, 0, '', 1, 4, 0, 0, 0, 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        v7.getWritableDatabase().close();
        v7.close();

        AppDatabase db = new DatabaseMigrations().getDatabase();
        Course kept = onWorker(() -> {
            // This insert only works if the migrated database has a training data record table,
            // which the version-7 schema lacked.
            TrainingDataRecord record = new TrainingDataRecord();
            record.setRecordTime(5L);
            db.getTrainingDataRecordDao().insertRecord(record);
            return db.getTrainingCampDao().getCourseListByKey("").get(0);
        });
        assertEquals(55L, kept.getAddToMyWorkoutTime());
        assertEquals(4, kept.getFinishCount());
        // The record sits at 5, outside 6 to 9, so the range query returns nothing.
        assertEquals(Collections.emptyList(), onWorker(() -> db.getTrainingDataRecordDao().getRecordsBetween(6L, 9L)));
    }
}
