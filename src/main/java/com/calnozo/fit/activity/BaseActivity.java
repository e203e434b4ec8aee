/*
 * Base for the app's screens. onCreate installs a shared layout with a title bar, a content
 * container and a drawer, and a subclass's setContentView inflates into that container. Subclasses
 * opt into the drawer and the interstitial ad by overriding hasDrawer and isAdEnabled, both read
 * during onCreate. Between onResume and onPause it watches the home and recent keys through a
 * receiver and times the visit, adding the time to two stored counters. reportAppUsingTime reports
 * and clears the second counter. Title bar clicks reach overridable hooks.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calnozo.fit.adapter.TitleAdapter;
import com.calnozo.fit.adapter.listener.RecyclerItemClickHelper;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.listener.DrawerItemListener;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.RankHolder;
import com.calnozo.fit.entity.model.DrawerModel;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.receiver.HomeWatcherReceiver;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.widget.BaseTitleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Title clicks arrive through onTitleClick and are mapped to the menu, back and right hooks.
 */
public class BaseActivity extends AppCompatActivity implements BaseTitleView.OnTitleClickListener {

    private BaseTitleView titleView;
    private ViewGroup containerLayout;

    private DrawerLayout drawerLayout;
    private RecyclerView drawerRecyclerView;
    private TitleAdapter drawerAdapter;
    private HomeWatcherReceiver homeWatcher;

    private DrawerItemListener drawerItemListener;

    /**
     * elapsedRealtime is used so that wall-clock changes do not distort the measured visit length.
     */
    private long resumeTime;

    /**
     * How this page was closed, as its subclass marks it before finishing (8: the settings pages).
     */
    private int finishType;

    /**
     * Kept by the drawer listener so that isDrawerOpen answers without asking the layout.
     */
    private boolean isDrawerOpened = false;
    /**
     * Set by openDrawer, handed to onDrawerOpened and then reset, so a drawer opened by swiping
     * reports false.
     */
    private boolean openedFromMenu = false;

    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super because this class's own setContentView inflates into the container instead
        // of replacing the whole layout.
        super.setContentView(R.layout.activity_base);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver lives only while the page is resumed, and onPause unregisters it.
        registerHomeWatcher();
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterHomeWatcher();
        // Example: resumed at 10,000 ms and paused at 70,000 ms adds 60,000 ms to both
        // key_app_using_time and key_app_using_time_new.
        long usingTime = SystemClock.elapsedRealtime() - resumeTime;
        long using = PrefsHelper.get("sp_user")
                .getLong("key_app_using_time");
        PrefsHelper.get("sp_user")
                .putLong("key_app_using_time", using + usingTime);

        // 统计应用使用时长
        saveUsingTime(usingTime);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Replaces whatever the container held with the given layout, so the title bar and drawer
        // stay in place.
        inflateContent(layoutResID);
    }

    private void init() {
        // find components
        findViews();
        // load ad
        preloadAdIfNeeded();
        // 初始化并绑定数据到 Drawer
        initDrawer();
    }

    private void findViews() {
        titleView = findViewById(R.id.base_title_view);
        titleView.setClickListener(this);
        containerLayout = findViewById(R.id.rl_activity_container);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerRecyclerView = findViewById(R.id.drawer_recycler_view);
    }

    private void initDrawer() {
        bindDrawer();
    }

    private void bindDrawer() {
        // 判断是否需要显示 Drawer
        if (!hasDrawer()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            return;
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // 设置状态栏
        drawerLayout.setStatusBarBackground(R.drawable.main_banner_shape);

        // 监听
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The subclass hook sees openedFromMenu before the flag is reset.
                BaseActivity.this.onDrawerOpened(openedFromMenu);
                openedFromMenu = false;
                isDrawerOpened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerOpened = false;
            }
            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        drawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        drawerAdapter = new TitleAdapter();
        drawerAdapter.setItems(buildDrawerModels());
        drawerRecyclerView.setAdapter(drawerAdapter);

        final RecyclerItemClickHelper helper = new RecyclerItemClickHelper(drawerRecyclerView, drawerAdapter);
        helper.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                if (drawerItemListener != null) {
                    drawerItemListener.onItemClick(view, position);
                }
            }
        });
        drawerAdapter.setClickListener(helper);

        //初始化小红点
        setDrawerRedPointVisible(0, SpManager.getInstance("sp_workout_file_name",Context.MODE_PRIVATE).getBoolean("sp_drawer_reminider_click",false)?View.GONE:View.VISIBLE);
        setDrawerRedPointVisible(1, SpManager.getInstance("sp_workout_file_name",Context.MODE_PRIVATE).getBoolean("sp_drawer_weekly_goal_click",false)?View.GONE:View.VISIBLE);
        setDrawerRedPointVisible(2, View.GONE);
        setDrawerRedPointVisible(3, View.GONE);
    }

    /**
     * The order fixes the indices used by setDrawerRedPointVisible and passed to
     * drawerItemListener: 0 reminder, 1 weekly goal, 2 feedback, 3 setting.
     */
    private List<DrawerModel> buildDrawerModels() {
        List<DrawerModel> data = new ArrayList<>();
        DrawerModel model = new DrawerModel();
        model.setItemStrRes(R.string.drawer_menu_reminder);
        model.setItemIconRes(R.drawable.ic_drawer_reminder);
        model.setRedPointShow(false);
        data.add(model);

        model = new DrawerModel();
        model.setItemStrRes(R.string.drawer_menu_weekly_goal);
        model.setItemIconRes(R.drawable.ic_drawer_weekly_goal);
        model.setRedPointShow(true);
        data.add(model);

        model = new DrawerModel();
        model.setItemStrRes(R.string.drawer_menu_feedback);
        model.setItemIconRes(R.drawable.ic_drawer_feedback);
        model.setRedPointShow(false);
        data.add(model);

        model = new DrawerModel();
        model.setItemStrRes(R.string.drawer_menu_setting);
        model.setItemIconRes(R.drawable.ic_drawer_setting);
        model.setRedPointShow(false);
        data.add(model);

        return data;
    }

    public boolean isDrawerOpen() {
        return isDrawerOpened;
    }

    public void setDrawerRedPointVisible(int itemIndex, int visible) {
        if (drawerAdapter != null) {
            List<DrawerModel> itemData = drawerAdapter.getItems();
            // An index past the list is ignored; with the four items, index 4 changes nothing.
            if (!ListUtils.isEmpty(itemData) && itemData.size() > itemIndex) {
                itemData.get(itemIndex).setRedPointShow(visible == View.VISIBLE);
                drawerAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void setDrawerListener(DrawerItemListener itemListener) {
        drawerItemListener = itemListener;
    }

    /**
     * Called from onCreate through init, before a subclass's own onCreate body runs, so an
     * override cannot depend on fields that body sets.
     */
    protected boolean hasDrawer() {
        return false;
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void openDrawer() {
        openedFromMenu = true;
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    private void preloadAdIfNeeded() {
        // 插页广告
        if (isAdEnabled()) {
            // Preloaded only for pages that enable ads, with the same id that finish shows.
            AdManager2.getInstance().preloadAd(this, 4106);
        }
    }

    private void registerHomeWatcher() {
        // A new receiver is made on each resume.
        homeWatcher = new HomeWatcherReceiver();
        homeWatcher.setListener(new HomeWatcherReceiver.OnHomeKeyListener() {
            @Override
            public void onHomeKey(int key) {
                // Key 1 maps to the home hook and key 2 to the recent hook; other values are
                // ignored.
                if (key == 1) {
                    onHomePressed();
                } else if (key == 2) {
                    onRecentPressed();
                }
            }
        });
        // The receiver listens for ACTION_CLOSE_SYSTEM_DIALOGS, the broadcast sent when system
        // dialogs close.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeWatcher, filter);
    }

    private void unregisterHomeWatcher() {
        if (homeWatcher != null) {
            unregisterReceiver(homeWatcher);
        }
    }

    private void inflateContent(int resId) {
        containerLayout.removeAllViews();
        // Inflated without a parent, so the root's XML layout params are dropped and MATCH_PARENT
        // in both directions is applied instead.
        View view = LayoutInflater.from(this).inflate(resId, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        containerLayout.addView(view, params);
    }

    @Override
    public void onTitleClick(int id) {
        // Title ids map as 1 menu, 2 back and 3 right; other ids are ignored.
        if (id == 1) {
            onDrawerMenuClick();
        } else if (id == 2) {
            onBackClick();
        } else if (id == 3) {
            onRightClick();
        }
    }

    protected void onDrawerOpened(boolean openedFromMenu) {

    }

    public BaseTitleView getTitleView() {
        return titleView;
    }

    protected void onDrawerMenuClick() {

    }

    protected void onBackClick() {
        // By default, the title back button closes the page.
        finish();
    }

    protected void onRightClick() {

    }

    /**
     * Title actions that pages with their own title buttons handle; BaseTitleView reports only
     * the menu, back and right events, so these stay empty here.
     */
    protected void onTitleActionClick() {

    }

    protected void onTitleExtraClick() {

    }

    protected void onHomePressed() {

    }

    protected void onRecentPressed() {

    }

    protected void registerEventBus() {
        // Subclasses with subscriber methods call this and unregisterEventBus in pairs.
        EventBus.getDefault().register(this);
    }

    protected void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    protected void postRank(int rank) {
        EventBus.getDefault().post(new RankHolder(rank));
    }

    protected boolean isAdEnabled() {
        return false;
    }

    /**
     * Start-up work that needs no consent: signs the account in (a purchase and the home
     * recommendations need its token), sets the billing up and refreshes the stored pay state
     * from the owned purchases, so the pages that buy find billing ready.
     */
    protected void initCommon() {
        GooglePayManager.getInstance().requestAccessToken();
        GooglePayManager.getInstance().queryInventory(null, true);
    }

    protected void setFinishType(int finishType) {
        this.finishType = finishType;
    }

    /**
     * Leaving the app from its last page: the usage time gathered since the last report (onPause
     * has already added this visit) is reported.
     */
    protected void exitApp() {
        reportAppUsingTime();
    }

    @Override
    public void finish() {
        //显示关闭当前页的插页广告
        if(isAdEnabled()) {
            // The interstitial is shown before the page closes, only when the subclass enables
            // ads.
            AdManager2.getInstance().showFullScreenAd(this, 4106);
        }
        super.finish();
    }

    protected void reportAppUsingTime() {
        // Reads only the new counter and does nothing at zero; otherwise it clears the counter,
        // then reports whole seconds. Example: 95,500 ms is reported as 95.
        long usingTime = PrefsHelper.get("sp_user")
                .getLong("key_app_using_time_new");
        if (usingTime != 0) {// 有使用时长
            // 清除使用时长
            clearAppUseTime();
            // 上报 new_using_time
            LogUtils2.log("testuser", "统计应用使用的时长为：" + usingTime/1000);
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.NEW_USING_TIME)
                    .setParam1(String.valueOf(usingTime/1000)).send();
        }
    }

    private void saveUsingTime(long usingTime) {
        // Only the new counter is added to here; key_app_using_time keeps growing and is never
        // cleared in this class.
        long appUsingTime = PrefsHelper.get("sp_user")
                .getLong("key_app_using_time_new");
        PrefsHelper.get("sp_user")
                .putLong("key_app_using_time_new",appUsingTime + usingTime);
    }

    protected void clearAppUseTime() {
        LogUtils2.log("testuser", "clearAppUseTime");
        // Resets only the new counter, so the next report counts from zero.
        PrefsHelper.get("sp_user")
                .putLong("key_app_using_time_new", 0L);
    }

    // ---- training screens: members TrainActivity and TrainingCampActivity call ----

    /**
     * Reports where the user left a workout without finishing it: 3 the camp page, 5 the rest
     * before the first action, 6 training, 7 a later rest.
     */
    protected void reportExit(int position) {
        // The exit point is sent as the report source, not as param1.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_EXIT_TRAINING)
                .setSource(String.valueOf(position)).send();
    }

}
