/*
 * Pages through exercise actions passed in the launching intent and shows each one's position,
 * name, HTML introduction and video. Moving to a page starts a download of that action's video
 * into the cache directory. When a NamedItemRecord event whose title matches the current video URL
 * arrives on the main thread, the player loads the downloaded file and plays it. The start button
 * returns RESULT_OK to the caller, which launched this screen for a result through start. An ad
 * view is refreshed by an AdRefresher that pauses and resumes with the activity.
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

import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.download.DownloadManager;
import com.calnozo.fit.engine.html.TitleTagHandler;
import com.calnozo.fit.engine.session.AdRefresher;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.NamedItemRecord;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.UriOpener;
import com.calnozo.fit.widget.VideoPlayerView;
import com.calnozo.fit.widget.ad.CommonAdView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActionDetailActivity extends BaseActivity {

    private Course course;
    private List<Action> actions;
    private int currentIndex;
    private VideoPlayerView videoPlayer;
    private TextView actionIndexView;
    private TextView actionCountView;
    private TextView nameView;
    private TextView introView;
    private View previousButton;
    private View nextButton;
    private CommonAdView adView;
    private AdRefresher adRefresher;

    /**
     * Parcels the course, the action list, the starting index and the caller's class name. The
     * list is cast to ArrayList, so callers must pass an ArrayList.
     */
    public static void start(Activity activity, int requestCode, Course course, List<Action> actions, int index) {
        Intent intent = new Intent(activity, ActionDetailActivity.class);
        intent.putExtra("key_course", course);
        intent.putParcelableArrayListExtra("key_action", (ArrayList) actions);
        intent.putExtra("key_position", index);
        intent.putExtra("key_from", activity.getClass().getName());
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller's class name picks the layout: CourseDetailActivity and ActionListActivity
        // get activity_action_detail, and any other caller gets activity_action_detail_2.
        String from = getIntent().getStringExtra("key_from");
        boolean windowFloating = from.equals(CourseDetailActivity.class.getName())
                || from.equals(ActionListActivity.class.getName());
        setContentView(windowFloating ? R.layout.activity_action_detail : R.layout.activity_action_detail_2);

        course = getIntent().getParcelableExtra("key_course");
        actions = getIntent().getParcelableArrayListExtra("key_action");
        // An empty or absent list closes the screen at once, before any views, listeners or the ad
        // refresher are set up.
        if (ListUtils.isEmpty(actions)) {
            finish();
            return;
        }

        // The index is not checked here. updateActionView finishes the activity if the index falls
        // outside the list.
        currentIndex = getIntent().getIntExtra("key_position", 0);
        getTitleView().setVisibility(View.GONE);
        videoPlayer = (VideoPlayerView) findViewById(R.id.video_player);
        actionIndexView = (TextView) findViewById(R.id.tv_action_index_1);
        actionCountView = (TextView) findViewById(R.id.tv_action_index_2);
        nameView = (TextView) findViewById(R.id.tv_action_name);
        introView = (TextView) findViewById(R.id.tv_action_introduction);
        previousButton = findViewById(R.id.iv_previous);
        nextButton = findViewById(R.id.iv_next);
        adView = (CommonAdView) findViewById(R.id.ad_view);

        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        findViewById(R.id.iv_video).setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        // Only some layouts contain tv_start, so its listener is attached only when the view
        // exists.
        View startTextView = findViewById(R.id.tv_start);
        if (startTextView != null) {
            startTextView.setOnClickListener(clickListener);
        }

        // Registered before the first page asks for its video, whose completion loads the player.
        registerEventBus();
        updateActionView();
        adRefresher = new AdRefresher(adView, 4108);
        adRefresher.requestAd();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_start:
                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_START_ACTION)
                            .setSource("11")
                            .setParam1(course == null ? "" : course.getDefaultName()).send();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.iv_previous:
                    // The current video stops before the index moves, so the old clip does not
                    // keep playing while the new page's video downloads.
                    videoPlayer.stop();
                    currentIndex--;
                    updateActionView();
                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_ACTION_SWITCH).setParam1("1").send();
                    break;
                case R.id.iv_next:
                    videoPlayer.stop();
                    currentIndex++;
                    updateActionView();
                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_ACTION_SWITCH).setParam1("2").send();
                    break;
                case R.id.iv_video:
                    // The bounds check keeps a stale index from throwing before the video link is
                    // opened.
                    if (actions.size() > currentIndex) {
                        Action action = actions.get(currentIndex);
                        UriOpener.openUrl(ActionDetailActivity.this, action.getYoutubeUrl());
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_YOUTUBE)
                                .setSource("11")
                                .setParam1(action.getDefaultName()).send();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // the activity may finish in onCreate before the player and the refresher are set
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        if (adRefresher != null) {
            adRefresher.stop();
        }
    }

    private void updateActionView() {
        // The arrows hide at the ends. With 3 actions, index 0 hides previous and index 2 hides
        // next; with a single action both arrows are hidden.
        previousButton.setVisibility(currentIndex == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(currentIndex == actions.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        if (currentIndex < actions.size() && currentIndex >= 0) {
            Action action = actions.get(currentIndex);
            // Each action's video is saved to its own file, named by its id, in the cache
            // directory. The player gets the file only when the completion event arrives.
            DownloadManager.getInstance().start(action.getVideoUrl(), SportApp.getInstance().getCacheDir() + "/" + action.getId());
            // The position is shown 1-based and split over two views. For example, index 1 of 5
            // reads "2/" and "5".
            actionIndexView.setText((currentIndex + 1) + "/");
            actionCountView.setText(String.valueOf(actions.size()));
            nameView.setText(action.getLocalName());
            introView.setText(Html.fromHtml(action.getIntroduction(), null,
                    new TitleTagHandler(16, Color.parseColor("#5d5d79"))));
        } else {
            // An index outside the list closes the screen instead of showing a page.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
        adRefresher.pauseRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.play();
        adRefresher.resumeRefresh();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out animation that pairs with the slide-in used by start.
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDownloadComplete(NamedItemRecord event) {
        LogUtils2.log("onFileDownloadComplete");
        // The event is matched by its title against the current action's video URL, so a download
        // that finishes after the user has left that page does not replace the video.
        Action action = actions.get(currentIndex);
        if ((event.getTitle()).equals(action.getVideoUrl())) {
            videoPlayer.setVideo(event.getName(), action.getPreviewUrl());
            videoPlayer.play();
        }
    }

    @Override
    protected void onHomePressed() {
        super.onHomePressed();
        // Reports the home press with the 1-based position and the current action's default name.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.TRAIN_EXIT_HOME_CLICK)
                .setSource(String.valueOf(2))
                .setParam2(String.valueOf(currentIndex + 1))
                .setParam1(getCurrentActionName()).send();
    }

    /**
     * Returns an empty string when the index is outside the list, so reporting never throws on a
     * bad index.
     */
    private String getCurrentActionName() {
        if (currentIndex >= 0
                && actions.size() > currentIndex) {
            return actions.get(currentIndex).getDefaultName();
        } else {
            return "";
        }
    }

}
