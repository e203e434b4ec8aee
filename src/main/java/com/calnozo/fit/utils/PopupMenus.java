/*
 * Shows small popup menus with one or two text items in a PopupWindow placed at the top-right of
 * the anchor view's window. Each menu inflates its layout and sets the item labels from string
 * resource ids. A tap on an item dismisses the window and then calls MenuClickListener.onItemClick
 * with the item's 1-based position. Sizes and offsets are given in dp and converted with
 * UnitConverter.dpToPx.
 */
package com.calnozo.fit.utils;

import com.calnozo.fit.SportApp;
import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopupMenus {

    public static void showQuitMenu(Activity activity, View anchorView, int titleResId, MenuClickListener listener, int yDp) {
        final View menuView = LayoutInflater.from(activity).inflate(R.layout.layout_camp_menu, null);
        ((TextView) menuView.findViewById(R.id.tv_quit_program)).setText(titleResId);
        // The window is a fixed 120 x 36 dp, and the trailing true makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(menuView, UnitConverter.dpToPx(SportApp.getInstance(), 120), UnitConverter.dpToPx(SportApp.getInstance(), 36), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap outside the window dismisses it without calling the listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        menuView.findViewById(R.id.tv_quit_program).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    // A null listener is allowed; the menu still closes.
                    listener.onItemClick(1);
                }
            }
        });
        popupWindow.setContentView(menuView);
        // The menu sits 16 dp from the right edge and yDp from the top, so a yDp of 56 places it
        // 56 dp down.
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, UnitConverter.dpToPx(SportApp.getInstance(), 16), UnitConverter.dpToPx(SportApp.getInstance(), yDp));
    }

    public static void showTwoItemMenu(Activity activity, View anchorView, int titleResId1, int titleResId2,
                                       MenuClickListener listener, int yDp) {
        final View menuView = LayoutInflater.from(activity).inflate(R.layout.layout_menu_two_item, null);
        ((TextView) menuView.findViewById(R.id.tv_item_1)).setText(titleResId1);
        ((TextView) menuView.findViewById(R.id.tv_item_2)).setText(titleResId2);
        // The window is 73 dp tall instead of 36 to fit two stacked items.
        final PopupWindow popupWindow = new PopupWindow(menuView, UnitConverter.dpToPx(SportApp.getInstance(), 120), UnitConverter.dpToPx(SportApp.getInstance(), 73), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        menuView.findViewById(R.id.tv_item_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onItemClick(1);
                }
            }
        });
        menuView.findViewById(R.id.tv_item_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    // The second item reports 2, so one listener can tell the two items apart.
                    listener.onItemClick(2);
                }
            }
        });
        popupWindow.setContentView(menuView);
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, UnitConverter.dpToPx(SportApp.getInstance(), 16), UnitConverter.dpToPx(SportApp.getInstance(), yDp));
    }


    /**
     * Receives the 1-based index of the tapped item: 1 from showQuitMenu, and 1 or 2 from
     * showTwoItemMenu.
     */
    public interface MenuClickListener {
        void onItemClick(int i);
    }

}
