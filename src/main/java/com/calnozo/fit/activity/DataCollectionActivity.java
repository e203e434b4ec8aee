/*
 * Shows in a checkbox whether data collection is on, as reported by GdprApi, and opens the
 * learn-more screen from an underlined link. Turning the box off first shows a confirmation
 * dialog. Choosing that dialog's cancel action shows a progress dialog and asks GdprApi to delete
 * the user's data. On success the app is stopped through AppInitializer and its data is cleared.
 * On failure a network error dialog appears, and its confirm button retries the deletion.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cs.bd.gdpr.api.GdprApi;
import com.cs.bd.gdpr.core.GdprCore;
import com.calnozo.fit.engine.session.AppInitializer;
import com.calnozo.fit.utils.AppDataCleaner;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.ToastUtils;

public class DataCollectionActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvLearnMore;
    private boolean isOpen;
    private CheckBox cbSwitch;

    public static void start(Activity activity) {
        try {
            Intent i = new Intent(activity, DataCollectionActivity.class);
            activity.startActivity(i);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_collection);
        initViews();
    }

    private void initViews() {
        setupListeners();
        loadCollectionState();
    }

    private void setupListeners() {
        setupTitle();
        cbSwitch = (CheckBox) findViewById(R.id.cb_switch);
        tvLearnMore = (TextView) findViewById(R.id.tv_learn_more);
        tvLearnMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvLearnMore.setOnClickListener(this);
        cbSwitch.setOnClickListener(this);
    }

    private void setupTitle() {
        getTitleView().setTitleContent(R.string.data_collection_title);
    }

    private void loadCollectionState() {
        // isOpen mirrors the box, and onClick uses it to decide whether a click is a request to
        // turn collection off.
        isOpen = GdprApi.getInstance().isDataCollectionEnabled();
        cbSwitch.setChecked(isOpen);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_switch:
                // A CheckBox flips its own state before the click listener runs. Checking it again
                // here keeps it on while the dialogs decide.
                if (isOpen) {
                    cbSwitch.setChecked(isOpen);
                    showRevokeDialog();
                } else {
                    isOpen = !isOpen;
                }
                break;
            case R.id.tv_learn_more:
                LearnMoreActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * 展示撤回用户协议弹窗
     */
    private void showRevokeDialog() {
        DialogHelper.showDataDeleteConfirmDialog(this,
                getString(R.string.dialog_old_user_second_time_term_confirm_title),
                getString(R.string.dialog_close_permission_confirm_content),
                getString(R.string.dialog_close_permission_confirm_yes_btn),
                getString(R.string.dialog_close_permission_confirm_no_btn),
                new DialogHelper.DialogListener() {
                    @Override
                    public void onDialogConfirm(View v) {

                    }

                    @Override
                    public void onCancelClick() {
                        showDeleteDialog();
                    }

                    @Override
                    public void onCloseClick() {

                    }
                });
    }

    private void showDeleteDialog() {
        // The progress dialog is passed on so the result callback can dismiss it.
        final Dialog dialog = DialogHelper.showDataDeletingDialog(this, getApplicationContext().getString(R.string.toast_delete_user_data));
        performDataDeletion(dialog);
    }

    /**
     * 执行删除操作
     */
    private void performDataDeletion(final Dialog dialog) {
        GdprApi.getInstance().deleteData(new GdprCore.DeleteCallback() {
            @Override
            public void onResult(final int statusCode, final boolean succeed) {

                // The result is handled on the main thread, because it touches views and shows
                // toasts and dialogs.
                DataCollectionActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Success needs both statusCode 0 and succeed. Any other combination goes
                        // to the network error dialog.
                        if (statusCode == 0 && succeed) {
                            isOpen = true;
                            cbSwitch.setChecked(true);
                            ToastUtils.showShortToast(getApplicationContext().getString(R.string.deleted_data_success));

                            AppInitializer.stop();
                            AppDataCleaner.clearAppData(DataCollectionActivity.this);
                        } else {
                            DialogHelper.showNetworkErrorDialog(DataCollectionActivity.this, getApplicationContext().getString(R.string.dialog_delete_user_data_network_error_content), new DialogHelper.DialogListener() {
                                @Override
                                public void onDialogConfirm(View v) {
                                    // Retry shows a new progress dialog and calls deleteData
                                    // again, so the user can retry until a deletion succeeds or
                                    // they stop.
                                    showDeleteDialog();
                                }

                                @Override
                                public void onCancelClick() {

                                }

                                @Override
                                public void onCloseClick() {

                                }
                            });
                        }
                    }

                });

            }
        });
    }
}
