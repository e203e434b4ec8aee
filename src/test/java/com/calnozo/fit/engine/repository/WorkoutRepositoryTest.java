package com.calnozo.fit.engine.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.os.Looper;

import com.calnozo.fit.db.AppDatabase;
import com.calnozo.fit.engine.viewmodel.HomeViewModel;
import com.calnozo.fit.entity.abtest.AbTestResponse;
import com.calnozo.fit.entity.config.BaseConfigResponse;
import com.calnozo.fit.entity.constants.ServerConfig;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.Recipe;
import com.calnozo.fit.entity.model.RecipeListModule;
import com.calnozo.fit.entity.model.RecipePlan;
import com.calnozo.fit.entity.model.TrainingDataRecord;
import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;
import com.calnozo.fit.entity.viewmodel.ActionViewModel;
import com.calnozo.fit.entity.viewmodel.MainViewModel;
import com.calnozo.fit.entity.viewmodel.RecipeListViewModel;
import com.calnozo.fit.entity.viewmodel.RecipeViewModel;
import com.calnozo.fit.server.ContentServer;
import com.calnozo.fit.utils.CipherUtils;
import com.calnozo.fit.utils.AdvertisingIdUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The repository through the view models the screens use, against the content stand-in server.
 * Work runs on the repository's own threads; the test lets the main looper run until the values
 * arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutRepositoryTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        server.stop();
    }

    /** What record watches, kept reachable: the database holds its watchers only weakly. */
    private final List<LiveData<?>> watched = new ArrayList<>();

    private <T> List<T> record(LiveData<T> live) {
        watched.add(live);
        List<T> values = new CopyOnWriteArrayList<>();
        live.observeForever(values::add);
        return values;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    private static <T> T valueNumber(List<T> values, int n) throws Exception {
        await(() -> values.size() >= n);
        return values.get(n - 1);
    }

    private static List<String> ids(List<? extends MainItem> items) {
        List<String> ids = new ArrayList<>();
        // the stored rows leave a module's empty list null
        for (MainItem item : items == null ? new ArrayList<MainItem>() : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    private static List<String> names(List<MainListModule> modules) {
        List<String> names = new ArrayList<>();
        for (MainListModule module : modules) {
            names.add(module.getName() + ids(module.getCourseList()) + ids(module.getTrainingCampList()));
        }
        return names;
    }

    @Test
    public void workoutsComeFromTheServerAndFromTheStoredRowsWhenItIsDown() throws Exception {
        MainViewModel viewModel = new MainViewModel();
        List<List<MainListModule>> lists = record(viewModel.getMainList());

        viewModel.loadMainList();
        List<MainListModule> fresh = valueNumber(lists, 1);
        assertEquals(Arrays.asList("Quick Start[full_body, abs_starter, leg_day][kickstart_3day]",
                "Body Focus[glute_burn, arm_tone, back_relief][]"), names(fresh));

        server.stop();
        viewModel.loadMainList();
        assertEquals(names(fresh), names(valueNumber(lists, 2)));
    }

    @Test
    public void aCourseFetchedByCodeKeepsTheUsersOwnFieldsAfterAMerge() throws Exception {
        MainViewModel main = new MainViewModel();
        List<List<MainListModule>> lists = record(main.getMainList());
        main.loadMainList();
        Course course = valueNumber(lists, 1).get(0).getCourseList().get(1);

        // the detail page fetches the course by its code and stores it with its actions
        List<Course> fetched = new CopyOnWriteArrayList<>();
        WorkoutRepository.getInstance().fetchCourse(course.getId()).subscribe(fetched::add);
        course.setActionList(valueNumber(fetched, 1).getActionList());
        // added to My Workout and trained twice
        course.setAddToMyWorkoutTime(123L);
        course.setFinishCount(2);
        WorkoutRepository.getInstance().saveCourse(course);

        ActionViewModel actions = new ActionViewModel();
        List<List<Action>> actionLists = record(actions.getActions());
        actions.loadActions("/" + course.getId());
        await(() -> !actionLists.isEmpty() && actionLists.get(actionLists.size() - 1).size() == 3);

        // the next catalogue load merges the server's copy with the stored one
        main.loadMainList();
        Course merged = valueNumber(lists, 2).get(0).getCourseList().get(1);
        assertEquals(course.getId(), merged.getId());
        assertEquals(123L, merged.getAddToMyWorkoutTime());
        assertEquals(2, merged.getFinishCount());

        List<MainListModule> myWorkout = record(new HomeViewModel().getMainList());
        assertTrue(ids(valueNumber(myWorkout, 1).getCourseList()).contains(course.getId()));
    }

    @Test
    public void theRecipesOfAPlanLoadByTheirCodes() throws Exception {
        RecipeListViewModel listModel = new RecipeListViewModel();
        List<RecipeListModule> modules = record(listModel.getRecipeListLiveData());
        listModel.loadRecipeList(true);
        RecipePlan plan = valueNumber(modules, 1).getRecipePlanList().get(0);

        RecipeViewModel recipeModel = new RecipeViewModel();
        List<List<Recipe>> recipeLists = record(recipeModel.getRecipes());
        recipeModel.loadRecipes(plan);
        List<Recipe> recipes = valueNumber(recipeLists, 1);

        List<String> codes = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        for (Recipe recipe : recipes) {
            codes.add(recipe.getCode());
            types.add(recipe.getRecipeType());
        }
        assertEquals(Arrays.asList(plan.getBreakfast(), plan.getLunch(), plan.getSnack(), plan.getDinner()), codes);
        assertEquals(Arrays.asList(1, 2, 3, 4), types);
    }

    @Test
    public void anAnswerWithoutDataKeepsTheStoredWorkoutsAndPlan() throws Exception {
        MainViewModel main = new MainViewModel();
        List<List<MainListModule>> lists = record(main.getMainList());
        main.loadMainList();
        List<MainListModule> stored = valueNumber(lists, 1);
        RecipeListViewModel recipes = new RecipeListViewModel();
        List<RecipeListModule> plans = record(recipes.getRecipeListLiveData());
        recipes.loadRecipeList(true);
        String planCode = valueNumber(plans, 1).getCode();

        // a server that answers every request with an empty, correctly encrypted object
        byte[] empty = CipherUtils.encryptText("{}", "DECRYPT_KEY_PLACEHOLDER").getBytes("UTF-8");
        HttpServer emptyServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        emptyServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, empty.length);
            exchange.getResponseBody().write(empty);
            exchange.close();
        });
        emptyServer.start();
        System.setProperty(ServerConfig.SERVER_PROPERTY, "http://127.0.0.1:" + emptyServer.getAddress().getPort() + "/");
        try {
            main.loadMainList();
            assertEquals(names(stored), names(valueNumber(lists, 2)));
            MealPlanUserData settings = new MealPlanUserData();
            settings.initDataFromSP();
            settings.setUpdate(true);
            settings.saveDataToSP();
            recipes.loadRecipeList(true);
            assertEquals(planCode, valueNumber(plans, 2).getCode());
            // the changed settings still wait for a plan
            settings.initDataFromSP();
            assertTrue(settings.isUpdate());
        } finally {
            emptyServer.stop(0);
        }
    }

    @Test
    public void theWeekWhoseSundayTurnsTheClocksBackKeepsItsSaturday() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar day = Calendar.getInstance();
            day.clear();
            // Sunday 1 November 2026, whose night turns New York's clocks back: Saturday is 6 days and 1 hour on
            day.set(2026, Calendar.NOVEMBER, 1);
            long weekStart = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 6);
            TrainingDataRecord saturday = new TrainingDataRecord();
            saturday.setRecordTime(day.getTimeInMillis());
            saturday.setTrainingTime(600);
            // into the repository's own database, which an earlier test of this class may have opened
            Field database = WorkoutRepository.class.getDeclaredField("database");
            database.setAccessible(true);
            AppDatabase stored = (AppDatabase) database.get(WorkoutRepository.getInstance());
            Thread insert = new Thread(() -> stored.getTrainingDataRecordDao().insertRecord(saturday));
            insert.start();
            insert.join();

            List<List<TrainingDataRecord>> week = record(new HomeViewModel().getTrainingRecords(weekStart));
            shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
            assertEquals(1, valueNumber(week, 1).size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void feedbackSendsTheTextAsDetailAndTheAddressAsContact() throws Exception {
        List<Boolean> results = new CopyOnWriteArrayList<>();
        WorkoutRepository.getInstance().submitFeedback("Great app", "me@example.com", null, results::add);
        assertTrue(valueNumber(results, 1));

        JsonObject sent = new JsonParser().parse(server.posted("/userfeedback/interface/clientfeedbackdes.jsp").get(0))
                .getAsJsonObject();
        assertEquals("Great app", sent.get("detail").getAsString());
        assertEquals("me@example.com", sent.get("contact").getAsString());
        assertEquals(AdvertisingIdUtil.getVersionName(), sent.get("versionname").getAsString());
    }

    @Test
    public void abTestAndBaseConfigAnswersAreStoredAndReadBack() throws Exception {
        List<AbTestResponse> abTests = record(WorkoutRepository.getInstance().observeAbTestResult());
        List<BaseConfigResponse> configs = record(WorkoutRepository.getInstance().observeBaseConfig());
        WorkoutRepository.getInstance().loadNewAbTestData();
        WorkoutRepository.getInstance().loadNewBaseConfigData();

        await(() -> !abTests.isEmpty() && abTests.get(abTests.size() - 1) != null
                && !configs.isEmpty() && configs.get(configs.size() - 1) != null);
        assertEquals(4098, abTests.get(abTests.size() - 1).getData().getAdConfig().getConfigs().get(0).getAdModuleId());
        // the served configuration turns the subscribe guide off (catalogue.json)
        assertEquals(0, configs.get(configs.size() - 1).getPayGuideTurnOnControl());
    }
}
