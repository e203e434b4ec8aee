/*
 * Bottom-anchored, non-cancelable paywall dialog that offers one ProductCatalog product, launches
 * a Google Play purchase and reports each step to StatisticsReporter and EventTracker. Before any
 * view exists, onCreate fixes two flags: whether this is the first guide ever shown (read from
 * SpManager and switched off at once) and whether the subscription is expired. These flags choose
 * the description text and the payWay code in every EventReport. The dialog is its own purchase
 * ResultListener. onResult opens a success dialog whose confirm updates GooglePayManager's pay
 * state and dismisses, while onDone shows a failure toast. show() replaces any instance under the
 * same tag.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.pay.ProductCatalog;
import com.calnozo.fit.engine.listener.ResultListener;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.Spacer;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.entity.report.EventReport;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ThreadUtils;
import com.calnozo.fit.utils.ToastUtils;
import com.calnozo.fit.utils.UriOpener;

import org.greenrobot.eventbus.EventBus;

public class BottomUpPayGuideDialog extends DialogFragment implements View.OnClickListener, ResultListener {

    /**
     * Set in startPay before the purchase launches and read by reportPayResult for both the launch
     * report and the success report.
     */
    private String productId;
    /**
     * True only for an instance created while the stored flag was still unset; a recreated dialog
     * reads false.
     */
    private boolean firstTimeEnter;
    private boolean isExpired;
    /**
     * Plain field set only by show(), so a dialog that the FragmentManager recreates through the
     * no-arg constructor has no listener.
     */
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismissed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The flag is read and cleared in the same call, so only the very first dialog created
        // counts as first entry.
        firstTimeEnter = isFirstTimeEnter();
        if (firstTimeEnter) {
            markFirstTimeDone();
        }
        isExpired = GooglePayManager.getInstance().isExpiredState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_bottom_up_pay_guide, container, false);

        TextView payDescriptionTv = contentView.findViewById(R.id.tv_pay_description);

        ImageView closeIv = contentView.findViewById(R.id.iv_close);
        TextView payTv = contentView.findViewById(R.id.tv_active);
        TextView refundGuidelinesTv = contentView.findViewById(R.id.tv_refund_guidelines);
        TextView termsOfServiceTv = contentView.findViewById(R.id.tv_terms_of_service);
        TextView privateTv = contentView.findViewById(R.id.tv_privacy_policy);

        refundGuidelinesTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsOfServiceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privateTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        closeIv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        refundGuidelinesTv.setOnClickListener(this);
        termsOfServiceTv.setOnClickListener(this);
        privateTv.setOnClickListener(this);

        // Both texts embed the same dollar-prefixed price; only the wording differs between the
        // expired and not-expired cases.
        String price = "$" + ProductCatalog.getPrice(2);
        if (isExpired) {
            payDescriptionTv.setText(getString(R.string.bottom_up_pay_description_expired, price));
        } else {
            payDescriptionTv.setText(getString(R.string.bottom_up_pay_description_not_expired, price));
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back and outside touches can't cancel the dialog; the key listener below only reports
        // the back press.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reported on ACTION_DOWN only, so one press gives one report, and returning false
                // leaves the key to the dialog's normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    reportGuideClose();
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, once the dialog window exists. It pins the window to the bottom at
        // full width with the BottomUpPayGuideAnimation style, and the transparent background lets
        // the layout's own shape show.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setWindowAnimations(R.style.BottomUpPayGuideAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAttributes(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so coming back from another screen reports the guide as shown
        // again.
        reportGuideShow();
    }

    private void reportGuideShow() {
        // Uses isPrice=false, so this EventReport carries "2" in that slot, "0" as the distinct id
        // and an empty order id.
        reportPrice(ProductCatalog.getSkuId(2), false);
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.COURSE_PAY_GUIDE_SHOW).send();
    }

    private void reportGuideClose() {
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.COURSE_PAY_GUIDE_CLOSE).send();
    }

    public static void show(FragmentManager fragmentManager, DismissListener listener) {
        String tag = "bottom_up_pay_guide_dialog";
        Fragment dialog = fragmentManager.findFragmentByTag(tag);
        // Any instance still attached under the tag is removed first, so repeated calls replace
        // the guide instead of stacking it. Both commits allow state loss, so show can run after
        // the host has saved its state.
        if (dialog != null && !dialog.isRemoving()) {
            fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
        BottomUpPayGuideDialog bottomUpPayGuideDialog = new BottomUpPayGuideDialog();
        bottomUpPayGuideDialog.dismissListener = listener;
        fragmentManager.beginTransaction().add(bottomUpPayGuideDialog, tag).commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Routes every dismiss through dismissAllowingStateLoss, so a close after the host saved
        // its state doesn't throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every way the dialog closes, including the close icon and the success dialog's
        // confirm.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                reportGuideClose();
                dismissAllowingStateLoss();
                break;
            case R.id.tv_active:
                startPay();
                break;
            case R.id.tv_refund_guidelines:
                UriOpener.openUrl(getContext(), "http://resource.cdn.example/Refund/Refund_service.html");
                break;
            case R.id.tv_terms_of_service:
                UriOpener.openUrl(getContext(), "http://resource.cdn.example/TermsOfService/TermsOfService_statement.html");
                break;
            case R.id.tv_privacy_policy:
                UriOpener.openUrl(getContext(), "http://resource.cdn.example/PrivacyPolicy/PrivacyPolicy_statement.html");
                break;
        }
    }

    private void startPay() {
        // Without an attached activity, nothing happens, not even the click statistics.
        if (getActivity() != null) {
            productId = ProductCatalog.getSkuId(2);
            LogUtils2.log("GooglePayInfo", "productId = " + productId);
            // This fragment is passed as the ResultListener, so the outcome returns through
            // onResult or onDone.
            GooglePayManager.getInstance().launchPurchase(getActivity(), 4, productId, this);
            // Reported right after launching, before any outcome. refresh is false, so the report
            // carries "2", with empty distinct and order ids.
            reportPayResult(false, "", "");
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.COURSE_PAY_GUIDE_CLICK).send();

            EventTracker.getInstance().newEvent("EVENT_NAME_PayButton_Click").track();
        }
    }

    @Override
    public void onResult(String sku, String orderId, boolean hasAnnualOrder) {
        // report 统计功能
        reportPayResult(hasAnnualOrder, "", orderId);
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.COURSE_PAY_GUIDE_PAY_SUCCESS).send();
        // Posted to the main thread, so the dialog and the Spacer post run there whatever thread
        // calls onResult. WorkoutFragment redraws its list on Spacer.
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                showConfirmDialog();
                EventBus.getDefault().post(new Spacer());
            }
        });
    }

    private void showConfirmDialog() {
        // If the activity is gone when the post runs, no success dialog opens and the pay state
        // isn't reset here.
        if (getActivity() != null) {
            DialogHelper.showPaySuccessDialog(getActivity(), new DialogHelper.DialogListener() {
                @Override
                public void onCloseClick() {

                }

                @Override
                public void onDialogConfirm(View view) {
                    resetPayState();
                    dismissAllowingStateLoss();
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
    }

    public static void resetPayState() {
        // isPaid is read first and stored as the last pay state. Only then is the current state
        // set to true and the expired flag cleared.
        boolean paid = GooglePayManager.getInstance().isPaid();
        GooglePayManager.getInstance().setLastPayState(paid);
        GooglePayManager.getInstance().setCurrentPayState(true);
        GooglePayManager.getInstance().setExpiredState(false);
    }

    @Override
    public void onDone() {
        // report 统计功能
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.COURSE_PAY_GUIDE_PAY_FAIL).send();
        // The toast is posted to the main thread, and getString needs the fragment to still be
        // attached when the runnable runs.
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLongToast(getString(R.string.pay_fail_tip));
            }
        });
    }

    private boolean isFirstTimeEnter() {
        // Defaults to true, so with no stored key the guide counts as a first entry.
        return SpManager.getInstance("sp_workout_file_name", 0)
                .getBoolean("sp_key_first_time_enter_bottom_up_pay_guide", true);
    }

    private void markFirstTimeDone() {
        SpManager sp = SpManager.getInstance("sp_workout_file_name", 0);
        sp.putBoolean("sp_key_first_time_enter_bottom_up_pay_guide", false);
        sp.commit();
    }

    private void reportPayResult(boolean refresh, String distinctId, String orderId) {
        String payWay = "";
        // Expired takes precedence over first entry. An expired user sees "3" even on the first
        // guide, a non-expired first-time user sees "1", and later non-expired shows see "2".
        if (isExpired) {
            payWay = "3";
        } else if (firstTimeEnter) {
            payWay = "1";
        } else {
            payWay = "2";
        }
        // report 上传数据对象
        EventReport mEventReport = new EventReport(
                productId,
                "",
                distinctId,
                orderId,
                refresh ? "1" : "2",
                payWay);
        StatisticsReporter.uploadStatisticData(mEventReport);
    }

    private void reportPrice(String productId, boolean isPrice) {
        String payWay = "";
        // Same payWay rule as reportPayResult. The two differ only in their id fields: here the
        // distinct id is always "0" and the order id is empty.
        if (isExpired) {
            payWay = "3";
        } else if (firstTimeEnter) {
            payWay = "1";
        } else {
            payWay = "2";
        }
        // report 上传数据对象
        EventReport mEventReport = new EventReport(
                productId,
                "",
                "0",
                "",
                isPrice ? "1" : "2",
                payWay);
        StatisticsReporter.uploadStatisticData(mEventReport);
    }

}
