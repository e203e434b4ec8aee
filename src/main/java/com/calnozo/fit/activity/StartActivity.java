/*
 * Launch screen that runs startup work and then routes to the first real screen. onCreate closes
 * at once unless this activity is the root of its task; otherwise it reads the entry type, hides
 * the title, and initialises text-to-speech and the media player. Each onResume asks the GDPR API
 * whether processing is limited. If not, the app is initialised and navigateNext runs; if so, the
 * privacy screen opens for a result, and an OK result also leads to navigateNext. navigateNext may
 * start uploads and then opens the pay guide, training program or main screen, finishing this one.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cs.bd.gdpr.api.GdprApi;
import com.cs.bd.gdpr.core.GdprManager;
import com.google.gson.JsonObject;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.session.AppInitializer;
import com.calnozo.fit.engine.session.MediaPlayerManager;
import com.calnozo.fit.engine.speech.TextToSpeechManager;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ThreadUtils;

public class StartActivity extends BaseActivity {

    private int entryType = 1;

    public static void start(Context context, int entryType) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_entry", entryType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the task root, it was started into a task that already has
        // screens, so it closes without running startup again.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.activity_start);
            initAll();
        }
    }

    private void initAll() {
        readEntryFromIntent();
        initUi();
        initSdks();
    }

    /**
     * Each upload runs only when its flag reads false. A missing flag reads as true, so nothing is
     * sent until false has been stored.
     */
    private void uploadUserDataIfNeeded() { // 上传用户训练计划数据和食谱数据
        // 上传训练计划数据
        boolean isUploadTrainingProgramData = PrefsHelper.get("training_program_data").getBoolean("is_upload_user_data", true);
        if (!isUploadTrainingProgramData) {
            // Registration is posted to the main thread with this activity as lifecycle owner;
            // each non-null camp value uploads that camp's id.
            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    WorkoutRepository.getInstance().observeMyTrainingCamps().observe(StartActivity.this, camp -> {
                        if (camp != null) {
                            WorkoutRepository.getInstance().uploadTrainingProgramData(camp.getId());
                        }
                    });
                }
            });
        }

        // 上传食谱数据
        boolean isUploadRecipeUserData = PrefsHelper.get("training_program_data").getBoolean("is_upload_recipe_user_data", true);
        if (!isUploadRecipeUserData) {
            // The JSON is built from stored preferences on the calling thread; only the upload
            // runs through executeAsync.
            MealPlanUserData mealPlanUserData = new MealPlanUserData();
            mealPlanUserData.initDataFromSP();
            final JsonObject mealPlanUserDataJson = mealPlanUserData.toJsonOj();
            ThreadUtils.executeAsync(new Runnable() {
                @Override
                public void run() {
                    WorkoutRepository.getInstance().uploadRecipeUserData(mealPlanUserDataJson);
                }
            });
        }
    }

    private void readEntryFromIntent() {
        if (getIntent() != null) {
            // A missing extra leaves the default 1, which navigateNext later hands to
            // MainActivity.
            entryType = getIntent().getIntExtra("key_entry", 1);
        }
    }

    private void initUi() {
        hideTitleBar();
    }

    private void hideTitleBar() {
        getTitleView().setVisibility(View.GONE);
    }

    private void initSdks() {
        TextToSpeechManager.getInstance().init();
        MediaPlayerManager.getInstance().prepare();
        initCommon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPrivacy();
    }

    private void checkPrivacy() {
        // The query runs on every resume, including the return from the privacy screen opened
        // below.
        GdprApi.getInstance().queryLimitState(new GdprManager.LimitCallback() {
            @Override
            public void onResult(boolean limited) {
                if (!limited) {
                    AppInitializer.init();
                    navigateNext();
                } else {
                    PrivacyActivity.startForResult(StartActivity.this, 1, 1002);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the privacy screen: OK continues to navigateNext, and any other result
        // closes the app's launch screen. Other codes are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    navigateNext();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void navigateNext() { // 界面跳转
        uploadUserDataIfNeeded();

        boolean hasPaid = GooglePayManager.getInstance().isPaid();
        LogUtils2.log("GooglePayInfo", "start activity query state = " + hasPaid);
        // Unpaid users see the pay guide on first entry, or whenever AdControl turns the subscribe
        // guide on. The first-entry flag is cleared before leaving.
        if (!hasPaid && (isFirstEnter() || AdControl.getInstance().isSubscribeGuideTurnOn())) {
            setFirstEnterFlag(false);
            PayGuideActivity.start(this, 1002, 1);
            finish();
        } else {
            boolean trainingData = PrefsHelper.get("training_program_data")
                    .getBoolean("show_training_program");
            // The training program screen opens while the stored "show_training_program" flag
            // reads false; otherwise the main screen opens with the entry type.
            if (!trainingData) {
                TrainingProgramActivity.start(this, 1002, null);
                finish();
            } else {
                MainActivity.startNewTask(this, entryType);
                finish();
            }
        }
    }

    private boolean isFirstEnter() {
        SpManager spManager = SpManager.getInstance("sp_workout_file_name", MODE_PRIVATE);
        // Defaults to true when the key is missing, so a fresh install counts as a first entry.
        return spManager.getBoolean("sp_key_first_time_enter_main_activity", true);
    }

    private void setFirstEnterFlag(boolean flag) {
        SpManager spManager = SpManager.getInstance("sp_workout_file_name", MODE_PRIVATE);
        spManager.putBoolean("sp_key_first_time_enter_main_activity", flag);
        // commit writes the flag before the pay guide starts and this activity finishes.
        spManager.commit();
    }
}
