/*
 * Keeps the training-program choices (goal and activity from UserData, a schedule length and a
 * list of body-part codes) and persists them in "training_program_data" preferences. Body parts
 * are saved as their digits joined with no separator and read back one character per code, which
 * only works because every code is a single digit. toJson and toJsonOj both send the parts as a
 * comma-separated string but remap different fields.
 */
package com.calnozo.fit.entity.model.uimodel;

import com.google.gson.JsonObject;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.utils.LocaleResources;

import java.util.ArrayList;
import java.util.List;

public class TrainingProgramData extends UserData {

    public static final int ALL = 1;
    public static final int GLUTES = 2;
    public static final int ABS = 3;
    public static final int ARMS = 4;
    public static final int LEGS = 5;
    public static final int BACK = 6;

    /**
     * Order of insertion is kept and matters for the saved string and the JSON "bodyPart" value.
     */
    private List<Integer> muscleParts = new ArrayList<>();

    public static final int SCHEDULE_ONE_WEEK = 1;

    public static final int SCHEDULE_TWO_WEEK = 2;

    public static final int SCHEDULE_THREE_WEEK = 3;

    public static final int SCHEDULE_FOUR_WEEK = 4;

    private int schedule;

    public void initDataFromSP() {
        PrefsHelper prefs = PrefsHelper.get("training_program_data");

        // Each character is parsed as one code, so "25" restores [2, 5]; a non-digit character
        // makes Integer.parseInt throw NumberFormatException.
        String savedMuscleData = prefs.getString("muscleParts");
        if (savedMuscleData != null) {
            // Appends without clearing first, so calling initDataFromSP twice duplicates every
            // saved part.
            for (int i = 0; i < savedMuscleData.length(); i++) {
                muscleParts.add(Integer.parseInt(String.valueOf(savedMuscleData.charAt(i))));
            }

            // Goal, activity and schedule load only when a parts string was saved; otherwise they
            // keep their current values.
            mGoal = prefs.getInt("goal");
            mActive = prefs.getInt("active");
            schedule = prefs.getInt("schedule");
        }
    }

    public void saveDataToSP() {
        PrefsHelper prefs = PrefsHelper.get("training_program_data");
        prefs.putInt("goal", mGoal);
        prefs.putInt("active", mActive);
        prefs.putInt("schedule", schedule);
        // Joins codes with no separator, e.g. [2, 5] becomes "25", which initDataFromSP splits
        // back digit by digit.
        StringBuilder musclePartsBuilder = new StringBuilder();
        for (Integer musclePart : muscleParts) {
            musclePartsBuilder.append(musclePart);
        }
        prefs.putString("muscleParts", musclePartsBuilder.toString());
    }

    public void addMuscleParts(int musclePart) {
        // Skips a code already present, so repeated taps keep the list free of duplicates.
        if (!muscleParts.contains(musclePart)) {
            muscleParts.add(musclePart);
        }
    }

    public void clearMuscleParts() {
        muscleParts.clear();
    }

    public void removeMuscleParts(int musclePart) {
        if (muscleParts.contains(musclePart)) {
            // Integer.valueOf selects List.remove(Object); passing the int would remove by index
            // instead.
            muscleParts.remove(Integer.valueOf(musclePart));
        }
    }

    public String toJson() {
        JsonObject jsonObject = new JsonObject();
        // GAIN_MUSCLE is sent as GET_FITTER here; toJsonOj sends the goal unchanged.
        jsonObject.addProperty("target", mGoal != GAIN_MUSCLE ? mGoal : GET_FITTER);
        jsonObject.addProperty("intensity", mActive);
        jsonObject.addProperty("period", schedule);
        jsonObject.addProperty("bodyPart", getMusclePartsString());

        return jsonObject.toString();
    }

    public JsonObject toJsonOj() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("target", mGoal);
        // Activity level 3 is sent as 2 here, while toJson sends it unchanged.
        jsonObject.addProperty("intensity", mActive == 3 ? 2 : mActive);
        jsonObject.addProperty("period", schedule);
        jsonObject.addProperty("bodyPart", getMusclePartsString());

        return jsonObject;
    }

    /**
     * Example: [1, 3, 5] gives "1,3,5"; an empty list gives "" because the trailing comma is only
     * trimmed when something was appended.
     */
    public String getMusclePartsString() {
        StringBuilder musclePartsBuilder = new StringBuilder();
        for (Integer musclePart : muscleParts) {
            musclePartsBuilder.append(musclePart);
            musclePartsBuilder.append(",");
        }

        if (musclePartsBuilder.length() > 0) {
            musclePartsBuilder.deleteCharAt(musclePartsBuilder.length() - 1);
        }

        return musclePartsBuilder.toString();
    }

    /**
     * Returns the live list, so changes made through it bypass the duplicate check in
     * addMuscleParts.
     */
    public List<Integer> getMuscleParts() {
        return muscleParts;
    }

    public void setMuscleParts(List<Integer> muscleParts) {
        // Replaces the list reference; later add and remove calls act on the caller's list.
        this.muscleParts = muscleParts;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    private String getString(int id) {
        return LocaleResources.getEnglishString(id);
    }
}
