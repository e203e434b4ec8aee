/*
 * Adds a showing check on top of the support dialog fragment.
 */
package com.calnozo.fit.fragment;

import android.app.Dialog;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * Base of the diet settings dialogs. It is an AppCompatDialogFragment, since
 * DialogHelper.dismissFragmentSafely takes one.
 */
public class BaseDialogFragment extends AppCompatDialogFragment {

    /**
     * True while this fragment's dialog is on screen.
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        // getDialog() is null before the dialog is created and after it is torn down, so both
        // cases read as not showing.
        return dialog != null && dialog.isShowing();
    }
}
