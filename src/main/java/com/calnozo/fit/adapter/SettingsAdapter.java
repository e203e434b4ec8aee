/*
 * Shows each SettingsModel item in a SettingItemHolder; the single holder type ignores the view
 * type.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.SettingItemHolder;
import com.calnozo.fit.entity.model.SettingsModel;

public class SettingsAdapter extends SingleListAdapter<SettingsModel> {

    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        return new SettingItemHolder(parent);
    }
}
