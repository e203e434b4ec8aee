/*
 * Shows one settings row: bind sets the label from the model's string resource id, and nothing
 * else is read from the model.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.entity.model.SettingsModel;

public class SettingItemHolder extends BaseCardHolder<SettingsModel> {


    private TextView itemNameView;

    public SettingItemHolder(ViewGroup parent) {
        super(parent, R.layout.setting_card_view_layout);
    }

    @Override
    protected void initViews() {
        itemNameView = (TextView) findView(R.id.tv_item_name);
    }

    @Override
    public void bind(SettingsModel setting, int position) {
        // setText with an int looks the value up as a string resource id.
        itemNameView.setText(setting.getItemStrRes());
    }
}
