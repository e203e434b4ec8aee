/*
 * Shows short or long toasts from the application Context, always with location code 1, which maps
 * to bottom-center lifted 40 pixels. Each toast's default view is restyled with 14sp white text,
 * 10dp side padding and a custom background.
 */
package com.calnozo.fit.utils;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnozo.fit.SportApp;

public class ToastUtils {

    public static void showShortToast(CharSequence text) {
        Toast toast = makeToast(text, 1, true);
        styleToast(toast.getView());
        toast.show();
    }

    public static void showLongToast(CharSequence text) {
        Toast toast = makeToast(text, 1, false);
        styleToast(toast.getView());
        toast.show();
    }


    private static Toast makeToast(CharSequence text, int location, boolean isShort) {
        Toast toast = Toast.makeText(SportApp.getInstance(), text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setGravity(toGravity(location), 0, toYOffset(location));
        return toast;
    }


    private static void styleToast(View view) {
        // With no view to style, the toast is shown in its default look.
        if (view == null) {
            return;
        }
        // Relies on the platform toast layout keeping its text in android.R.id.message.
        TextView tvMessage = view.findViewById(android.R.id.message);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setTextColor(Color.WHITE);
        int padding = UnitConverter.dpToPx(SportApp.getInstance(), 10);
        tvMessage.setPadding(padding, 0, padding, 0);
        view.setBackgroundResource(R.drawable.shape_toast_bg);
    }

    /**
     * Location codes: 0 is top-center, 2 is center, and any other value, including the 1 used
     * here, is bottom-center.
     */
    private static int toGravity(int location) {
        int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        switch (location) {
            case 0: // top
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 2: // center
                gravity = Gravity.CENTER;
                break;
            default:
                break;
        }
        return gravity;
    }

    private static int toYOffset(int location) {
        // The toast sits 40 pixels from the edge for top and bottom, and 0 for center so it lands
        // exactly in the middle.
        int yOffset = 40;
        switch (location) {
            case 2: // center
                yOffset = 0;
                break;
            default:
                break;
        }
        return yOffset;
    }


}
