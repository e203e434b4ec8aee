/*
 * Moves workout, recipe, reminder, A/B test and configuration data between the network client, the
 * local database and LiveData observers, so that each screen gets either fresh server data or the
 * cached copy. Network loads follow one path: an Observable from apiClient, a map step that writes
 * the answer into the database, then a Subscriber that posts the result to a MutableLiveData on
 * the main thread, with loadMainList and fetchRecipeListFromServer reading the stored copy back
 * when the request fails. Server camps and courses are merged with the stored rows by comparing
 * hash strings, so only new or changed rows are rewritten. Writes that come from the UI, such as
 * saving a camp, course or reminder, are posted to a worker thread, while plain getters read the
 * database on the calling thread. A/B test and base configuration answers are kept as AbTestData
 * rows under separate product ids and reach observers through Transformations.map.
 */
package com.calnozo.fit.engine.repository;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import com.base.config.api.BaseConfigApi;
import com.base.microservicesbase.ResponseCallback;
import com.base.microservicesbase.exception.InvalidArgumentException;
import com.base.microservicesbase.exception.MissingArgumentException;
import com.base.microservicesbase.exception.NoNetworkException;
import com.base.microservicesbase.exception.ProcessException;
import com.cpcphone.abtestcenter.AbtestCenterService;
import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.account.AccountHelper;
import com.cs.account.TokenCallback;
import com.cs.bd.ad.AdSdkApi;
import com.cs.statistic.StatisticsManager;
import com.cs.utils.net.request.THttpRequest;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.AppDatabase;
import com.calnozo.fit.db.DatabaseMigrations;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.analytics.AdwChecker;
import com.calnozo.fit.engine.http.ApiClient;
import com.calnozo.fit.engine.user.UserInstallInfo;
import com.calnozo.fit.engine.session.RequestParamsEncoder;
import com.calnozo.fit.entity.abtest.AbTestData;
import com.calnozo.fit.entity.abtest.AbTestResponse;
import com.calnozo.fit.entity.holder.UserDataUploadedEvent;
import com.calnozo.fit.entity.config.BaseConfigResponse;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.DeletedMyWorkoutCourse;
import com.calnozo.fit.entity.model.DeletedMyWorkoutTrainingCamp;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.NextReminder;
import com.calnozo.fit.entity.model.Recipe;
import com.calnozo.fit.entity.model.RecipeListModule;
import com.calnozo.fit.entity.model.RecipePlan;
import com.calnozo.fit.entity.model.RecommendListModule;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDataRecord;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.model.response.CampResponse;
import com.calnozo.fit.entity.model.response.CourseResponse;
import com.calnozo.fit.entity.model.response.MainListResponse;
import com.calnozo.fit.entity.model.response.RecipeResponse;
import com.calnozo.fit.entity.model.response.RecommendResponse;
import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;
import com.calnozo.fit.entity.model.uimodel.SubscribeData;
import com.calnozo.fit.entity.model.uimodel.TrainingProgramData;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.utils.AdvertisingIdUtil;
import com.calnozo.fit.utils.ChannelUtils;
import com.calnozo.fit.utils.CipherUtils;
import com.calnozo.fit.utils.DateUtils;
import com.calnozo.fit.utils.DeviceInfo;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.RxTransformers;
import com.calnozo.fit.utils.StringUtils;
import com.calnozo.fit.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Process-wide repository reached only through getInstance; every caller shares the one apiClient
 * and database pair created in the private constructor.
 */
public class WorkoutRepository {
    /**
     * Source of every network Observable used here; requests are built and encrypted by the
     * callers below before being handed to it.
     */
    private ApiClient apiClient;
    /**
     * Every DAO call and every beginTransaction/endTransaction pair in this class goes through
     * this one database object.
     */
    private AppDatabase database;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE the first time getInstance touches
     * this class, and class initialization is thread-safe, so no locking is needed.
     */
    private static class InstanceHolder {
        private static final WorkoutRepository INSTANCE = new WorkoutRepository();
    }

    public static WorkoutRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private so that InstanceHolder is the only place an instance is made.
     */
    private WorkoutRepository() {
        apiClient = ApiClient.getInstance();
        database = new DatabaseMigrations().getDatabase();
    }

    /**
     * 加载主页数据
     */
    public void loadMainList(final MutableLiveData<List<MainListModule>> subscriber) {
        // There is no observeOn, so the map step and all Subscriber callbacks run on the new
        // thread. The database write in map and the cache read in onError therefore stay off the
        // main thread, and only setValue is posted back to it.
        apiClient
                .getMainList()
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<MainListResponse, List<MainListModule>>() {
                    @Override
                    public List<MainListModule> call(MainListResponse mainListResponse) {
                        LogUtils2.log("MainListLoad", "call mainListResponse = " + mainListResponse);
                        // Deletes the stored modules and writes the new ones in one transaction; a
                        // null response yields an empty list, so observers get [] rather than
                        // null.
                        return saveMainListResponse(mainListResponse);
                    }
                }).subscribe(new Subscriber<List<MainListModule>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
                // Fallback on any error, including one thrown while saving: loadCachedMainList
                // returns the previously stored modules or an empty list, never null.
                final List<MainListModule> oldMainListModules = loadCachedMainList();
                LogUtils2.log("MainListLoad", "onError e = " + e + " \noldMainListModules = " + oldMainListModules);
                publishMainList(oldMainListModules);
            }

            @Override
            public void onNext(List<MainListModule> mainListModules) {
                publishMainList(mainListModules);
            }

            // LiveData.setValue must be called on the main thread, so both the success and the
            // fallback paths route through this poster.
            public void publishMainList(final List<MainListModule> mainListModules) {
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils2.log("MainListLoad", "onNext mainListModules " + mainListModules);
                        subscriber.setValue(mainListModules);
                    }
                });
            }
        });
    }

    /**
     * Only goes further when SubscribeData reports success with a non-null JsonObject; otherwise
     * no request is made and nothing is posted, so the LiveData keeps its earlier value.
     */
    public void loadRecommendList(final MutableLiveData<RecommendListModule> subscriber) {
        SubscribeData.getDataAsJson(new SubscribeData.OnDataGetListener() {
            @Override
            public void onGetDataFinished(boolean success, JsonObject response) {
                if (success && response != null) {
                    JsonObject paramsObj = new JsonObject();
                    // The request body pairs the common header object built by
                    // RequestParamsEncoder with the subscription data, and the whole JSON text is
                    // encrypted into one string parameter.
                    paramsObj.add("phead", new JsonParser().parse(RequestParamsEncoder.buildParams()).getAsJsonObject());
                    paramsObj.add("subscribeData", response);
                    // Starts empty so that, if encryptParams throws, the request is still sent
                    // with an empty parameter.
                    String jsonParams = "";
                    try {
                        jsonParams = CipherUtils.encryptParams(paramsObj.toString(),
                                "YOUR_KEY");
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    apiClient
                            .getRecommend(jsonParams)
                            .subscribeOn(Schedulers.io())
                            .map(new Func1<RecommendResponse, RecommendListModule>() {
                                @Override
                                public RecommendListModule call(RecommendResponse recommendResponse) {
                                    // Stores the recommended camps and courses before observers
                                    // see them, so a screen that reads the database after this
                                    // update finds the new rows.
                                    RecommendListModule recommendListModule = saveRecommendResponse(recommendResponse);
                                    return recommendListModule;
                                }
                            })
                            .subscribe(new Subscriber<RecommendListModule>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ThrowableExtension.printStackTrace(e);
                                    // Posts null on failure, so observers can tell a failed load
                                    // from a successful one.
                                    ThreadUtils.postToMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            subscriber.setValue(null);
                                        }
                                    });
                                    LogUtils2.log("jdoe", "throwable e = " + e);
                                }

                                @Override
                                public void onNext(final RecommendListModule recommendListModule) {
                                    publishRecommend(recommendListModule);
                                }

                                // Runs on the io thread that delivered onNext: the result is
                                // posted to the main thread first, then the module's plan is
                                // merged into the stored camps here.
                                public void publishRecommend(final RecommendListModule recommendListModule) {
                                    ThreadUtils.postToMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            subscriber.setValue(recommendListModule);
                                        }
                                    });
                                    // The map is read again at this point, so camps just written
                                    // by storeRecommendModules count as existing rows and are
                                    // rewritten only if their hash differs.
                                    HashMap<String, TrainingCamp> campHashMap = getTrainingCampMap();
                                    List<TrainingCamp> campList = new ArrayList<>();
                                    campList.add(recommendListModule.getPlan());
                                    // An empty module name lets mergeTrainingCamps keep whatever
                                    // module name the stored camp already has; a null plan is
                                    // skipped by the null check in that method.
                                    mergeTrainingCamps(campHashMap, campList, "");
                                }
                            });
                }
            }
        });

    }

    /**
     * Looks up the plan's four recipe codes on the calling thread and tags each result 1 to 4 in
     * breakfast, lunch, snack, dinner order. A blank code or an unknown code drops that meal, so a
     * plan with only lunch and dinner set yields two recipes tagged 2 and 4.
     */
    public void loadRecipesFromPlan(final MutableLiveData<List<Recipe>> subscriber, RecipePlan recipePlan) {
        final List<Recipe> recipes = new ArrayList<>();
        Recipe recipe = findRecipe(recipePlan.getBreakfast());
        if (recipe != null) {
            recipe.setRecipeType(1);
            recipes.add(recipe);
        }
        recipe = findRecipe(recipePlan.getLunch());
        if (recipe != null) {
            recipe.setRecipeType(2);
            recipes.add(recipe);
        }
        recipe = findRecipe(recipePlan.getSnack());
        if (recipe != null) {
            recipe.setRecipeType(3);

            recipes.add(recipe);
        }
        recipe = findRecipe(recipePlan.getDinner());
        if (recipe != null) {
            recipe.setRecipeType(4);
            recipes.add(recipe);
        }
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                subscriber.setValue(recipes);
            }
        });
    }

    /**
     * Blank codes return null without querying, so callers treat a missing meal and an unknown
     * code the same way.
     */
    private Recipe findRecipe(String recipeId) {
        if (StringUtils.isBlank(recipeId)) {
            return null;
        } else {
            return database.getRecipeDao().getRecipeByCode(recipeId);
        }
    }

    /**
     * MealPlanUserData is loaded from SharedPreferences-backed storage before either path runs,
     * because the server request needs its questionnaire fields and later clears its update flag.
     */
    public void loadRecipeList(final MutableLiveData<RecipeListModule> subscriber, boolean fetchFromInternet) {
        final MealPlanUserData recipeUserData = new MealPlanUserData();
        recipeUserData.initDataFromSP();
        if (fetchFromInternet) {
            fetchRecipeListFromServer(subscriber, recipeUserData);
        } else {
            // With fetchFromInternet false the database is read on a background thread, and the
            // network is used only when no recipe module has been stored yet.
            ThreadUtils.executeAsync(new Runnable() {
                @Override
                public void run() {
                    final RecipeListModule recipeListModule = loadRecipeListFromDb();
                    if (recipeListModule == null) {
                        LogUtils2.log("RecipeInfo", "获取recipe数据库失败");
                        // Called from the background thread; the fetch itself subscribes on a new
                        // thread, so this thread does not wait for the request.
                        fetchRecipeListFromServer(subscriber, recipeUserData);
                    } else {
                        ThreadUtils.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.setValue(recipeListModule);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds the request from the common header, the statistics user id and the questionnaire
     * answers, then saves the answer in the map step. Like loadMainList it has no observeOn, so
     * the database fallback in onError also runs off the main thread.
     */
    public void fetchRecipeListFromServer(final MutableLiveData<RecipeListModule> subscriber, final MealPlanUserData recipeUserData) {
        // 进行网络请求
        JsonObject paramsObj = new JsonObject();
        paramsObj.add("phead", new JsonParser().parse(RequestParamsEncoder.buildParams()).getAsJsonObject());
        paramsObj.addProperty("userAccount", StatisticsManager.getUserId(SportApp.getInstance()));
        paramsObj.add("questionnaireRecipeData", recipeUserData.toRequestJsonOj());
        String jsonParams = "";
        try {
            jsonParams = CipherUtils.encryptParams(paramsObj.toString(),
                    "YOUR_KEY");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        apiClient
                .getRecipePlan(jsonParams)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<RecipeResponse, RecipeListModule>() {
                    @Override
                    public RecipeListModule call(RecipeResponse recipeResponse) {
                        // The update flag is cleared and saved only after the answer's plan is
                        // stored, so a failed request or an answer without a plan leaves the pending
                        // update in SharedPreferences-backed storage for the next attempt.
                        RecipeListModule recipeListModule = saveRecipeResponse(recipeResponse);
                        recipeUserData.setUpdate(false);
                        recipeUserData.saveDataToSP();
                        return recipeListModule;
                    }
                }).subscribe(new Subscriber<RecipeListModule>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
                LogUtils2.log("RecipeInfo", "throwable e = " + e);
                // loadRecipeListFromDb returns null when no module is stored, so after a failed
                // first load the subscriber receives null.
                RecipeListModule recipeListModuleByDb = loadRecipeListFromDb();
                publishRecipes(recipeListModuleByDb);
            }

            @Override
            public void onNext(RecipeListModule recipeListModule) {
                publishRecipes(recipeListModule);
            }

            public void publishRecipes(final RecipeListModule recipeListModule) {
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.setValue(recipeListModule);
                    }
                });
            }
        });
    }

    /**
     * 获取食谱数据
     */
    private RecipeListModule loadRecipeListFromDb() {
        // The module row is the anchor: without it nothing is returned, even if recipe or plan
        // rows exist; with it, every stored recipe and plan is attached from its own table.
        RecipeListModule recipeListModule = database.getRecipeDao().getModule();
        if (recipeListModule == null) {
            return null;
        }
        List<Recipe> recipes = database.getRecipeDao().getAllRecipes();
        recipeListModule.setRecipeList(recipes);
        List<RecipePlan> recipePlans = database.getRecipeDao().getAllPlans();
        LogUtils2.log("RecipeInfo", "getRecipeListByDb-----> recipePlan size = " + recipePlans.size());
        recipeListModule.setRecipePlanList(recipePlans);
        return recipeListModule;
    }

    /**
     * 保存recipe数据
     */
    private RecipeListModule saveRecipeResponse(RecipeResponse recipeResponse) {
        // The old module is deleted and the new data written inside one transaction; if
        // saveRecipeResponseData throws, setTransactionSuccessful is skipped and endTransaction in
        // finally rolls back, leaving the old module in place.
        if (recipeResponse == null)
            return null;
        database.beginTransaction();
        try {
            RecipeListModule oldRecipeData = database.getRecipeDao().getModule();
            if (oldRecipeData != null) {
                database.getRecipeDao().deleteModule(oldRecipeData);
            }
            RecipeListModule recipeListModule = saveRecipeResponseData(recipeResponse);
            database.setTransactionSuccessful();
            return recipeListModule;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 保存首页数据
     */
    private List<MainListModule> saveMainListResponse(MainListResponse mainListResponse) {
        // Same replace-all pattern as saveRecipeResponse: old modules are deleted and new ones
        // inserted together, and an exception rolls both back and reaches onError in loadMainList.
        if (mainListResponse == null)
            return new ArrayList<>();
        database.beginTransaction();
        try {
            List<MainListModule> oldMainListModules = database.getTrainingCampDao().getAllMainListModules();
            if (!ListUtils.isEmpty(oldMainListModules)) {
                database.getTrainingCampDao().deleteMainListModules(oldMainListModules);
            }
            List<MainListModule> mainListModules = saveMainListModules(mainListResponse);
            database.setTransactionSuccessful();
            return mainListModules;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 保存recommend数据
     */
    private RecommendListModule saveRecommendResponse(RecommendResponse recommendResponse) {
        // A null response stores nothing and returns null; otherwise storeRecommendModules runs
        // inside a transaction that is marked successful once it returns.
        if (recommendResponse == null)
            return null;

        database.beginTransaction();
        RecommendListModule recommendListModules = storeRecommendModules(recommendResponse);
        database.setTransactionSuccessful();
        database.endTransaction();
        return recommendListModules;
    }

    private RecommendListModule storeRecommendModules(RecommendResponse recommendResponse) {

        // Both lookup maps are built from the database before any merge, so every incoming camp or
        // course is compared with the state stored before this response.
        HashMap<String, TrainingCamp> trainingCampHashMap = getTrainingCampMap();
        HashMap<String, Course> courseHashMap = getCourseMap();

        RecommendListModule recommendListModule = recommendResponse.getRecommendListModules();

        if (recommendListModule == null) {
            return recommendListModule;
        }

        List<TrainingCamp> trainingCamps = recommendListModule.getTrainingCampList();

        if (trainingCamps != null) {
            for (TrainingCamp camp : trainingCamps) {
                // Marks every incoming camp as recommended before merging; since the flag is part
                // of the object written by mergeTrainingCamps, a new or changed camp is stored
                // with it set.
                camp.setIsRecommend(1);
            }
            mergeTrainingCamps(trainingCampHashMap, trainingCamps, "");
        }

        List<Course> courses = recommendListModule.getCourseList();

        if (courses != null) {
            for (Course course : courses) {
                course.setIsRecommend(1);
            }
            // Courses are stored with an empty parentId and empty module name; mergeCourses then
            // keeps a module name the stored course already had, so being recommended does not
            // detach a course from its main-list module.
            mergeCourses(courseHashMap, courses, "", "");
        }

        return recommendListModule;
    }

    /**
     * 获取缓存的首页数据
     */
    private List<MainListModule> loadCachedMainList() {
        // Rebuilds the main-list modules from their stored rows: each module's camps and courses
        // are read by the module name that mergeTrainingCamps and mergeCourses stored on them, and
        // the setters are called only when rows exist.
        List<MainListModule> mainListModules = database.getTrainingCampDao().getAllMainListModules();
        if (!ListUtils.isEmpty(mainListModules)) {
            for (MainListModule module : mainListModules) {
                String moduleName = module.getName();
                List<TrainingCamp> trainingCamps = database.getTrainingCampDao().getTrainingCampsByKey(moduleName);
                if (trainingCamps.size() > 0)
                    module.setTrainingCampList(trainingCamps);
                List<Course> courses = database.getTrainingCampDao().getCoursesByKey(moduleName);
                if (courses.size() > 0) {
                    module.setCourseList(courses);
                }
            }
        } else {
            mainListModules = new ArrayList<>();
        }
        return mainListModules;
    }

    /**
     * Both lists are read on a worker thread and only the finished module is built and delivered
     * on the main thread.
     */
    public void loadMyWorkoutModule(final MutableLiveData<MainListModule> subscriber) {
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                final List<TrainingCamp> trainingCamps = getMyTrainingCamps();
                final List<Course> courses = getMyCourses();
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.setValue(buildMyWorkoutModule(trainingCamps, courses));
                    }
                });
            }
        });
    }

    /**
     * Joins the ids of My Workout camps, newest first, with commas. The comma is decided by
     * position in the full list, so ids a, blank, c give "a,c"; an empty list gives "".
     */
    public String getTrainingCampIds() {
        List<TrainingCamp> trainingCamps = getMyTrainingCamps();

        if (ListUtils.isEmpty(trainingCamps)) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            int index = 0;

            for (TrainingCamp camp : trainingCamps) {
                if (!StringUtils.isBlank(camp.getId())) {
                    builder.append(camp.getId());

                    if (index < trainingCamps.size() - 1) {
                        builder.append(",");
                    }
                }
                index++;
            }

            return builder.toString();
        }
    }

    /**
     * Same joining rule as getTrainingCampIds, applied to the standalone My Workout courses.
     */
    public String getCourseIds() {
        List<Course> courses = getMyCourses();

        if (ListUtils.isEmpty(courses)) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            int index = 0;

            for (Course course : courses) {
                if (!StringUtils.isBlank(course.getId())) {
                    builder.append(course.getId());

                    if (index < courses.size() - 1) {
                        builder.append(",");
                    }
                }
                index++;
            }

            return builder.toString();
        }
    }

    /**
     * Sorts newest first by the later of last training time and time added to My Workout. An item
     * trained at 100 and added at 50 has key 100; one added at 200 and never trained has key 200
     * and comes first, because compare returns 1 when the second item is newer.
     */
    public static final Comparator<MainItem> mainItemComparator = new Comparator<MainItem>() {
        @Override
        public int compare(MainItem item1, MainItem item2) {
            long time1 = item1.getLastTrainTime();
            long addToMyWorkoutTime = item1.getAddToMyWorkoutTime();
            long oldTime = Math.max(time1, addToMyWorkoutTime);
            long newTime = Math.max(item2.getLastTrainTime(), item2.getAddToMyWorkoutTime());

            // 按照最新在前的顺序排列一下
            return newTime > oldTime ? 1 : (newTime < oldTime ? -1 : 0);
        }
    };

    /**
     * Reads every stored camp on the calling thread and keeps only those added to My Workout,
     * sorted by mainItemComparator.
     */
    private List<TrainingCamp> getMyTrainingCamps() {
        List<TrainingCamp> results = new ArrayList<>();

        collectMyWorkouts(database.getTrainingCampDao().getAllTrainingCamps(), results);

        return results;
    }

    /**
     * Like getMyTrainingCamps, but collectMyWorkouts also requires an empty parentId, so courses
     * stored under a camp day never appear here.
     */
    private List<Course> getMyCourses() {
        List<Course> results = new ArrayList<>();

        collectMyWorkouts(database.getTrainingCampDao().getAllCourses(), results);

        return results;
    }

    /**
     * Keyed by camp id alone; if two stored camps share an id, the later one in the DAO's list
     * wins.
     */
    private HashMap<String, TrainingCamp> getTrainingCampMap() {
        List<TrainingCamp> oldTrainingCamps = database.getTrainingCampDao().getAllTrainingCamps();
        HashMap<String, TrainingCamp> trainingCampMap;

        if (ListUtils.isEmpty(oldTrainingCamps)) {
            trainingCampMap = new HashMap<>();
        } else {
            trainingCampMap = new HashMap<>();
            for (TrainingCamp camp : oldTrainingCamps) {
                trainingCampMap.put(camp.getId(), camp);
            }
        }

        return trainingCampMap;
    }

    /**
     * Keyed by parentId followed directly by id, the same concatenation mergeCourses looks up: a
     * standalone course "c1" has key "c1", while one stored under parent "p/d" has key "p/dc1".
     */
    private HashMap<String, Course> getCourseMap() {
        List<Course> oldCourses = database.getTrainingCampDao().getAllCourses();

        HashMap<String, Course> courseMap;

        if (ListUtils.isEmpty(oldCourses)) {
            courseMap = new HashMap<>();
        } else {
            courseMap = new HashMap<>();
            for (Course course : oldCourses) {
                courseMap.put(course.getParentId() + course.getId(), course);
            }
        }

        return courseMap;
    }

    /**
     * An empty or null list leaves the stored recipes untouched; otherwise every stored recipe is
     * deleted before the new ones are inserted, so the table ends up holding exactly the new list.
     */
    private void saveRecipes(List<Recipe> recipes) {
        if (!ListUtils.isEmpty(recipes)) {
            List<Recipe> oldRecipes = database.getRecipeDao().getAllRecipes();
            if (!ListUtils.isEmpty(oldRecipes)) {
                database.getRecipeDao().deleteRecipes(oldRecipes);
            }
            for (Recipe recipe : recipes) {
                database.getRecipeDao().insertRecipe(recipe);
            }
        }
    }

    /**
     * Same replace-all rule as saveRecipes, for meal plans: an empty list only logs and keeps the
     * stored plans.
     */
    private void saveRecipePlans(List<RecipePlan> recipePlans) {
        if (ListUtils.isEmpty(recipePlans)) {
            LogUtils2.log("RecipeInfo", "saveRecipePlan recipePlans size ======= 0");
        } else {
            List<RecipePlan> oldRecipePlan = database.getRecipeDao().getAllPlans();
            if (!ListUtils.isEmpty(oldRecipePlan)) {
                database.getRecipeDao().deletePlans(oldRecipePlan);
            }
            LogUtils2.log("RecipeInfo", "saveRecipePlan recipePlans size ======== " + recipePlans.size());
            for (RecipePlan recipePlan : recipePlans) {
                LogUtils2.log("RecipeInfo", "insert");
                database.getRecipeDao().insertPlan(recipePlan);
            }
        }
    }

    /**
     * Runs inside saveRecipeResponse's transaction after the old module row is deleted; recipes
     * and plans are replaced only when the response carries them, and the module is always written
     * again with order 0.
     */
    private RecipeListModule saveRecipeResponseData(RecipeResponse recipeResponse) {
        RecipeListModule recipeListModule = recipeResponse.getRecipeListModules();

        List<Recipe> recipes = recipeListModule.getRecipeList();
        if (!ListUtils.isEmpty(recipes)) {
            saveRecipes(recipes);
        }

        List<RecipePlan> recipePlans = recipeListModule.getRecipePlanList();
        if (!ListUtils.isEmpty(recipePlans)) {
            saveRecipePlans(recipePlans);
        }
        recipeListModule.setOrder(0);
        database.getRecipeDao().insertModule(recipeListModule);
        return recipeListModule;
    }

    /**
     * The old camp and course maps are read once, before any module is handled. Each module's
     * camps and courses are merged under that module's name, and order records the module's
     * position in the response before the module row is inserted.
     */
    private List<MainListModule> saveMainListModules(MainListResponse mainListResponse) {
        HashMap<String, TrainingCamp> trainingCampHashMap = getTrainingCampMap();

        HashMap<String, Course> courseHashMap = getCourseMap();

        List<MainListModule> mainListModules = mainListResponse.getMainListModules();
        List<TrainingCamp> myTrainingCamps = new ArrayList<>();
        List<Course> myCourses = new ArrayList<>();
        LogUtils2.log("MainListLoad", "mainListModuleList size = " + mainListModules.size());
        for (int i = 0; i < mainListModules.size(); i++) {
            MainListModule module = mainListModules.get(i);

            List<TrainingCamp> newTrainingCampList = module.getTrainingCampList();
            if (newTrainingCampList != null) {
                LogUtils2.log("MainListLoad", "newTrainingCampList size = " + newTrainingCampList.size());
                mergeTrainingCamps(trainingCampHashMap, newTrainingCampList, module.getName());
                // Filters the new list into myTrainingCamps by the same My Workout rule used by
                // getMyTrainingCamps, resorting the collected list after each module.
                collectMyWorkouts(newTrainingCampList, myTrainingCamps);
            }

            List<Course> newCourseList = module.getCourseList();
            if (newCourseList != null) {
                LogUtils2.log("MainListLoad", "newCourseList size = " + newCourseList.size());
                mergeCourses(courseHashMap, newCourseList, "", module.getName());
                collectMyWorkouts(newCourseList, myCourses);
            }

            module.setOrder(i);

            database.getTrainingCampDao().insertMainListModule(module);
        }

        return mainListModules;
    }

    /**
     * 比较数据是否更新
     */
    private void mergeCourses(HashMap<String, Course> oldCourseMap, List<Course> newCourses, String parentId, String moduleName) {
        // For each incoming course: look up the stored row by parentId plus id, set parentId, and
        // choose the module name. A non-blank moduleName wins, then the stored course's non-blank
        // name, then "".
        for (int index = 0; index < newCourses.size(); index++) {
            Course newCourse = newCourses.get(index);
            Course oldCourse = oldCourseMap.get(parentId + newCourse.getId());
            newCourse.setParentId(parentId);
            if (!StringUtils.isBlank(moduleName)) {
                newCourse.setModuleName(moduleName);
            } else {
                String oldModuleName = (oldCourse == null ? "" : oldCourse.getModuleName());
                if (!StringUtils.isBlank(oldModuleName)) {
                    newCourse.setModuleName(oldModuleName);
                } else {
                    newCourse.setModuleName("");
                }
            }
            boolean isNeedUpdate = false;
            // A course not stored before is inserted with newHashString set to its own hash.
            if (oldCourse == null) {
                LogUtils2.log("<loadData> insert new course : " + newCourse.getId());
                isNeedUpdate = true;
                newCourse.setNewHashString(newCourse.getHashString());
            } else {
                // The stored row is handed to the new object whether or not it changed; only a
                // differing hash leads to a rewrite.
                newCourse.setOldData(oldCourse);
                if (!oldCourse.getHashString().equals(newCourse.getHashString())) {
                    LogUtils2.log("<loadData> update old course : " + newCourse.getId());
                    isNeedUpdate = true;
                    // On a change the incoming hash moves to newHashString and hashString is reset
                    // to the stored one, so the rewritten row keeps the old hash next to the new
                    // one. For example, stored "h1" and incoming "h2" store hashString "h1" and
                    // newHashString "h2".
                    newCourse.setNewHashString(newCourse.getHashString());
                    newCourse.setHashString(oldCourse.getHashString());
                    database.getTrainingCampDao().deleteCourse(oldCourse);
                }
            }
            // Unchanged courses are not written at all, so their stored order and fields stay as
            // they were; only written rows get the index from this response as their order.
            if (isNeedUpdate) {
                newCourse.setOrder(index);
                database.getTrainingCampDao().insertCourse(newCourse);
            }
        }
    }

    /**
     * 比较数据是否更新
     */
    private void mergeTrainingCamps(HashMap<String, TrainingCamp> oldTrainingCampHashMap, List<TrainingCamp> newTrainingCamps, String moduleName) {
        // Same hash-based merge as mergeCourses, but keyed by camp id alone; null entries are
        // skipped, which lets loadRecommendList pass a list holding a possibly missing plan.
        for (int index = 0; index < newTrainingCamps.size(); index++) {
            TrainingCamp newCamp = newTrainingCamps.get(index);
            if (newCamp == null)
                continue;
            TrainingCamp oldCamp = oldTrainingCampHashMap.get(newCamp.getId());
            newCamp.setModuleName(moduleName);
            boolean isNeedUpdate = false;
            if (oldCamp == null) {
                LogUtils2.log("<loadData> insert new training camp : " + newCamp.getId());
                isNeedUpdate = true;
                newCamp.setNewHashString(newCamp.getHashString());
            } else {
                String tempModuleName = oldCamp.getModuleName();
                // An incoming blank module name keeps the stored camp's module name, so a camp
                // merged from recommendations stays listed under the main-list module it came
                // from.
                if (StringUtils.isBlank(moduleName) && !StringUtils.isBlank(tempModuleName)) {
                    newCamp.setModuleName(tempModuleName);
                }
                newCamp.setOldData(oldCamp);
                if (!oldCamp.getHashString().equals(newCamp.getHashString())) {
                    LogUtils2.log("<loadData> update old camp : " + newCamp.getId());
                    isNeedUpdate = true;
                    newCamp.setNewHashString(newCamp.getHashString());
                    newCamp.setHashString(oldCamp.getHashString());
                    database.getTrainingCampDao().deleteTrainingCamp(oldCamp);
                }
            }
            if (isNeedUpdate) {
                newCamp.setOrder(index);
                database.getTrainingCampDao().insertTrainingCamp(newCamp);
            }
        }
    }

    /**
     * 找出已经添加到我的训练的item，并扔到myItems里面
     */
    private <T extends MainItem> void collectMyWorkouts(List<T> items, List<T> myItems) {
        // Adds items with a positive add-to-My-Workout time; camps always qualify, while courses
        // qualify only when their parentId is empty. The whole target list, including entries from
        // earlier calls, is then resorted newest first.
        if (items == null || myItems == null) {
            return;
        }
        for (T item : items) {
            if (item.getAddToMyWorkoutTime() > 0 && (
                    item instanceof TrainingCamp || (item instanceof Course && TextUtils.isEmpty(((Course) item).getParentId())))
                    ) {
                myItems.add(item);
            }
        }

        if (!myItems.isEmpty()) {
            Collections.sort(myItems, mainItemComparator);
        }
    }

    /**
     * 构建我的训练模块用来展示
     */
    private MainListModule buildMyWorkoutModule(List<TrainingCamp> trainingCamps, List<Course> courses) {
        // The module is built in memory only; its title comes from the app's string resources and
        // it is never written to the database.
        MainListModule data = new MainListModule();
        data.setTrainingCampList(trainingCamps);
        data.setCourseList(courses);
        data.setName(SportApp.getInstance().getString(R.string.home_fragment_my_workout));

        return data;
    }

    public List<Course> getStandaloneCourses() {
        // The empty key selects courses stored with an empty parentId, the form used for courses
        // from the main list and recommendations.
        return database.getTrainingCampDao().getCourseListByKey("");
    }

    public List<Course> getCoursesByParent(String parentId) {
        // Courses saved by saveTrainingCamp are stored under campId + "/" + dayId, so that is the
        // parentId form to pass here for a camp day's courses.
        return database.getTrainingCampDao().getCourseListByKey(parentId);
    }

    public List<TrainingCamp> getTrainingCamps() {
        return database.getTrainingCampDao().getAllTrainingCamps();
    }

    public LiveData<TrainingCamp> observeTrainingCamp(String campId) {
        // Returns the DAO's LiveData directly; it is queried and updated by the database itself,
        // not by this repository.
        return database.getTrainingCampDao().observeTrainingCampByKey(campId);
    }

    public LiveData<TrainingCamp> observeMyTrainingCamps() {
        return database.getTrainingCampDao().observeTrainingCamp();
    }

    public LiveData<List<TrainingDay>> observeTrainingDays(String campId) {
        return database.getTrainingCampDao().observeTrainingDaysByKey(campId);
    }

    public List<TrainingDay> getTrainingDays(String campId) {
        return database.getTrainingCampDao().getTrainingDaysByKey(campId);
    }

    public LiveData<List<Action>> observeActions(String courseId) {
        return database.getTrainingCampDao().observeActionsByKey(courseId);
    }

    public Observable<Course> fetchCourse(String courseId) {
        // Scheduling comes from RxTransformers.getTransformer. If reading the course from the
        // response throws, the Observable emits null instead of failing. Nothing is stored here;
        // saveCourse must be called separately.
        return apiClient.getCourse(courseId)
                .compose(RxTransformers.getTransformer())
                .map(new Func1<CourseResponse, Course>() {
                    @Override
                    public Course call(CourseResponse courseResponse) {
                        Course course = null;
                        try {
                            course = courseResponse.getCourse();
                        } catch (Exception e) {
                            // 解析失败时返回 null
                        }
                        return course;
                    }
                });
    }

    public void saveCourse(final Course course) {
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                // The course row and its actions are written in one transaction on a worker
                // thread, so the actions are replaced together with the course.
                database.beginTransaction();
                database.getTrainingCampDao().insertCourse(course);
                List<Action> actions = course.getActionList();
                if (actions != null && actions.size() > 0) {
                    saveCourseActions(actions, course);
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                LogUtils2.log("data", "course saved");
            }
        });
    }

    private void saveCourseActions(List<Action> actions, Course course) {
        // Actions are keyed by parentId + "/" + id: course "c" under parent "p" uses "p/c", and a
        // standalone course uses "/c". All stored actions for that key are deleted before the new
        // ones go in.
        List<Action> oldActions = database.getTrainingCampDao().getActionsByKey(course.getParentId() + "/" + course.getId());
        database.getTrainingCampDao().deleteActions(oldActions);
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);
            // Order is the position in the incoming list, so the stored actions keep the server's
            // sequence.
            action.setOrder(i);
            action.setCourseId(course.getId());
            action.setParentId(course.getParentId() + "/" + course.getId());
            database.getTrainingCampDao().insertAction(action);
        }
    }

    public Observable<TrainingCamp> fetchTrainingCamp(String campId) {
        // Same pattern as fetchCourse: a failure while reading the camp from the response emits
        // null, and nothing is stored until saveTrainingCamp is called.
        return apiClient.getCamp(campId)
                .compose(RxTransformers.getTransformer())
                .map(new Func1<CampResponse, TrainingCamp>() {
                    @Override
                    public TrainingCamp call(CampResponse campResponse) {
                        TrainingCamp camp = null;

                        try {
                            camp = campResponse.getTrainingCamp();
                        } catch (Exception e) {
                            // 解析失败时返回 null
                        }

                        return camp;
                    }
                });
    }

    /**
     * Runs only when AccountHelper is available and a token is obtained. The "is_upload_user_data"
     * flag is set true on success, together with a UserDataUploadedEvent, and false on request failure. A
     * token failure leaves the flag unchanged.
     */
    public void uploadTrainingProgramData(final String campCode) {
        final String userAccount = StatisticsManager.getUserId(SportApp.getInstance());

        TrainingProgramData trainingProgramData = new TrainingProgramData();
        trainingProgramData.initDataFromSP();

        // The questionnaire object is built before the token is requested; the token callback adds
        // the user id and the token to this same object.
        final JsonObject paramsObj = trainingProgramData.toJsonOj();
        if (AccountHelper.isAvailable()) {
            AccountHelper.requestToken(new TokenCallback() {
                @Override
                public void onSuccess(final String userToken) {
                    paramsObj.addProperty("userAccount", userAccount);
                    paramsObj.addProperty("token", userToken);

                    JsonObject requestParamsObj = new JsonObject();
                    requestParamsObj.add("phead", new JsonParser().parse(RequestParamsEncoder.buildParams()).getAsJsonObject());
                    requestParamsObj.add("questionnaireData", paramsObj);
                    // The camp code sits beside the questionnaire data in the request body, not
                    // inside it.
                    requestParamsObj.addProperty("traincampCode", campCode);

                    String jsonParams = "";
                    try {
                        jsonParams = CipherUtils.encryptParams(requestParamsObj.toString(),
                                "YOUR_KEY");
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    // The request is subscribed on the io thread, and
                    // RxTransformers.getTransformer supplies the rest of the scheduling; the
                    // SharedPreferences writes in the callbacks rely on that.
                    apiClient.submitQuestionnaire(jsonParams)
                            .subscribeOn(Schedulers.io())
                            .compose(RxTransformers.getTransformer())
                            .subscribe(new RxTransformers.SimpleSubscriber() {
                                @Override
                                public void onNext(Object response) {
                                    // onNext表示网络请求成功
                                    handleResponse((ResponseBody) response);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // 网络请求失败
                                    PrefsHelper.get("training_program_data")
                                            .putBoolean("is_upload_user_data", false);
                                }

                                public void handleResponse(ResponseBody response) {
                                    // 上传用户数据成功
                                    PrefsHelper.get("training_program_data")
                                            .putBoolean("is_upload_user_data", true);

                                    UserDataUploadedEvent event = new UserDataUploadedEvent();
                                    EventBus.getDefault().post(event);
                                }
                            });


                }

                @Override
                public void onFailure(int i, String s) {
                    // TODO 获取不到Token怎么处理
                }
            });
        }
    }


    /**
     * Adds userAccount and token to the caller's JsonObject itself, so the passed object is
     * changed once a token arrives. The flag is_upload_recipe_user_data is set true on success and
     * false on a request failure; without AccountHelper or a token nothing happens.
     */
    public void uploadRecipeUserData(final JsonObject recipeUserData) {
        final String userAccount = StatisticsManager.getUserId(SportApp.getInstance());

        if (AccountHelper.isAvailable()) {
            AccountHelper.requestToken(new TokenCallback() {
                @Override
                public void onSuccess(final String userToken) {
                    recipeUserData.addProperty("userAccount", userAccount);
                    recipeUserData.addProperty("token", userToken);

                    JsonObject requestParamsObj = new JsonObject();
                    requestParamsObj.add("phead", new JsonParser().parse(RequestParamsEncoder.buildParams()).getAsJsonObject());
                    requestParamsObj.add("questionnaireRecipeData", recipeUserData);

                    String jsonParams = "";
                    try {
                        jsonParams = CipherUtils.encryptParams(requestParamsObj.toString(),
                                "YOUR_KEY");
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    // Unlike uploadTrainingProgramData there is no subscribeOn here; all
                    // scheduling comes from RxTransformers.getTransformer.
                    apiClient.submitRecipeQuestionnaire(jsonParams)
                            .compose(RxTransformers.getTransformer())
                            .subscribe(new RxTransformers.SimpleSubscriber() {
                                @Override
                                public void onNext(Object response) {
                                    // onNext表示网络请求成功
                                    handleResponse((ResponseBody) response);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // 网络请求失败
                                    PrefsHelper.get("training_program_data")
                                            .putBoolean("is_upload_recipe_user_data", false);
                                }

                                public void handleResponse(ResponseBody response) {
                                    // 上传用户数据成功
                                    PrefsHelper.get("training_program_data")
                                            .putBoolean("is_upload_recipe_user_data", true);
                                }
                            });
                }

                @Override
                public void onFailure(int i, String s) {
                    // TODO 获取不到Token怎么处理
                }
            });
        }

    }

    public Observable<TrainingCamp> fetchCampFromQuestionnaire() {
        // Sends the stored questionnaire answers without account id or token and returns the
        // server's tailored camp; the camp is not saved, and a failure while reading it emits
        // null.
        TrainingProgramData trainingProgramData = new TrainingProgramData();
        trainingProgramData.initDataFromSP();

        JsonObject requestParamsObj = new JsonObject();
        requestParamsObj.add("phead", new JsonParser().parse(RequestParamsEncoder.buildParams()).getAsJsonObject());
        requestParamsObj.add("questionnaireData", trainingProgramData.toJsonOj());

        String jsonParams = "";
        try {
            jsonParams = CipherUtils.encryptParams(requestParamsObj.toString(),
                    "YOUR_KEY");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return apiClient.getExclusivePlan(jsonParams)
                .compose(RxTransformers.getTransformer())
                .map(new Func1<CampResponse, TrainingCamp>() {
                    @Override
                    public TrainingCamp call(CampResponse response) {
                        TrainingCamp trainingCamp = null;

                        try {
                            trainingCamp = response.getTrainingCamp();
                        } catch (Exception e) {
                            // 解析失败时返回 null
                        }

                        return trainingCamp;
                    }
                });
    }

    // 这些save的操作都需要放到子线程执行
    public void saveTrainingCamp(final TrainingCamp camp) {
        // The days are prepared on the calling thread before the write is queued: order and camp
        // id are set, and the first getFinishedDays() days are marked finished. With 5 days and 3
        // finished, days 0 to 2 are finished and days 3 and 4 are not.
        final List<TrainingDay> trainingDays = camp.getTrainingDayList();
        if (trainingDays != null && trainingDays.size() > 0) {
            for (int i = 0; i < trainingDays.size(); i++) {
                TrainingDay day = trainingDays.get(i);
                day.setOrder(i);
                day.setTrainingCampId(camp.getId());
                if (i < camp.getFinishedDays()) {
                    day.setFinished(true);
                } else {
                    day.setFinished(false);
                }
            }
        }
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                // The camp, its days and each day's courses are written in one transaction on a
                // worker thread.
                database.beginTransaction();
                database.getTrainingCampDao().insertTrainingCamp(camp);
                List<TrainingDay> trainingDays = camp.getTrainingDayList();
                if (trainingDays != null && trainingDays.size() > 0) {
                    // Stored days are deleted only when the incoming camp has days, so a camp
                    // saved without a day list keeps its stored days.
                    List<TrainingDay> oldTrainingDays = database.getTrainingCampDao().getTrainingDaysByKey(camp.getId());
                    database.getTrainingCampDao().deleteTrainingDays(oldTrainingDays);
                    for (int i = 0; i < trainingDays.size(); i++) {
                        TrainingDay day = trainingDays.get(i);
                        List<Course> courses = day.getCourseList();
                        if (courses != null && !courses.isEmpty()) {
                            // Stored courses for this day are looked up under campId + "/" +
                            // dayId, the same parentId mergeCourses gives them; for camp "c1" and
                            // day "d2" that is "c1/d2".
                            List<Course> oldCourses = database.getTrainingCampDao().getCourseListByKey(camp.getId() + "/" + day.getId());
                            HashMap<String, Course> courseMap = new HashMap<>();
                            for (Course tmpCourse : oldCourses) {
                                // Map keys use the same parentId + id concatenation as
                                // getCourseMap, so camp "c1", day "d2" and course "x" give
                                // "c1/d2x", which mergeCourses looks up.
                                courseMap.put(tmpCourse.getParentId() + tmpCourse.getId(), tmpCourse);
                            }
                            // A null module name lets mergeCourses fall back to the stored
                            // course's module name.
                            mergeCourses(courseMap, courses, camp.getId() + "/" + day.getId(), null);
                        }
                        database.getTrainingCampDao().insertTrainingDay(day);
                    }
                }

                database.setTransactionSuccessful();
                database.endTransaction();
                LogUtils2.log("data", "camp saved");
            }
        });


    }

    public void saveTrainingDay(final TrainingDay day) {
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                // Single insert on a worker thread with no transaction, so it does not touch the
                // day's courses.
                database.getTrainingCampDao().insertTrainingDay(day);
            }
        });
    }

    public List<Reminder> getReminders() {
        // Reminder getters query on the calling thread, while saveReminder and deleteReminder
        // below queue their writes on a worker thread.
        return database.getReminderDao().getAllReminders();
    }

    public Reminder getReminder(int id) {
        return database.getReminderDao().getReminderById(id);
    }

    public LiveData<List<Reminder>> observeReminders() {
        return database.getReminderDao().getAllRemindersLive();
    }

    /**
     * Queued on a worker thread, so a getReminders call made right after may not yet see this
     * reminder.
     */
    public void saveReminder(final Reminder reminder) {
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                database.getReminderDao().insertReminder(reminder);
            }
        });
    }

    public void deleteReminder(final Reminder reminder) {
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                database.getReminderDao().deleteReminder(reminder);
            }
        });
    }

    public void saveNextReminder(final NextReminder nextReminder) {
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                database.getNextReminderDao().insert(nextReminder);
            }
        });
    }

    public void deleteNextReminder(final NextReminder nextReminder) {
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                database.getNextReminderDao().delete(nextReminder);
            }
        });
    }

    public NextReminder getNextReminder(String moduleName) {
        // Next reminders are stored and looked up by module name.
        return database.getNextReminderDao().getById(moduleName);
    }

    /**
     * Does not remove the course row; it records the id in the deleted-workout table read by
     * getDeletedCourseIds. A null course or id does nothing.
     */
    public void deleteCourse(final Course course) {
        if (course != null && course.getId() != null) {
            ThreadUtils.postToWorkThread(new Runnable() {
                @Override
                public void run() {
                    DeletedMyWorkoutCourse dmwCourse = new DeletedMyWorkoutCourse();
                    dmwCourse.setId(course.getId());
                    database.getDeletedWorkoutDao().insertCourse(dmwCourse);
                }
            });
        }
    }

    /**
     * Same as deleteCourse, for camps: only the id is recorded in the deleted-workout table.
     */
    public void deleteTrainingCamp(final TrainingCamp camp) {
        if (camp != null && camp.getId() != null) {
            ThreadUtils.postToWorkThread(new Runnable() {
                @Override
                public void run() {
                    DeletedMyWorkoutTrainingCamp dmwCourse = new DeletedMyWorkoutTrainingCamp();
                    dmwCourse.setId(camp.getId());
                    database.getDeletedWorkoutDao().insertCamp(dmwCourse);
                }
            });
        }
    }

    /**
     * Uses the same comma-joining rule as getCourseIds on the recorded deleted course ids; no
     * recorded ids give "".
     */
    public String getDeletedCourseIds() {
        List<DeletedMyWorkoutCourse> deletedCourses = database.getDeletedWorkoutDao().getAllCourses();

        if (ListUtils.isEmpty(deletedCourses)) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            int index = 0;

            for (DeletedMyWorkoutCourse dmwCourse : deletedCourses) {
                if (!StringUtils.isBlank(dmwCourse.getId())) {
                    builder.append(dmwCourse.getId());

                    if (index < deletedCourses.size() - 1) {
                        builder.append(",");
                    }
                }
                index++;
            }

            return builder.toString();
        }
    }

    /**
     * Same joining rule for the recorded deleted camp ids.
     */
    public String getDeletedTrainingCampIds() {
        List<DeletedMyWorkoutTrainingCamp> deletedTrainingCamps = database.getDeletedWorkoutDao().getAllCamps();

        if (ListUtils.isEmpty(deletedTrainingCamps)) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            int index = 0;

            for (DeletedMyWorkoutTrainingCamp dmwTC : deletedTrainingCamps) {
                if (!StringUtils.isBlank(dmwTC.getId())) {
                    builder.append(dmwTC.getId());

                    if (index < deletedTrainingCamps.size() - 1) {
                        builder.append(",");
                    }
                }
                index++;
            }

            return builder.toString();
        }
    }

    /**
     * Keeps one record per DateUtils.getTodayStartMillis() value and adds to its totals. For example, an
     * existing 600 plus trainingTime 300 stores 900, and kcal accumulates the same way.
     */
    public void recordTraining(final long trainingTime, final float kcal) {
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                // The lookup and a new record both use today's start time, so every call made on
                // the same day adds to the same record.
                TrainingDataRecord trainingDataRecord = database.getTrainingDataRecordDao().getRecordByTime(DateUtils.getTodayStartMillis());
                if (trainingDataRecord == null) {
                    LogUtils2.log("SetGoal", "trainingDataRecord == null trainingTime = " + trainingTime);
                    trainingDataRecord = new TrainingDataRecord();
                    trainingDataRecord.setRecordTime(DateUtils.getTodayStartMillis());
                    LogUtils2.log("SetGoal", "trainingDataRecord == null kcal = " + kcal);
                    trainingDataRecord.setKcal(kcal);
                    trainingDataRecord.setTrainingTime(trainingTime);
                } else {
                    long lastTrainingTime = trainingDataRecord.getTrainingTime();
                    LogUtils2.log("SetGoal", "trainingDataRecord != null lastTrainingTime = " + lastTrainingTime);
                    LogUtils2.log("SetGoal", "trainingDataRecord != null currentTrainingTime = " + (lastTrainingTime + trainingTime));
                    trainingDataRecord.setTrainingTime(lastTrainingTime + trainingTime);
                    float lastKcal = trainingDataRecord.getKcal();
                    LogUtils2.log("SetGoal", "trainingDataRecord != null lastKcal = " + lastKcal);
                    LogUtils2.log("SetGoal", "trainingDataRecord != null currentKcal = " + (lastKcal + kcal));
                    trainingDataRecord.setKcal(lastKcal + kcal);
                }
                database.getTrainingDataRecordDao().insertRecord(trainingDataRecord);
            }
        });
    }

    /**
     * Delivers records from startTime to the same local time six calendar days later (a Sunday's
     * midnight reaches the Saturday's, whatever the clocks do that week), read 1500 ms after the
     * call and delivered on the main thread.
     */
    public void loadTrainingRecords(final MutableLiveData<List<TrainingDataRecord>> subscriber, final long startTime) {
        ThreadUtils.postDelayedWork(new Runnable() {
            @Override
            public void run() {
                Calendar weekEnd = Calendar.getInstance();
                weekEnd.setTimeInMillis(startTime);
                // Adding calendar days rolls over month ends, so a start on the 28th of a 31-day
                // month ends on the 3rd of the next month.
                weekEnd.add(Calendar.DAY_OF_MONTH, 6);
                final List<TrainingDataRecord> trainingDataRecords = database.getTrainingDataRecordDao().getRecordsBetween(startTime, weekEnd.getTimeInMillis());
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.setValue(trainingDataRecords);
                    }
                });
            }
        }, 1500L);
    }

    /**
     * Product id that tags the stored A/B test answer; the same value is sent to the A/B service
     * and passed to saveAbTestIds.
     */
    private static final int ACT_AB_TEST_ID = 348;

    /**
     * Re-parses the stored answer each time its row changes. It yields null when no row exists,
     * when the stored text is empty, or when Gson fails to parse it.
     */
    public LiveData<AbTestResponse> observeAbTestResult() {

        LiveData<AbTestData> workoutLiveData = database.getAbTestDao().getLiveByProductId(ACT_AB_TEST_ID);
        return Transformations.map(workoutLiveData, new Function<AbTestData, AbTestResponse>() {
            @Override
            public AbTestResponse apply(AbTestData abTestData) {
                if (abTestData != null && !TextUtils.isEmpty(abTestData.getResponse())) {
                    LogUtils2.log("ABTestData", "loadAbTestData input = " + abTestData.getResponse());
                    Gson gson = new Gson();
                    try {
                        return gson.fromJson(abTestData.getResponse(), AbTestResponse.class);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                return null;
            }
        });
    }

    public void loadNewAbTestData() {

        // The channel id is later converted with Integer.valueOf, which throws
        // NumberFormatException for a non-numeric id; the catch below handles only ParamException.
        String channel = ChannelUtils.getChannelId(SportApp.getInstance());
        final int cDays = AdSdkApi.calculateCDays(SportApp.getInstance(), UserInstallInfo.getInstance().getInstallTime());
        LogUtils2.log("ABTestData", String.format("<loadNewABTestData> cdays:%d utm_source:%s user_from:%d", cDays, AdwChecker.getUtmSource(), AdwChecker.getUserFrom()));
        // These four business ids go into the request and into saveAbTestIds; the two arrays built
        // in onResponse also have four entries, one per config read from the answer.
        final int[] beId = new int[]{479, 497, 385, 692};


        AbtestCenterService abtestCenterService = new AbtestCenterService.Builder()
                .setBusinessIds(beId)
                .setChannel(Integer.valueOf(channel))
                .setProductId(ACT_AB_TEST_ID)
                .setVersionCode(AdvertisingIdUtil.getVersionCode())
                .setCountry(Locale.getDefault().getCountry())
                .setEntrance(AbtestCenterService.Builder.Entrance.MAIN_PACKAGE)
                .setCDays(cDays)
                .setUserType(ABTest.getInstance().isUpgradeUser() ? 1 : 2)
                .setAndroidId(Settings.System.getString(SportApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID))
                .setUtmSource(AdwChecker.getUtmSource())
                .setUserFrom(AdwChecker.getUserFrom())
                .build(SportApp.getInstance());

        try {
            abtestCenterService.request(new AbtestCenterService.ResultCallback() {
                @Override
                public void onResponse(String s) {
                    LogUtils2.log("ABTestData", "<loadNewABTestData> AbTestResponse = " + s);
                    final AbTestData abTestData = new AbTestData();
                    abTestData.setProductId(ACT_AB_TEST_ID);
                    abTestData.setResponse(s);
                    // The raw answer is stored on a background thread, which updates
                    // observeAbTestResult; parsing and saving the ids continue on the callback
                    // thread without waiting for that insert.
                    ThreadUtils.executeAsync(new Runnable() {
                        @Override
                        public void run() {
                            database.getAbTestDao().insert(abTestData);
                        }
                    });

                    // The config list order fixes the array positions: index 0 holds the ad
                    // config's test and filter ids, then switch, time split and eject.
                    AbTestResponse.AbTestData data = new Gson().fromJson(s, AbTestResponse.class).getData();
                    List<AbTestResponse.AbTestData.AbTestBase> configList = new ArrayList<>();

                    configList.add(data.getAdConfig());
                    configList.add(data.getSwitchConfig());
                    configList.add(data.getTimeSplitConfig());
                    configList.add(data.getEjectConfig());

                    int[] destABTestIdArray = new int[configList.size()];
                    int[] destFilterIdArray = new int[configList.size()];

                    for (int i = 0; i < configList.size(); i++) {
                        destABTestIdArray[i] = configList.get(i).getAbTestId();
                        destFilterIdArray[i] = configList.get(i).getFilterId();
                    }

                    AbtestCenterService.saveAbTestIds(SportApp.getInstance(), ACT_AB_TEST_ID, beId, destABTestIdArray, destFilterIdArray);
                }

                // Request exceptions and errors store nothing, so observers keep the previously
                // stored answer.
                @Override
                public void onException(THttpRequest request, int i) {

                }

                @Override
                public void onError(THttpRequest request, String s, int i) {

                }
            });
        } catch (ParamException e) {
            LogUtils2.log("ABTestData", "<loadNewABTestData> error = " + e.getMessage());
        }
    }

    /**
     * Product id for the base configuration answer, stored in the same AbTestData table but under
     * its own id, so it never replaces the A/B test answer.
     */
    private static final int ACT_BASE_CONFIG_ID = 1621;

    /**
     * Besides parsing, each update writes the subscribe-guide switch into the workout preferences
     * file: true only when getPayGuideTurnOnControl() is 1, so 0 or 2 store false. A parse failure
     * returns null and leaves the stored switch as it was.
     */
    public LiveData<BaseConfigResponse> observeBaseConfig() {

        LiveData<AbTestData> workoutLiveData = database.getAbTestDao().getLiveByProductId(ACT_BASE_CONFIG_ID);
        return Transformations.map(workoutLiveData, new Function<AbTestData, BaseConfigResponse>() {
            @Override
            public BaseConfigResponse apply(AbTestData abTestData) {
                if (abTestData != null && !TextUtils.isEmpty(abTestData.getResponse())) {
                    Gson gson = new Gson();
                    try {
                        String response = abTestData.getResponse();
                        LogUtils2.log("ABTestData", "inputString = " + response);
                        BaseConfigResponse baseConfigResponse = gson.fromJson(response, BaseConfigResponse.class);
                        // 存入 sp
                        SpManager spManager = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
                        spManager.putBoolean("sp_key_base_supscribe_guide_turnon", baseConfigResponse.getPayGuideTurnOnControl() == 1);
                        spManager.commit();
                        return baseConfigResponse;
                    } catch (Exception e) {
                        // 解析失败时返回 null
                    }
                }
                return null;
            }
        });
    }

    public void loadNewBaseConfigData() {

        // The four argument and network exceptions that requestConfig can throw are each only
        // logged, and then nothing is stored.
        LogUtils2.log("BaseConfigData", "<loadNewBaseConfigData>");
        try {
            BaseConfigApi.requestConfig(SportApp.getInstance(), BaseConfigResponse.getRequestParam(), buildBaseConfigParams(), new ResponseCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    LogUtils2.log("BaseConfigData", "<loadNewBaseConfigData> response = " + map.toString());
                    final AbTestData abTestData = new AbTestData();
                    abTestData.setProductId(ACT_BASE_CONFIG_ID);
                    // The answer map is stored as its toString text under ACT_BASE_CONFIG_ID,
                    // which observeBaseConfig reads back with Gson; the insert runs on the
                    // callback's own thread.
                    abTestData.setResponse(map.toString());
                    database.getAbTestDao().insert(abTestData);
                }

                @Override
                public void onFailure(Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            });
        } catch (MissingArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InvalidArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (ProcessException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NoNetworkException e) {
            ThrowableExtension.printStackTrace(e);
        }


    }

    /**
     * Request parameters: device language, country, channel id and app version name.
     */
    private Map<String, Object> buildBaseConfigParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("country", AdvertisingIdUtil.getCountry(SportApp.getInstance()));
        params.put("channel", ChannelUtils.getChannelId(SportApp.getInstance()));
        params.put("version_number", AdvertisingIdUtil.getVersionName());
        return params;
    }


    public void submitFeedback(String content, String contact, String totalMemSize, final FeedbackCallback callback) {
        // Null content becomes "", and only non-empty content is encrypted before sending.
        if (content == null) content = "";
        if (!content.equals("")) {
            try {
                content = CipherUtils.encryptText(content, "YOURKEY2");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (contact == null) contact = "";
        String versionName = AdvertisingIdUtil.getVersionName();
        String versionCode = String.valueOf(AdvertisingIdUtil.getVersionCode());
        String deviceInfo = DeviceInfo.getDeviceInfo();
        // The memory size is appended only when given, for example "\nTotalMemSize=2048", and the
        // combined device text is encrypted as one string.
        if (!TextUtils.isEmpty(totalMemSize)) {
            deviceInfo += "\nTotalMemSize=" + totalMemSize;
        }
        try {
            deviceInfo = CipherUtils.encryptText(deviceInfo, "YOURKEY2");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The fixed form values go to the request together with the contact, content and version
        // details.
        apiClient.submitFeedback("https://feedback.example/userfeedback/interface/clientfeedbackdes.jsp", "191", contact, content,
                        versionName, versionCode, "4", deviceInfo)
                .compose(RxTransformers.getTransformer())
                .subscribe(new RxTransformers.SimpleSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        // onNext表示网络请求成功
                        handleResponse((ResponseBody) response);
                    }

                    // A successful response reports true to the callback; onError reports false,
                    // and a null callback is skipped on both paths.
                    public void handleResponse(ResponseBody response) {
                        // 上传用户反馈成功
                        LogUtils2.log("用户反馈：上传成功");
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // 网络请求失败
                        LogUtils2.log("用户反馈：上传失败");
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }

    /**
     * Receives true from onNext and false from onError in submitFeedback.
     */
    public interface FeedbackCallback {
        void onResult(boolean success);
    }
}
