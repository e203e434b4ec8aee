/*
 * Keeps one process-wide set of checked option positions for the feedback screen. It turns that
 * set into a label string by looking the positions up in the string-array options.
 */
package com.calnozo.fit.engine.feedback;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import com.calnozo.fit.SportApp;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * The feedback screen's question options and which of them are checked, by position.
 */
public class FeedbackQuestions {

    /**
     * The TreeSet keeps positions ascending and unique, so checking twice adds nothing. Being
     * static, the checks persist across screens until clearChecks.
     */
    private static final TreeSet<Integer> checked = new TreeSet<>();

    public static List<String> getQuestions() {
        // The array is read from resources anew on every call.
        return Arrays.asList(SportApp.getInstance().getResources().getStringArray(R.array.feedback_questions));
    }

    public static void setChecked(int position) {
        checked.add(position);
    }

    public static void setUnchecked(int position) {
        checked.remove(position);
    }

    public static boolean isChecked(int position) {
        return checked.contains(position);
    }

    public static void clearChecks() {
        checked.clear();
    }

    /**
     * The checked options in list order, joined by ", "; "" when none is checked.
     */
    public static String getCheckedLabels() {
        List<String> questions = getQuestions();
        StringBuilder labels = new StringBuilder();
        for (int position : checked) {
            // Positions past the end of the array are skipped. Example: with options A, B and C
            // and positions {2, 0, 5} checked, the result is "A, C".
            if (position < questions.size()) {
                if (labels.length() > 0) {
                    labels.append(", ");
                }
                labels.append(questions.get(position));
            }
        }
        return labels.toString();
    }
}
