/*
 * Keeps the diet settings (age, height, weight, unit, change time and update flag) in memory,
 * loads and saves them through the "sp_diet_setting" preferences, and derives a daily calorie
 * target from them. Goal and activity level come from UserData and fall back to the training
 * program's "training_program_data" preferences when the diet preferences lack them. The unit and
 * the whole object are exposed as LiveData; setValue is used throughout, so initDataFromSP,
 * setDefault, setUnit and notifyRefreshData must run on the main thread. Call initDataFromSP or
 * setDefault before saveDataToSP, which unboxes the unit value.
 */
package com.calnozo.fit.entity.model.uimodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.utils.UnitConverter;

public class MealPlanUserData extends UserData {

    /**
     * Unit codes stored in mUnit; US_UNIT 0 is also the fallback initDataFromSP uses when no unit
     * was saved.
     */
    public static final int US_UNIT = 0;
    public static final int UK_UNIT = 1;

    public static final int DEFAULT_AGE = 24;
    public static final int MIN_AGE = 10;
    public static final int MAX_AGE = 100;

    /**
     * Used with DEFAULT_WEIGHT_US and US_UNIT by setDefault, so these defaults apply to the US
     * unit code.
     */
    public static final int DEFAULT_HEIGHT = 162;

    public static final int MIN_HEIGHT_UK = 18;
    public static final int MAX_HEIGHT_UK = 102;

    public static final int DEFAULT_HEIGHT_UK = 64;

    public static final int MIN_HEIGHT_US = 50;
    public static final int MAX_HEIGHT_US = 250;

    public static final int DEFAULT_WEIGHT_US = 76;

    public static final int MIN_WEIGHT_UK = 55;
    public static final int MAX_WEIGHT_UK = 330;

    public static final int MIN_WEIGHT_US = 25;
    public static final int MAX_WEIGHT_US = 150;

    private int mAge;
    private float mHeight;
    private float mWeight;

    private MutableLiveData<Integer> mUnit = new MutableLiveData<>();
    private MutableLiveData<MealPlanUserData> mMealPlanLiveData = new MutableLiveData<>();

    /**
     * Persisted under "mIsUpdate" and read back with false as its fallback; setDefault leaves it
     * untouched.
     */
    private boolean mIsUpdate;// 用于记录设置是否被修改。
    private long mChangeSettingTime; // 修改设置时的时间戳。

    public void initDataFromSP() {
        PrefsHelper prefs = PrefsHelper.get("sp_diet_setting");
        PrefsHelper trainPrefs = PrefsHelper.get("training_program_data");

        mAge = prefs.getInt("mAge");
        mHeight = prefs.getFloat("mHeight");
        mWeight = prefs.getFloat("mWeight");
        mUnit.setValue(prefs.getInt("mUnit", 0));
        mChangeSettingTime = prefs.getLong("mChangeSettingTime");
        // The diet preference wins; only when it is missing is the training program's saved goal
        // used, and likewise for activity level below.
        mGoal = prefs.getInt("goal", trainPrefs.getInt("goal"));
        mActive = prefs.getInt("active", trainPrefs.getInt("active"));

        mIsUpdate = prefs.getBoolean("mIsUpdate", false);
    }

    /**
     * Sends the current unit code as stored, unlike toRequestJsonOj, which always sends 1.
     */
    public JsonObject toJsonOj() {
        JsonObject json = new JsonObject();
        json.addProperty("measurementUnit", mUnit.getValue());
        json.addProperty("age", mAge);
        json.addProperty("height", mHeight);
        json.addProperty("weight", mWeight);
        json.addProperty("target", mGoal);
        json.addProperty("intensity", mActive);
        return json;
    }

    /**
     * The measurement unit is fixed at 1 (UK_UNIT) while height and weight are sent as stored,
     * with no conversion here.
     */
    public JsonObject toRequestJsonOj() {
        JsonObject json = new JsonObject();
        json.addProperty("measurementUnit", 1);
        json.addProperty("age", mAge);
        json.addProperty("height", mHeight);
        json.addProperty("weight", mWeight);
        json.addProperty("target", mGoal);
        json.addProperty("intensity", mActive);
        return json;
    }

    public void saveDataToSP() {
        PrefsHelper prefs = PrefsHelper.get("sp_diet_setting");
        prefs.putInt("mAge", mAge);
        prefs.putFloat("mHeight", mHeight);
        prefs.putFloat("mWeight", mWeight);
        // mUnit.getValue() is unboxed to int, so the unit must already have a value from
        // initDataFromSP, setDefault or setUnit.
        prefs.putInt("mUnit", mUnit.getValue());
        prefs.putLong("mChangeSettingTime", mChangeSettingTime);
        prefs.putInt("goal", mGoal);
        prefs.putInt("active", mActive);
        prefs.putBoolean("mIsUpdate", mIsUpdate);
    }

    /**
     * Resets body values and unit to the US defaults and the change time to 0 in memory only;
     * nothing is written until saveDataToSP runs.
     */
    public void setDefault() {
        PrefsHelper trainPrefs = PrefsHelper.get("training_program_data");
        mAge = DEFAULT_AGE;
        mHeight = DEFAULT_HEIGHT;
        mWeight = DEFAULT_WEIGHT_US;
        mUnit.setValue(US_UNIT);
        mChangeSettingTime = 0;
        mGoal = trainPrefs.getInt("goal");
        mActive = trainPrefs.getInt("active");
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        mAge = age;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    public float getWeight() {
        return mWeight;
    }

    public void setWeight(float weight) {
        mWeight = weight;
    }

    public boolean isUpdate() {
        return mIsUpdate;
    }

    public void setUpdate(boolean update) {
        mIsUpdate = update;
    }

    public LiveData<Integer> getUnit() {
        return mUnit;
    }

    public LiveData<MealPlanUserData> getMealPlanLiveData() {
        return mMealPlanLiveData;
    }

    public void setUnit(int unit) {
        mUnit.setValue(unit);
    }

    /**
     * Posts this same mutable instance, so observers read whatever the fields hold when they
     * handle the change.
     */
    public void notifyRefreshData() {
        // 通知 LiveData 刷新界面。
        mMealPlanLiveData.setValue(this);
    }

    public long getChangeSettingTime() {
        return mChangeSettingTime;
    }

    /**
     * Reads the persisted time rather than mChangeSettingTime, so it can differ from
     * getChangeSettingTime until saveDataToSP or saveChangeSettingTimeToSp runs.
     */
    public long getChangeSettingTimeBySp() {
        PrefsHelper prefs = PrefsHelper.get("sp_diet_setting");
        return prefs.getLong("mChangeSettingTime");
    }

    public void setChangeSettingTime(long changeSettingTime) {
        mChangeSettingTime = changeSettingTime;
    }

    /**
     * Falls back to -1 rather than 0, so a caller can tell "no unit saved" apart from US_UNIT.
     */
    public int getUnitBySp() {
        PrefsHelper prefs = PrefsHelper.get("sp_diet_setting");
        return prefs.getInt("mUnit", -1);
    }

    /**
     * Writes only the preference; the in-memory mChangeSettingTime is not updated.
     */
    public void saveChangeSettingTimeToSp(long time) {
        PrefsHelper prefs = PrefsHelper.get("sp_diet_setting");
        prefs.putLong("mChangeSettingTime", time);
    }

    /**
     * Example: weight 76, height 162, age 24 gives 655 + 728.84 + 299.76 - 112.8 = 1570.80; active
     * 2 multiplies by 1.4 and goal GET_FITTER by 1.0, about 2199.12 before
     * UnitConverter.roundToInt.
     */
    public int getTargetCalories() {
        // Basal metabolic rate, scaled by workout frequency and goal.
        return UnitConverter.roundToInt((655.0F + 9.58995F * mWeight + 1.8504F * mHeight - 4.7F * mAge)
                * getExerciseFrequencyRatio(mActive) * getExerciseGoalRatio(mGoal));
    }

    /**
     * Maps activity level to a multiplier: 2 gives 1.4, 3 gives 1.6, and every other value,
     * including 1 and an unset 0, gives 1.2.
     */
    private float getExerciseFrequencyRatio(int level) {
        float ratio;
        switch (level) {
            case TWO_FOUR_WORKOUT_PER_WEEK:
                ratio = 1.4f;
                break;
            case FIVE_MORE_WORKOUT_PER_WEEK:
                ratio = 1.6f;
                break;
            default:
                ratio = 1.2f;
                break;
        }

        return ratio;
    }

    /**
     * Maps goal to a multiplier: GAIN_MUSCLE 1.15, GET_FITTER 1.0, and every other value,
     * including LOSE_WEIGHT and an unset 0, 0.78.
     */
    private float getExerciseGoalRatio(int level) {
        float ratio;
        switch (level) {
            case GAIN_MUSCLE:
                ratio = 1.15f;
                break;
            case GET_FITTER:
                ratio = 1f;
                break;
            default:
                ratio = 0.78f;
                break;
        }

        return ratio;
    }
}
