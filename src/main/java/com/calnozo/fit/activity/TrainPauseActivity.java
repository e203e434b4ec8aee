/*
 * Shows a paused-session screen with the current action number, the action count, the action's
 * name and, when one is cached, an ad. The screen is started for result with request code 1 and no
 * transition animation. The play button finishes it with the default result, while confirming exit
 * sets result 1000 so the caller opens its exit feedback dialog. The cached ad is taken once and a
 * new one is preloaded for the next pause. Bus events for an ad click or close switch the top
 * margin to the no-ad value.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.AdClickEvent;
import com.calnozo.fit.entity.holder.AdCloseEvent;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.widget.ad.CommonAdView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainPauseActivity extends BaseTrainActivity {
    private LinearLayout topLayout;
    private TextView actionIndexView;
    private TextView actionCountView;
    private TextView actionNameView;
    private ImageView questionMarkView;
    private CommonAdView adView;
    private Course course;
    private List<Action> actionList;
    private String actionName;
    private int actionIndex;
    private int actionBlockIndex;
    private AdModuleInfoBean adModuleInfo;

    /**
     * actionList must be an ArrayList or the cast fails; the opening transition animation is
     * turned off.
     */
    public static void start(Activity activity,
                             Course course,
                             List<Action> actionList,
                             int actionIndex,
                             String actionName,
                             int actionBlockIndex) {

        Intent intent = new Intent(activity, TrainPauseActivity.class);
        intent.putExtra("key_course", course);
        intent.putParcelableArrayListExtra("key_action_list", (ArrayList<? extends Parcelable>) actionList);
        intent.putExtra("key_action_name", actionName);
        intent.putExtra("key_action_index", actionIndex);
        intent.putExtra("key_action_block_index", actionBlockIndex);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_train_pause);
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * loadAd must run before fillViews, which binds the ad that loadAd took from the cache.
     */
    private void initViews() {
        readIntentExtras();
        loadAd();
        bindViews();
        fillViews();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            course = getIntent().getParcelableExtra("key_course");
            actionList = getIntent().getParcelableArrayListExtra("key_action_list");
            actionName = getIntent().getStringExtra("key_action_name");
            actionIndex = getIntent().getIntExtra("key_action_index", 0);
            actionBlockIndex = getIntent().getIntExtra("key_action_block_index",0);
        }
    }

    /**
     * 取出缓存的广告
     */
    private void loadAd() {
        // Clearing the cache right after reading it means each cached ad is shown by one pause
        // screen only.
        adModuleInfo = AdManager2.getInstance().getCachedAd(4098);
        AdManager2.getInstance().clearAdCache(4098);
    }

    private void bindViews() {
        hideTitleBar();
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        actionIndexView = (TextView) findViewById(R.id.tv_action_index_1);
        actionCountView = (TextView) findViewById(R.id.tv_action_index_2);
        actionNameView = (TextView) findViewById(R.id.tv_action_name);
        findViewById(R.id.iv_play).setOnClickListener(clickListener);
        adView = (CommonAdView) findViewById(R.id.ad_view);
        questionMarkView = (ImageView) findViewById(R.id.iv_question_mark);
        questionMarkView.setOnClickListener(clickListener);

        findViewById(R.id.tv_training_pausing).setOnClickListener(clickListener);

    }

    private void hideTitleBar() {
        getTitleView().setVisibility(View.GONE);
    }

    private void fillViews() {
        // The addition runs before the string join, so index 2 shows "3/".
        actionIndexView.setText(actionIndex + 1 + "/");
        // A null list shows a count of 0.
        actionCountView.setText(String.valueOf(actionList == null ? 0 : actionList.size()));
        actionNameView.setText(actionName);
        if (adModuleInfo != null) {
            setAdMargin(true);
            adView.bindAdModule(adModuleInfo, 4098);
            adModuleInfo = null; // 自己的广告已经使用，清空后不再使用
            // After this screen uses the cached ad, a replacement is preloaded for the next pause.
            AdManager2.getInstance().preloadAd(this, 4098);
        }
    }

    /**
     * Casts the top layout's params to RelativeLayout params; missing params are replaced with
     * wrap-content ones before the top margin is set.
     */
    private void setAdMargin(boolean hasAd) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Resources resources = getResources();
        layoutParams.topMargin = hasAd
                ? resources.getDimensionPixelOffset(R.dimen.train_pause_top_margin_with_ad)
                : resources.getDimensionPixelOffset(R.dimen.train_pause_top_margin_without_ad);
        topLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onExitConfirmed() {
        // Result 1000 tells the training screen to show its exit feedback dialog.
        setResult(1000);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the closing animation as well, matching start.
        overridePendingTransition(0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClick(AdClickEvent event) {
        // Both a click and a close of the ad with code 4098 switch to the no-ad margin.
        if (event.getRequestCode() == 4098) {
            setAdMargin(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClose(AdCloseEvent event) {
        if (event.getRequestCode() == 4098) {
            setAdMargin(false);
        }
    }

    @Override
    protected void onHomePressed() {
        super.onHomePressed();
        // Source 3 marks a home press from the pause screen.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.TRAIN_EXIT_HOME_CLICK)
                .setSource(String.valueOf(3))
                .setParam2(String.valueOf(actionIndex + 1))
                .setParam1(actionName)
                .send();
    }

    /**
     * The question mark and the pausing label both open the detail screen for the current action
     * and report a detail click with source 7. The play button closes the screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_question_mark:
                case R.id.tv_training_pausing:
                    ActionDetailActivity.start(TrainPauseActivity.this, 0, course, actionList, actionIndex);
                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DETAIL_CLICK)
                            .setSource("7")
                            .send();
                    break;
                case R.id.iv_play:
                    finish();
                    break;
            }
        }
    };
}
