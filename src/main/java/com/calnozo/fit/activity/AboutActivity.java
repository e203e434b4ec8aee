/*
 * Shows the about screen with a title, the app icon and name, a fixed version string and a terms
 * link. Every tap goes through the single onClick. The terms link opens a web page for every user.
 * Taps on the icon, the name and the version open a debug dialog, a pay switch dialog or a payment
 * test screen, but only when ChannelUtils.isSpecialChannel reports true for the application
 * instance.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.ad.AdDebugSettings;
import com.calnozo.fit.utils.ChannelUtils;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.UriOpener;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private View logo;
    private TextView appNameView;
    private TextView versionView;
    private TextView termsView;

    /**
     * Any exception from startActivity is caught and dropped, so a failed launch leaves the
     * caller's screen unchanged and gives no feedback.
     */
    public static void start(Context context) {
        try {
            context.startActivity(new Intent(context, AboutActivity.class));
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        initViews();
    }

    private void initViews() {
        setupTitle();
        logo = findViewById(R.id.iv_app_icon);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        versionView = (TextView) findViewById(R.id.tv_app_version_name);
        termsView = (TextView) findViewById(R.id.tv_terms_of_service);
        logo.setOnClickListener(this);
        // The version text is a literal set here; it is not read from the installed package.
        versionView.setText("v1.1.11");
        termsView.setOnClickListener(this);
        appNameView.setOnClickListener(this);
        versionView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {

    }

    private void setupTitle() {
        getTitleView().setTitleContent(R.string.about_title);
    }

    /**
     * Clicks are matched by identity against the views stored in initViews, so initViews must have
     * run before any click arrives.
     */
    @Override
    public void onClick(View v) {
        if (v == logo) {
            if (ChannelUtils.isSpecialChannel(SportApp.getInstance())) {
                AdDebugSettings.getInstance().showDebugDialog(this);
            }
        } else if (v == termsView) {
            UriOpener.openUrl(this, "http://static.example/terms/statement.html");
        } else if (v == versionView) {
            if (ChannelUtils.isSpecialChannel(SportApp.getInstance())) {
                ConsumePayTestActivity.start(this);
            }
        } else if (v == appNameView) {
            if (ChannelUtils.isSpecialChannel(SportApp.getInstance())) {
                DialogHelper.showTestPaySwitchDialog(this);
            }
        }
    }

    @Override
    public void finish() {
        // Passes finish type 8 to the base class before the normal finish runs.
        setFinishType(8);
        super.finish();
    }

}
