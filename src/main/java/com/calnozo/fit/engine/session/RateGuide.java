/*
 * Shows a one-time rate-and-feedback prompt after a finished workout. showIfNeeded checks two
 * flags in the workout preferences file, then opens the level-1 dialog. Its confirm button leads
 * to the level-2 dialog, which opens the rating page or feedback. Its cancel button leads to the
 * level-3 dialog, which offers feedback or lets the user decline. Each display of the first dialog
 * and every button press is reported to StatisticsReporter, and buildDialogConfig supplies each
 * level's icon and texts from app resources.
 */
package com.calnozo.fit.engine.session;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.activity.FeedBackActivity;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.utils.AdvertisingIdUtil;
import com.calnozo.fit.utils.DialogHelper;

/**
 * 完成训练后的评分与反馈引导，共三级弹窗，只展示一次
 */
public class RateGuide {

    /**
     * Returns true only when the first dialog was opened. It returns false when no workout has
     * been finished yet or the prompt was already shown.
     */
    public static boolean showIfNeeded(Activity activity) {
        if (!shouldShowRate()) {
            return false;
        }
        showRateDialog(activity);
        return true;
    }

    private static void showRateDialog(Activity activity) {
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RATE_GUIDE_SHOW).send();
        // Confirm and cancel each open the next dialog level; close ends the flow after reporting
        // a statistic.
        DialogHelper.showRateDialog(activity, buildDialogConfig(1), new DialogHelper.DialogListener() {
            @Override
            public void onDialogConfirm(View rootView) {
                showGreatDialog(activity);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RATE_GUIDE_GRATE).send();
            }
            @Override
            public void onCancelClick() {
                showDislikeDialog(activity);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RATE_GUIDE_NO).send();
            }
            @Override
            public void onCloseClick() {
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RATE_GUIDE_CLOSE).send();
            }
        });
        // The shown flag is written as soon as the first dialog opens, not on a button press, so
        // closing or leaving the dialog still keeps it from appearing again.
        markRateShown();
    }

    private static void markRateShown() {
        // Same preferences file and key that shouldShowRate reads.
        SpManager prefs = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        prefs.putBoolean("sp_key_rate_and_feedback_has_show", true);
        prefs.commit();
    }

    /**
     * Second level, reached from the positive answer: confirm opens the rating page and cancel
     * opens the feedback screen.
     */
    private static void showGreatDialog(Activity activity) {
        DialogHelper.showRateDialog(activity, buildDialogConfig(2), new DialogHelper.DialogListener() {
            @Override
            public void onDialogConfirm(View rootView) {
                AdvertisingIdUtil.openRatePage();
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RATE_GREAT_RATE).send();
            }
            @Override
            public void onCancelClick() {
                FeedBackActivity.start(activity);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RATE_GREAT_FEEDBACK).send();
            }
            @Override
            public void onCloseClick() {
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RATE_GREAT_CLOSE).send();
            }
        });
    }

    /**
     * Third level, reached from the negative answer: confirm opens the feedback screen, while
     * cancel and close only report statistics.
     */
    private static void showDislikeDialog(Activity activity) {
        DialogHelper.showRateDialog(activity, buildDialogConfig(3), new DialogHelper.DialogListener() {
            @Override
            public void onDialogConfirm(View rootView) {
                FeedBackActivity.start(activity);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RATE_DISLIKE_FEEDBACK).send();
            }
            @Override
            public void onCancelClick() {
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RATE_DISLIKE_NO).send();
            }
            @Override
            public void onCloseClick() {
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RATE_DISLIKE_CLOSE).send();
            }
        });
    }

    /**
     * Both flags default to false, so a fresh install with no finished workout never qualifies.
     * Example: finished=true and shown=false gives true; after markRateShown the same check gives
     * false.
     */
    private static boolean shouldShowRate() {
        SpManager prefs = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        return prefs.getBoolean("sp_key_has_finished_one_train", false)
                && !prefs.getBoolean("sp_key_rate_and_feedback_has_show", false);
    }

    /**
     * Only levels 1 to 3 are passed here. Any other value falls through the switch and returns a
     * config with no icon or texts set.
     */
    private static RateDialogConfig buildDialogConfig(int level) {
        RateDialogConfig config = new RateDialogConfig();
        switch (level) {
            case 1:
                config.setIconRes(R.drawable.ic_rate_1);
                config.setTitle(SportApp.getInstance().getString(R.string.dialog_rate_and_feedback_title_1));
                config.setContent(SportApp.getInstance().getString(R.string.dialog_rate_and_feedback_content_1));
                config.setConfirmText(SportApp.getInstance().getString(R.string.dialog_rate_and_feedback_confirm_btn_1));
                config.setCancelText(SportApp.getInstance().getString(R.string.dialog_rate_and_feedback_cancel_btn_1));
                break;
            case 2:
                config.setIconRes(R.drawable.ic_rate_2);
                config.setTitle(SportApp.getInstance().getString(R.string.dialog_rate_and_feedback_title_2));
                config.setContent(SportApp.getInstance().getString(R.string.dialog_rate_and_feedback_content_2));
                config.setConfirmText(SportApp.getInstance().getString(R.string.dialog_rate_and_feedback_confirm_btn_2));
                config.setCancelText(SportApp.getInstance().getString(R.string.dialog_rate_and_feedback_cancel_btn_2));
                break;
            case 3:
                config.setIconRes(R.drawable.ic_rate_3);
                config.setTitle(SportApp.getInstance().getString(R.string.dialog_rate_and_feedback_title_3));
                config.setContent(SportApp.getInstance().getString(R.string.dialog_rate_and_feedback_content_3));
                config.setConfirmText(SportApp.getInstance().getString(R.string.dialog_rate_and_feedback_cancel_btn_2));
                config.setCancelText(SportApp.getInstance().getString(R.string.dialog_rate_and_feedback_cancel_btn_3));
                break;
        }
        return config;
    }

    /**
     * Plain holder passed to DialogHelper.showRateDialog. iconRes is a drawable resource id, and
     * the strings are already resolved from resources.
     */
    public static class RateDialogConfig {
        private int iconRes;
        private String title;
        private String content;
        private String confirmText;
        private String cancelText;

        public int getIconRes() { return iconRes; }
        public void setIconRes(int iconRes) { this.iconRes = iconRes; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getConfirmText() { return confirmText; }
        public void setConfirmText(String confirmText) { this.confirmText = confirmText; }
        public String getCancelText() { return cancelText; }
        public void setCancelText(String cancelText) { this.cancelText = cancelText; }
    }
}
