/*
 * A single-method callback that receives the tapped view along with its index.
 */
package com.calnozo.fit.entity.listener;

import android.view.View;

/**
 * Told which drawer row was tapped; position is the row's index in the drawer list.
 */
public interface DrawerItemListener {
    void onItemClick(View view, int position);
}
