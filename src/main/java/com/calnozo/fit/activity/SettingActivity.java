/*
 * Shows the settings screen as a RecyclerView list of SettingsModel rows, each identified only by
 * its string resource. buildSettingItems decides which rows exist and in what order. The click
 * listener switches on that same string resource to pick the action, so a row's resource id is
 * both its label and its key. Actions open web pages, other activities or the rate prompt, and
 * several also send a statistics event with source "8".
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cs.bd.gdpr.api.GdprApi;
import com.calnozo.fit.adapter.SettingsAdapter;
import com.calnozo.fit.adapter.listener.RecyclerItemClickHelper;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.session.RateGuide;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.SettingsModel;
import com.calnozo.fit.utils.UriOpener;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SettingsAdapter settingsAdapter;

    public static void start(Activity context) {
        // Any launch failure is caught and dropped, so the caller carries on and no screen opens.
        try {
            context.startActivity(new Intent(context, SettingActivity.class));
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initAll();
    }

    /**
     * The RecyclerView must be found before setupListeners attaches the adapter and click helper
     * to it.
     */
    private void initAll() {
        initRecycler();
        initAdapter();
        setupListeners();
    }

    private void initRecycler() {
        initTitle();
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initTitle() {
        getTitleView().setTitleContent(R.string.setting_title);
    }

    private void initAdapter() {
        settingsAdapter = new SettingsAdapter();
        settingsAdapter.setItems(buildSettingItems());
    }

    private List<SettingsModel> buildSettingItems() {
        List<SettingsModel> items = new ArrayList<>();
        // The rate row exists only when AdControl reports the close button enabled; list order
        // sets row positions.
        if (AdControl.getInstance().isCloseButtonEnabled()) {
            final SettingsModel rateUs = new SettingsModel();
            rateUs.setItemStrRes(R.string.setting_rate_us);
            items.add(rateUs);
        }

        final SettingsModel privacyPolicy = new SettingsModel();
        privacyPolicy.setItemStrRes(R.string.setting_privacy_policy);
        items.add(privacyPolicy);

        final SettingsModel disclaimer = new SettingsModel();
        disclaimer.setItemStrRes(R.string.setting_disclaimer);
        items.add(disclaimer);

        // The permission-policy row is added only for users the GDPR API flags, and it opens
        // DataCollectionActivity.
        if (GdprApi.getInstance().isGdprUser()) {
            final SettingsModel permissionPolicy = new SettingsModel();
            permissionPolicy.setItemStrRes(R.string.setting_permission_policy);
            items.add(permissionPolicy);
        }

        final SettingsModel about = new SettingsModel();
        about.setItemStrRes(R.string.setting_about);
        items.add(about);
        return items;
    }

    private void setupListeners() {
        recyclerView.setAdapter(settingsAdapter);
        final RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(recyclerView,
                settingsAdapter);

        clickHelper.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // The position indexes the adapter's item list, so conditional rows shift later
                // positions. Switching on the string resource keeps each action tied to its row
                // anyway.
                final SettingsModel item = (SettingsModel) settingsAdapter.getItems().get(position);

                switch (item.getItemStrRes()) {
                    case R.string.setting_rate_us:
                        openRateDialog();
                        break;
                    case R.string.setting_privacy_policy:
                        UriOpener.openUrl(SettingActivity.this, "http://resource.cdn" +
                                ".example/SupWorkoutPrivacy/SupWorkoutPrivacy_statement.html");
                        break;
                    case R.string.setting_disclaimer:
                        UriOpener.openUrl(SettingActivity.this, "http://resource.cdn" +
                                ".example/SupWorkoutService/SupWorkoutService_statement.html");
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode
                                .SETTING_DISCLAIMER).setSource("8").send();
                        break;
                    case R.string.setting_permission_policy:
                        DataCollectionActivity.start(SettingActivity.this);
                        break;
                    case R.string.setting_about:
                        AboutActivity.start(SettingActivity.this);
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode
                                .SETTING_ABOUT).setSource("8").send();
                        break;
                    default:
                        break;

                }
            }
        });
        // The adapter gets the same helper whose listener was set above.
        settingsAdapter.setClickListener(clickHelper);
    }

    private void openRateDialog() {
        // RateGuide.showIfNeeded decides whether anything appears; the statistics event is sent
        // either way.
        RateGuide.showIfNeeded(this);
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SETTING_RATE).setSource
                ("8").send();
    }
}
