package com.calnozo.fit.activity;

import android.view.View;

import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.utils.DialogHelper;

/**
 * The back key pauses the run and opens an exit confirmation instead of closing. Subclasses do the
 * actual exit in onExitConfirmed; cancelling goes on through continueTraining.
 */
public class BaseTrainActivity extends BaseActivity implements DialogHelper.DialogListener {

    private int exitDialogShownCount = 0;

    @Override
    public void onBackPressed() {
        pauseTraining();
    }

    protected void showExitDialog() {
        DialogHelper.showTrainExitDialog(this, this);
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SHOW_EXIT_CONFIRM)
                .setParam1(String.valueOf(exitDialogShownCount+1)).send();
    }

    protected void onExitConfirmed() {

    }

    /**
     * Stops the run for the exit question. Subclasses stop their timers and media, then call
     * super, which asks.
     */
    protected void pauseTraining() {
        showExitDialog();
    }

    /**
     * The user chose to go on after the exit question. Subclasses restart what pauseTraining
     * stopped.
     */
    public void continueTraining() {

    }

    /**
     * The run comes back after a pause that asked nothing.
     */
    public void resumeTraining() {

    }

    /**
     * Something outside the run stopped it.
     */
    protected void onTrainingInterrupted() {

    }

    @Override
    public void onDialogConfirm(View view) {
        // The subclass exit logic runs before the full-screen ad is requested.
        onExitConfirmed();
        AdManager2.getInstance().showFullScreenAd(this, 4105);
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_EXIT_CONFIRM_YES)
                .send();
    }

    @Override
    public void onCancelClick() {
        continueTraining();
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_EXIT_CONFIRM_NO)
                .send();
    }

    @Override
    public void onCloseClick() {
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_EXIT_CONFIRM_EXIT)
                .send();
    }

}
