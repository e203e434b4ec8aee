/*
 * Builds the JSON payload sent for a subscription sync and delivers it through OnDataGetListener.
 * getDataAsJson first checks AccountHelper, then requests a token; if that fails it asks
 * GooglePayManager to ensure a login and retries the token request once. With a token,
 * handleGetData moves to a worker thread, reads the course and training-camp ids (kept and
 * deleted) from WorkoutRepository and reports success from that thread. Each path shown reports at
 * most once, and every failure passes false with a null payload.
 */
package com.calnozo.fit.entity.model.uimodel;

import com.cs.account.AccountHelper;
import com.cs.account.TokenCallback;
import com.cs.statistic.StatisticsManager;
import com.google.gson.JsonObject;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.listener.ToggleListener;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ThreadUtils;

public class SubscribeData {

    /**
     * success false always arrives with a null JsonObject; success true always arrives with the
     * filled payload.
     */
    public interface OnDataGetListener {
        void onGetDataFinished(boolean success, JsonObject subscribeData);
    }

    /**
     * The listener may be null, in which case the work still runs but nobody is told the result.
     */
    public static void getDataAsJson(OnDataGetListener listener) {
        if (!AccountHelper.isAvailable()) {
            if (listener != null) {
                listener.onGetDataFinished(false, null);
            }
            return;
        }

        // The first token failure is not reported; it falls through to a login attempt and one
        // more token request.
        AccountHelper.requestToken(new TokenCallback() {
            @Override
            public void onSuccess(String token) {
                handleGetData(listener, token);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                GooglePayManager.getInstance().ensureLoggedIn(new ToggleListener() {
                    @Override
                    public void onToggle(boolean isOn) {
                        // Login declined or failed: report failure here and skip the second token
                        // request.
                        if (!isOn) {
                            if (listener != null) {
                                listener.onGetDataFinished(false, null);
                            }
                            return;
                        }

                        AccountHelper.requestToken(new TokenCallback() {
                            @Override
                            public void onSuccess(String token) {
                                handleGetData(listener, token);
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                if (listener != null) {
                                    listener.onGetDataFinished(false, null);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private static void handleGetData(OnDataGetListener listener, String token) {
        // The repository reads run on the worker thread, and the listener is called from that same
        // thread, so UI work must be posted back by the listener.
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                JsonObject subscribeObj = new JsonObject();
                subscribeObj.addProperty("userAccount", StatisticsManager.getUserId(SportApp.getInstance()));
                subscribeObj.addProperty("token", token);

                String courseCode = WorkoutRepository.getInstance().getCourseIds();
                LogUtils2.log("RecommendData","courseCode = " + courseCode);
                String trainingCampCode = WorkoutRepository.getInstance().getTrainingCampIds();
                LogUtils2.log("RecommendData","trainingCampCode = " + trainingCampCode);
                String delCourseCode = WorkoutRepository.getInstance().getDeletedCourseIds();
                LogUtils2.log("RecommendData","delCourseCode = " + delCourseCode);
                String delTrainingCampCode = WorkoutRepository.getInstance().getDeletedTrainingCampIds();
                LogUtils2.log("RecommendData","delTrainingCampCode = " + delTrainingCampCode);
                // Payload keys differ from the repository names: classCodes carries the course ids
                // and trainCampCodes the training-camp ids.
                subscribeObj.addProperty("classCodes", courseCode);
                subscribeObj.addProperty("trainCampCodes", trainingCampCode);

                subscribeObj.addProperty("delClassCodes", delCourseCode);
                subscribeObj.addProperty("delTrainCampCodes", delTrainingCampCode);

                if (listener != null) {
                    listener.onGetDataFinished(true, subscribeObj);
                }
            }
        });
    }

}
