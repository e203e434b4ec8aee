/*
 * Subclasses override onNoDoubleClick instead of onClick. AdvertisingIdUtil.isFastDoubleClick()
 * alone decides whether a click counts as too fast.
 */
package com.calnozo.fit.entity.listener;

import android.view.View;

import com.calnozo.fit.utils.AdvertisingIdUtil;

/**
 * A click listener that passes on only the first of rapid repeated clicks.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!AdvertisingIdUtil.isFastDoubleClick()) {
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
