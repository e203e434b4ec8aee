/*
 * Main screen hosting the Home, Workouts and Food fragments in a ViewPager synced with a three-tab
 * TabLayout, plus a side drawer menu. init reads the launch intent first so the enter-app
 * statistic carries the entry type, then builds the fragment list and tabs in matching order,
 * because the selected tab position indexes that list directly. Title-bar clicks, activity results
 * and drawer availability are forwarded to the selected fragment. A reflective tab click listener
 * tells the Food tab whether it was reached by tap or swipe, and two back presses within three
 * seconds exit the app.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.adapter.FragmentAdapter;
import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.session.MediaPlayerManager;
import com.calnozo.fit.engine.session.RateGuide;
import com.calnozo.fit.engine.speech.TextToSpeechManager;
import com.calnozo.fit.entity.listener.DrawerItemListener;
import com.calnozo.fit.entity.holder.LevelHolder;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.fragment.BaseFragment;
import com.calnozo.fit.fragment.FoodFragment;
import com.calnozo.fit.fragment.HomeFragment;
import com.calnozo.fit.fragment.WorkoutFragment;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements DrawerItemListener {
  private ViewPager viewPager;
  private TabLayout tabLayout;
  private FragmentAdapter pagerAdapter;
  private List<BaseFragment> fragments;
  private boolean showFirstTime;
  private boolean retentionSent;
  private Handler handler;

  /**
   * Launch source taken from the key_entry extra; it defaults to 1 and is reported as the source
   * of the enter-app statistic.
   */
  private int entryType = 1;
  /**
   * Set by a tab tap and cleared at the end of onTabSelected, so a selection made by swiping reads
   * false.
   */
  private boolean tabClicked = false;

  /**
   * Time of the last back press that showed the exit toast; 0 means no press is pending.
   */
  private long lastBackPressTime = 0;

  /**
   * Set only by the second back press, so that onDestroy calls exitApp.
   */
  private boolean exiting = false;

  /**
   * Unlike startClearTop, this only adds NEW_TASK, so activities already in the target task stay
   * in place.
   */
  public static void startNewTask(Context context, int entryType) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("key_entry", entryType);
    context.startActivity(intent);
  }

  /**
   * setFlags replaces any existing flags, and CLEAR_TASK together with NEW_TASK clears the target
   * task so this screen becomes its only activity.
   */
  public static void startClearTop(Context context, int entryType) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.putExtra("key_entry", entryType);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    init();
    // Registered after init, since page-switch events move the ViewPager built there; unregistered
    // in onDestroy.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    RateGuide.showIfNeeded(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards the result to the fragment of the selected tab, then always passes it to
    // GooglePayManager with request code 1 in place of the received code.
    if (!ListUtils.isEmpty(fragments)) {
      fragments.get(tabLayout.getSelectedTabPosition()).onActivityResult(requestCode, resultCode, data);
    }
    GooglePayManager.getInstance().onActivityResult(1, resultCode, data);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    TextToSpeechManager.getInstance().shutdown();
    MediaPlayerManager.getInstance().release();
    EventBus.getDefault().unregister(this);

    // Only the double back-press exit sets this flag; any other destroy skips exitApp.
    if (exiting) {
      exitApp();
    }
  }

  private void init() {
    readIntent();
    findViews();
    initFragments();
    setupTabs();
  }

  private void readIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      entryType = intent.getIntExtra("key_entry", 1);
      // Reads the first-time flag and immediately stores false, so showFirstTime is true only the
      // first time this runs with the flag unset.
      showFirstTime = PrefsHelper.get("training_program_data").getBoolean("is_first_time_show_main_activity", true);
      PrefsHelper.get("training_program_data").putBoolean("is_first_time_show_main_activity", false);
    }
  }

  private void findViews() {
    viewPager = (ViewPager) findViewById(R.id.main_view_pager);
    tabLayout = (TabLayout) findViewById(R.id.main_view_tablayout);
  }

  private void initFragments() {
    // Relies on readIntent having already set entryType, which this statistic sends as its source.
    reportEnterApp();

    fragments = createFragments();
    handler = new Handler();
  }

  private void setupTabs() {
    pagerAdapter = new FragmentAdapter<>(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(pagerAdapter);
    // The limit equals the page count (3), so all three fragments stay created while switching
    // tabs.
    viewPager.setOffscreenPageLimit(fragments.size());
    setDrawerListener(this);

    tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(R.string.tab_home, R.drawable.tab_home_selector)));
    tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(R.string.tab_workouts, R.drawable.tab_workout_selector)));
    View v;
    // The Food tab shows a red point until its flag is cleared by the first selection of that tab
    // in onTabSelected.
    if (PrefsHelper.get("training_program_data").getBoolean("is_first_time_show_food_tab", true)) {
      v = createTabViewWithRedPoint(R.string.tab_food, R.drawable.tab_food_selector);
    } else {
      v = createTabView(R.string.tab_food, R.drawable.tab_food_selector);
    }
    tabLayout.addTab(tabLayout.newTab().setCustomView(v));

    // Must run after all three tabs are added, because it walks the current tabs.
    attachTabClickListeners();
    // Two-way sync: page swipes select the matching tab, and tab selection moves the pager.
    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

    // Fragment index 2 is cast to FoodFragment, so the tab order here must match createFragments.
    // A Food selection passes tabClicked to onSwitchChanged, and any other selection passes it to
    // showTitleWithoutIcon; tabClicked is then reset so the next swipe reads false.
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // hide the food tab's red point the first time it is selected
        if (tab.getPosition() == 2) {
          // Checked again so that the red point is hidden and the flag is stored only on the first
          // Food selection.
          if (PrefsHelper.get("training_program_data").getBoolean("is_first_time_show_food_tab", true)) {
            tab.getCustomView().findViewById(R.id.iv_tab_red_point).setVisibility(View.GONE);
            PrefsHelper.get("training_program_data").putBoolean("is_first_time_show_food_tab", false);
          }
        }

        // 通知第三个tab是不是通过点击进入的
        if (tab.getPosition() == 2) {
          ((FoodFragment) fragments.get(2)).onSwitchChanged(tabClicked);
        } else {
          ((FoodFragment) fragments.get(2)).showTitleWithoutIcon(tabClicked);
        }

        LogUtils2.log("tab选择:" + tab.getPosition());

        // Tabs 0 and 1 set their titles here; tab 2 gets no title change in this method.
        if (tab.getPosition() == 1) {
          getTitleView().setTitleContent(R.string.workouts_title);
        }

        if (tab.getPosition() == 0) {
          getTitleView().setTitleContent(R.string.app_name);
        }

        // clear status
        tabClicked = false;
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }

  /**
   * Reaches each Tab's private view field by reflection to attach a click listener that only sets
   * tabClicked. A null tab or null view ends the whole loop, while a reflection exception is
   * printed and the loop moves on to the next tab.
   */
  private void attachTabClickListeners() {
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      final int position = i;
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab == null) {
        LogUtils2.log("tab null:");
        break;
      }
      Class c = tab.getClass();
      try {
        // TabLayout.Tab keeps its view in a private field
        Field field = c.getDeclaredField("view");
        field.setAccessible(true);
        final View tabView = (View) field.get(tab);
        if (tabView == null) {
          LogUtils2.log("tab view null:");
          return;
        }

        // The tag holds the index only for the log line in the listener.
        tabView.setTag(position);
        tabView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            LogUtils2.log("tab点击:" + ((Integer) tabView.getTag()).intValue());
            tabClicked = true;
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private View createTabView(int tabResourceId, int iconResourceId) {
    // Inflated with no parent; TabLayout attaches it through setCustomView.
    View v = LayoutInflater.from(this).inflate(R.layout.main_tab_layout, null);
    ((TextView) v.findViewById(R.id.tv_tab_name)).setText(tabResourceId);
    ((ImageView) v.findViewById(R.id.iv_tab_icon)).setImageResource(iconResourceId);
    return v;
  }

  private View createTabViewWithRedPoint(int tabResourceId, int iconResourceId) {
    View v = createTabView(tabResourceId, iconResourceId);
    v.findViewById(R.id.iv_tab_red_point).setVisibility(View.VISIBLE);
    return v;
  }

  /**
   * List order defines the tab indexes: 0 Home, 1 Workouts, 2 Food.
   */
  private List<BaseFragment> createFragments() {
    List<BaseFragment> fragmentList = new ArrayList<>();
    fragmentList.add(new HomeFragment());
    fragmentList.add(new WorkoutFragment());
    fragmentList.add(new FoodFragment());

    return fragmentList;
  }

  /**
   * Drawer positions are 0 reminder, 1 weekly goal, 2 feedback and 3 settings; any other position
   * only closes the drawer. For 0 and 1, a click flag is committed to sp_workout_file_name before
   * the screen opens.
   */
  @Override
  public void onItemClick(View view, int position) {
    closeDrawer();
    handleDrawerItemRedPoint(position);

    SpManager sp = SpManager.getInstance("sp_workout_file_name",
            Context.MODE_PRIVATE);
    switch (position) {
      case 0:
        sp.putBoolean("sp_drawer_reminider_click", true);
        sp.commit();

        ReminderActivity.start(this);
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DRAWER_REMINDER)
                .setParam2("2")
                .send();
        break;
      case 1:
        LogUtils2.log("drawer", "点击每周目标");

        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DRAWER_SET_GOAL_CLICK)
                .setParam2("2")
                .send();

        sp.putBoolean("sp_drawer_weekly_goal_click", true);
        sp.commit();

        SetWeeklyGoalActivity.start(this);
        break;
      case 2:
        FeedBackActivity.start(this);
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DRAWER_FEEDBACK)
                .setParam2("2")
                .send();
        break;
      case 3:
        SettingActivity.start(this);
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DRAWER_SETTING)
                .setParam2("2")
                .send();
        break;
    }
  }

  /**
   * 某项条目被点进去了，把小红点给去掉
   */
  private void handleDrawerItemRedPoint(int clickedItemPosition) {
    // Only items 0 and 1 carry red points, and the clicked index is passed straight through as the
    // drawer item index.
    switch (clickedItemPosition) {
      case 0:
        setDrawerRedPointVisible(0, View.GONE);
        break;
      case 1:
        setDrawerRedPointVisible(1, View.GONE);
        break;
    }
  }

  @Override
  public void onBackPressed() {
    if (isDrawerOpen()) {
      closeDrawer();
    } else {
      // 3s内连续点击两次退出
      long currentTimeMillis = System.currentTimeMillis();
      // An open drawer consumes the press. Otherwise, a press at t=10000 ms shows the toast and
      // stores 10000; a second press at 12000 (2000 ≤ 3000) sets exiting and lets the activity
      // finish, while one at 14000 (4000 > 3000) shows the toast again and restarts the window.
      // Since lastBackPressTime starts at 0, the first press always shows the toast.
      if (currentTimeMillis - lastBackPressTime > 3000) {
        lastBackPressTime = currentTimeMillis;
        ToastUtils.showShortToast(getString(R.string.toast_click_back_again));
      } else {
        exiting = true;
        lastBackPressTime = 0;
        super.onBackPressed();
      }
    }
  }

  /**
   * Notifies the selected fragment, opens the drawer and records sp_drawer_opened; the write is
   * skipped once the flag is already true.
   */
  @Override
  protected void onDrawerMenuClick() {
    super.onDrawerMenuClick();
    if (!ListUtils.isEmpty(fragments)) {
      fragments.get(tabLayout.getSelectedTabPosition()).onTitleMenuClick();
    }

    openDrawer();

    // 第一次打开抽屉时在sp中做标记
    markDrawerOpened();
  }

  /**
   * The right title button always opens diet settings, whichever tab is selected.
   */
  @Override
  protected void onRightClick() {
    super.onRightClick();
    DietSettingActivity.start(this);
    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DIET_SETTING_CLICK)
        .send();
  }

  /**
   * Hides the title red point on every open and reports whether the open was automatic (param1
   * "1") or not ("0").
   */
  @Override
  protected void onDrawerOpened(boolean autoOpen) {
    super.onDrawerOpened(autoOpen);
    getTitleView().getRedPointIv().setVisibility(View.GONE);
    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DRAWER_OPEN)
            .setParam1(autoOpen ? "1" : "0")
            .send();
  }

  private void markDrawerOpened() {
    SpManager sp = SpManager.getInstance("sp_workout_file_name",
            Context.MODE_PRIVATE);
    if (!sp.getBoolean("sp_drawer_opened", false)) {
      sp.putBoolean("sp_drawer_opened", true);
      sp.commit();
    }
  }

  /**
   * Only the selected fragment sees the title back click; super.onBackClick is not called, so
   * nothing else happens whether or not the fragment handles it.
   */
  @Override
  protected void onBackClick() {
    if (!ListUtils.isEmpty(fragments)) {
      if (fragments.get(tabLayout.getSelectedTabPosition()).onTitleBackClick()) {
        return;
      }
    }
  }

  @Override
  protected void onTitleActionClick() {
    super.onTitleActionClick();
    if (!ListUtils.isEmpty(fragments)) {
      fragments.get(tabLayout.getSelectedTabPosition()).onTitleActionClick();
    }
  }

  @Override
  protected void onTitleExtraClick() {
    super.onTitleExtraClick();

    if (!ListUtils.isEmpty(fragments)) {
      fragments.get(tabLayout.getSelectedTabPosition()).onTitleExtraClick();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // retentionSent limits the retention event to the first focus gain of this activity instance.
    if (hasFocus && !retentionSent) {
      EventTracker.getInstance()
          .newEvent("EVENT_NAME_OpenRetention")
          .setMaxDays(1)
          .track();
      retentionSent = true;
    }
  }

  @Override
  protected boolean hasDrawer() {
    // Falls back to true when fragments or tabLayout are not set yet, for example before init, or
    // when the selected position is beyond the list; otherwise the selected fragment decides.
    if (ListUtils.isEmpty(fragments)
        || tabLayout == null
        || tabLayout.getSelectedTabPosition() >= fragments.size()) {
      return true;
    } else {
      return fragments.get(tabLayout.getSelectedTabPosition()).isDrawerEnabled();
    }
  }

  private void reportEnterApp() {
    StatisticsReporter
        .getInstance()
        .newBuilder(StatisticOperateCode.ENTER_APP)
        .setSource(String.valueOf(entryType))
        .send();
  }

  /**
   * Delivered on the main thread; the holder's level is used directly as the page index, so 0, 1
   * or 2 scrolls smoothly to Home, Workouts or Food.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceivePageSwitchEvent(LevelHolder holder) {
    viewPager.setCurrentItem(holder.getLevel(), true);
  }
}
