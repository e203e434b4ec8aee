/*
 * Shows the privacy-agreement screen and returns RESULT_OK to the caller once the GDPR SDK reports
 * that consent is no longer needed or the user agrees. Creation reads the entry extra, wires the
 * three text buttons, initialises the SDK and asks it whether consent is needed, and onResume asks
 * again. Refusing leads through two dialogs: the first can still lead to agreement, and the second
 * offers either agreement or deletion of user data. Deletion is asynchronous with a retry dialog
 * for old users and has no callback for others; both paths stop the app initializer without
 * setting a result.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.gdpr.api.GdprApi;
import com.cs.bd.gdpr.core.GdprCore;
import com.calnozo.fit.engine.session.AppInitializer;
import com.calnozo.fit.engine.user.UserInstallInfo;
import com.calnozo.fit.utils.AppDataCleaner;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.UriOpener;

/**
 * 隐私协议弹框
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener, DialogHelper.DialogListener {
    /**
     * Extra key under which startForResult stores the entry value that readEntryExtra reads back.
     */
    private static final String INTENT_PARAM_KEY_ENTRY = "key_entry";

    /**
     * Entry value from the launching intent; stays 1 when the intent is null or the extra is
     * absent.
     */
    private int mEntry = 1;

    private TextView mPrivacyText;
    private TextView mDisagreeText;
    private TextView mAgreeText;

    /**
     * Launches this screen for a result. Any exception from building or starting the intent is
     * swallowed, so the caller then gets neither a result nor an error.
     */
    public static void startForResult(Activity context, int requestCode, int entry) {
        try {
            Intent intent = new Intent(context, PrivacyActivity.class);
            intent.putExtra(INTENT_PARAM_KEY_ENTRY, entry);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        init();
    }

    private void init() {
        readEntryExtra();
        setupViews();
        initGdprSdk();
        // Runs after initGdprSdk so that the SDK is initialised before the first consent query.
        checkConsentStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the consent query on every resume, so on first launch it runs both here and in
        // init. If the status changed while the screen was in the background, the screen can close
        // without any user input.
        checkConsentStatus();
    }

    private void readEntryExtra() {
        if (getIntent() != null) {
            mEntry = getIntent().getIntExtra(INTENT_PARAM_KEY_ENTRY, 1);
        }
    }

    private void setupViews() {
        hideTitleBar();

        mAgreeText = (TextView) findViewById(R.id.tv_agree);
        mDisagreeText = (TextView) findViewById(R.id.tv_disagress);
        mPrivacyText = (TextView) findViewById(R.id.tv_privacy_policy);
        mPrivacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mAgreeText.setOnClickListener(this);
        mDisagreeText.setOnClickListener(this);
        mPrivacyText.setOnClickListener(this);
    }

    private void hideTitleBar() {
        getTitleView().setVisibility(View.GONE);
    }

    private void initGdprSdk() {
        GdprApi.getInstance().init();
    }

    private void checkConsentStatus() {
        GdprApi.getInstance().checkConsent(new GdprCore.ConsentCallback() {
            @Override
            public void onResult(boolean needConsent) {
                // Only the no-consent-needed outcome acts; when consent is needed the screen stays
                // open and waits for a button.
                if (!needConsent) {
                    // 无需再征得用户同意时，直接初始化App并关闭页面
                    AppInitializer.init();
                    // RESULT_OK tells the activity that called startForResult that the app has
                    // been initialised.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the policy link opens the statement in a browser, disagree starts
        // the refusal dialogs, and agree accepts.
        switch (view.getId()) {
            case R.id.tv_privacy_policy:
                UriOpener.openUrl(this, "http://resource.cdn.example/privacy/privacy_statement.html");
                break;

            case R.id.tv_disagress:
                showRejectDialog();
                break;

            case R.id.tv_agree:
                onAgree();
                break;
        }
    }

    /**
     * 同意隐私协议
     */
    private void onAgree() {
        // 显示Dialog提示正在初始化配置
        showInitDialog();
        // 告知隐私协议平台用户已同意
        GdprApi.getInstance().agree();
        // 初始化App
        AppInitializer.init();

        // Set before finish so that the result reaches the caller.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showInitDialog() {
        // Reuses the data-deleting progress dialog to show an initializing message while onAgree
        // runs.
        DialogHelper.showDataDeletingDialog(this, getActivity().getString(R.string.dialog_application_initializing));
    }

    private void showRejectDialog() {
        final String title, content, yesBtnLabel, noBtnLabel;

        title = getActivity().getString(R.string.dialog_new_user_term_reject_confirm_title);
        yesBtnLabel = getActivity().getString(R.string.dialog_new_user_term_reject_confirm_yes_btn);

        // Chooses the refusal wording by whether the install is an upgrade; the second dialog
        // decides by GdprApi.isOldUser instead.
        if (UserInstallInfo.getInstance().isUpgradeUser()) {
            // 老用户
            content = getActivity().getString(R.string.dialog_old_user_term_reject_confirm_content);
            noBtnLabel = getActivity().getString(R.string.dialog_old_user_term_reject_confirm_no_btn);
        } else {
            // 新用户
            content = getActivity().getString(R.string.dialog_new_user_term_reject_confirm_content);
            noBtnLabel = getActivity().getString(R.string.dialog_new_user_term_reject_confirm_no_btn);
        }

        // This activity is the listener, so the dialog's confirm, cancel and close actions land in
        // the three callbacks below.
        DialogHelper.showRefusePrivacyDialog(this, this, title, content, yesBtnLabel, noBtnLabel);
    }

    @Override
    public void onDialogConfirm(View view) {
        // Confirming the first refusal dialog counts as agreeing.
        onAgree();
    }

    /**
     * Cancelling the first refusal dialog does nothing and leaves the user on the privacy screen.
     */
    @Override
    public void onCancelClick() {
    }

    @Override
    public void onCloseClick() {
        // Closing the first refusal dialog opens the second one, which is the only route to data
        // deletion.
        showSecondConfirmDialog();
    }

    private void showSecondConfirmDialog() {
        final String title;
        final String content;
        final String noBtnLabel;
        final String yesBtnLabel;

        title = GdprApi.getInstance().isOldUser() ? getActivity().getString(R.string.dialog_old_user_second_time_term_confirm_title) : getActivity().getString(R.string.dialog_new_user_second_time_term_confirm_title);
        content = GdprApi.getInstance().isOldUser() ? getActivity().getString(R.string.dialog_old_user_second_time_term_confirm_content) : getActivity().getString(R.string.dialog_new_user_second_time_term_confirm_content);
        yesBtnLabel = GdprApi.getInstance().isOldUser() ? getActivity().getString(R.string.dialog_old_user_second_time_term_confirm_yes_btn) : getActivity().getString(R.string.dialog_new_user_second_time_term_confirm_yes_btn);
        noBtnLabel = GdprApi.getInstance().isOldUser() ? getActivity().getString(R.string.dialog_old_user_second_time_term_confirm_no_btn) : getActivity().getString(R.string.dialog_new_user_second_time_term_confirm_no_btn);

        // In this dialog, confirm agrees, cancel deletes user data, and close leaves the screen as
        // it is.
        DialogHelper.showDataDeleteConfirmDialog(this, title, content, yesBtnLabel, noBtnLabel, new DialogHelper.DialogListener() {

            @Override
            public void onDialogConfirm(View view) {
                onAgree();
            }

            @Override
            public void onCancelClick() {
                deleteUserData();
            }

            @Override
            public void onCloseClick() {
                //ignore
            }
        });
    }

    /**
     * Shows a progress dialog, then deletes through the SDK. Old users get an asynchronous delete
     * whose callback is moved to the UI thread, because onDeleteUserDataResult works with dialogs.
     * For others the delete has no callback, the dialog is dismissed at once, the app initializer
     * is stopped, and the screen finishes without setResult, so the caller sees RESULT_CANCELED.
     */
    private void deleteUserData() {
        final Dialog dialog = DialogHelper.showDataDeletingDialog(this, getActivity().getString(R.string.toast_delete_user_data));
        if (GdprApi.getInstance().isOldUser()) {
            GdprApi.getInstance().deleteData(new GdprCore.DeleteCallback() {
                @Override
                public void onResult(final int codeType, final boolean success) {
                    // The SDK callback may arrive off the main thread, and dialogs must be
                    // dismissed and shown on it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onDeleteUserDataResult(dialog, codeType, success);
                        }
                    });
                }
            });

        } else {
            GdprApi.getInstance().deleteData((GdprCore.DeleteCallback) null);
            if (dialog != null) {
                dialog.dismiss();
            }

            AppInitializer.stop();
            finish();
        }
    }

    private void onDeleteUserDataResult(Dialog dialog, int codeType, boolean success) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // A non-zero code or a false success flag counts as failure; for example, code 0 with
        // success false still shows the error dialog.
        if (codeType != 0 || !success) {
            DialogHelper.showNetworkErrorDialog(this, getActivity().getString(R.string.dialog_delete_user_data_network_error_content), new DialogHelper.DialogListener() {

                @Override
                public void onDialogConfirm(View view) {
                    // Retrying re-enters deleteUserData, which opens a new progress dialog and
                    // sends a new delete request.
                    deleteUserData();
                }

                @Override
                public void onCancelClick() {
                    //do nothing
                }

                @Override
                public void onCloseClick() {
                    //do nothing
                }
            });

        } else {
            DialogHelper.showDeleteCompleteDialog(this, getActivity().getString(R.string.dialog_delete_user_data_success_title), getActivity().getString(R.string.dialog_delete_user_data_success_content),
                    new DialogHelper.DialogListener() {

                        @Override
                        public void onDialogConfirm(View view) {
                            //do nothing
                        }

                        @Override
                        public void onCancelClick() {
                            //do nothing
                        }

                        @Override
                        public void onCloseClick() {
                            //do nothing
                        }
                    });

            // Stops the app initializer before wiping the app's data.
            AppInitializer.stop();
            // clear app data
            AppDataCleaner.clearAppData(this);
        }
    }
}
