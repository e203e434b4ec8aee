/*
 * Shows a course introduction, passed as an HTML string in the launching Intent, on a screen with
 * its own back control and slide animations. start puts the text and a from-plan flag into the
 * Intent. onCreate reads both and closes at once if the text is missing, and onHomePressed uses
 * the flag to decide whether to send a statistics event.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.html.TitleTagHandler;
import com.calnozo.fit.entity.constants.StatisticOperateCode;

public class CourseDescriptionActivity extends BaseActivity {

    /**
     * Set in onCreate from the Intent and read by onHomePressed; stays false when the extra is
     * absent.
     */
    private boolean isFromPlan;

    /**
     * Defaults isFromPlan to false, so launches through this overload never send the home-click
     * statistic.
     */
    public static void start(Activity activity, String introduction) {
        start(activity, introduction, false);
    }

    public static void start(Activity activity, String introduction, boolean isFromPlan) {
        Intent intent = new Intent(activity, CourseDescriptionActivity.class);
        intent.putExtra("key_introduction", introduction);
        intent.putExtra("key_is_from_plan", isFromPlan);
        activity.startActivity(intent);
        // Runs right after startActivity so the new screen slides in from the right while the
        // caller stays in place; finish plays the matching exit.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_description);

        String introduction = getIntent().getStringExtra("key_introduction");
        // With no introduction there is nothing to show, so the activity closes before touching
        // any views, and the return keeps the rest of onCreate from running.
        if(introduction == null) {
            finish();
            return;
        }
        isFromPlan = getIntent().getBooleanExtra("key_is_from_plan", false);

        getTitleView().setVisibility(View.GONE);

        TextView introductionView = (TextView) findViewById(R.id.tv_introduction);
        // Renders the HTML with a TitleTagHandler, built with 18 and the grey colour, to handle
        // tags beyond the built-in ones.
        introductionView.setText(Html.fromHtml(introduction, null, new TitleTagHandler(18, Color.parseColor("#656565"))));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onHomePressed() {
        super.onHomePressed();
        if (isFromPlan) {
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CUSTOM_COURSE_DETAIL_HOME_CLICK).send();
        }
    }

    @Override
    public void finish() {
        // Every close path, including the iv_back click, goes through here, so the exit animation
        // always pairs with the entry animation set in start.
        super.finish();
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }
}
