/*
 * Carries the parts a dialog is assembled from: a Context, the root view, optional close, confirm
 * and cancel views, a cancelable flag and a DialogHelper.DialogListener for clicks. It only stores
 * and returns references, with no validation or copying, so any view left unset reads back as
 * null.
 */
package com.calnozo.fit.entity.model.uimodel;

import android.content.Context;
import android.view.View;

import com.calnozo.fit.utils.DialogHelper;

public class DialogBean {

    /**
     * Held as a plain strong reference, so an Activity context stored here stays reachable for as
     * long as this bean does.
     */
    private Context mContext;

    private View mRootView;

    private View mCloseBtn;

    private View mConfirmBtn;

    private View mCancelBtn;

    /**
     * Defaults to false, so a bean whose setter was never called reports the dialog as not
     * cancelable.
     */
    private boolean mCancelable;

    private DialogHelper.DialogListener mOnDialogClickListener;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public View getCloseBtn() {
        return mCloseBtn;
    }

    public void setCloseBtn(View closeBtn) {
        mCloseBtn = closeBtn;
    }

    public View getConfirmBtn() {
        return mConfirmBtn;
    }

    public void setConfirmBtn(View confirmBtn) {
        mConfirmBtn = confirmBtn;
    }

    public View getCancelBtn() {
        return mCancelBtn;
    }

    public void setCancelBtn(View cancelBtn) {
        mCancelBtn = cancelBtn;
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public DialogHelper.DialogListener getOnDialogClickListener() {
        return mOnDialogClickListener;
    }

    public void setOnDialogClickListener(DialogHelper.DialogListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }
}
