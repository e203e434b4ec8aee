/*
 * Asks the user to confirm saving diet settings. Close and Cancel only log a statistic and
 * dismiss; Apply stores the shared userData, dismisses, posts a RecipeSettingChangedEvent on the
 * default EventBus and finishes the hosting activity. userData, handed in by newInstance, is the
 * only state.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.RecipeSettingChangedEvent;
import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;
import com.calnozo.fit.utils.DialogHelper;

import org.greenrobot.eventbus.EventBus;

public class DietSettingConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    private MealPlanUserData userData;

    /**
     * The object is held by reference, so whatever the caller has edited on it is exactly what
     * Apply saves.
     */
    public static DietSettingConfirmDialog newInstance(MealPlanUserData userData) {
        DietSettingConfirmDialog dietSettingConfirmDialog = new DietSettingConfirmDialog();
        dietSettingConfirmDialog.userData = userData;
        return dietSettingConfirmDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (userData == null) {
            // Recreated without its data; Apply could not save, so the dialog is closed.
            DialogHelper.dismissFragmentSafely(this, true);
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_confirm_saving_diet_setting, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_apply_now).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // For Apply the statistic is sent after saveAndApplyPlan, so the dismissal and activity
        // finish are already requested when it is logged.
        switch (v.getId()) {
            case R.id.iv_close:
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DIET_SETTING_CONFIRM_CLOSE_CLICK).send();
                DialogHelper.dismissFragmentSafely(this, true);
                break;
            case R.id.tv_apply_now:
                saveAndApplyPlan();
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DIET_SETTING_CONFIRM_APPLY_CLICK).send();
                break;
            case R.id.tv_cancel:
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DIET_SETTING_CONFIRM_CANCEL_CLICK).send();
                DialogHelper.dismissFragmentSafely(this, true);
                break;
        }
    }

    /**
     * The change time and update flag are set before saveDataToSP so they are stored with the new
     * values; the event is posted only after saving, so subscribers read stored data, and
     * finishing is skipped when the fragment is no longer attached.
     */
    private void saveAndApplyPlan() {
        userData.setChangeSettingTime(System.currentTimeMillis());
        userData.setUpdate(true);
        userData.saveDataToSP();
        DialogHelper.dismissFragmentSafely(this, true);
        RecipeSettingChangedEvent event = new RecipeSettingChangedEvent();
        EventBus.getDefault().post(event);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
