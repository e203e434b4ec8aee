/*
 * Shows a week of seven day tabs over a pager of seven recipe fragments, and gives the selected
 * day's fragment the recipe plan that falls on that date. The shown week comes from currentTime,
 * which the previous and next buttons shift by seven days; refreshWeek rebuilds the tabs and the
 * header, and each tab selection calls showPlan. loadRecipes fetches plans through an
 * activity-scoped RecipeListViewModel, sorts them into recipePlans, and getPlanIndex picks a day's
 * plan by counting days from the user's setting time and wrapping round the list. Load state is
 * posted on EventBus as a CounterHolder, and the view also subscribes to setting-change and retry
 * events, so its owner must call unregister when it is discarded.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnozo.fit.adapter.FragmentAdapter;
import com.calnozo.fit.activity.BaseActivity;
import com.calnozo.fit.fragment.RecipeFragment;
import com.calnozo.fit.entity.holder.CounterHolder;
import com.calnozo.fit.entity.holder.RecipeRetryEvent;
import com.calnozo.fit.entity.holder.RecipeSettingChangedEvent;
import com.calnozo.fit.entity.model.RecipeListModule;
import com.calnozo.fit.entity.model.RecipePlan;
import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;
import com.calnozo.fit.entity.viewmodel.RecipeListViewModel;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecipeView extends RelativeLayout implements View.OnClickListener {

    private ImageView previousButton;
    private ImageView nextButton;
    private TextView dailyText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentAdapter adapter;
    private List<RecipeFragment> fragments;
    private RecipeListViewModel viewModel;
    //系统时间
    private long currentTime = 0;
    //用户设置时间
    private long settingTime = 0;


    /**
     * Time in ms of the first (Sunday) tab of the shown week, set by refreshWeek; getPlanIndex
     * adds whole days to it to get each tab's date.
     */
    private long weekStartTime = 0;
    /**
     * Index 0..6 of the tab, and of the fragment, whose plan is shown; week changes reset it to 0.
     */
    private int selectedTabPosition = 0;
    /**
     * Sorted plans shared by showPlan and getPlanIndex; each load clears and refills this same
     * list.
     */
    private List<RecipePlan> recipePlans = new ArrayList<>();

    // 动态Tab选中监听器
    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getPosition() != -1) {
                // Right after refreshWeek rebuilds the tabs, the flag stops the first selection
                // event from overwriting selectedTabPosition; it is then cleared so later
                // selections update the position.
                if (!suppressTabChange) {
                    selectedTabPosition = tab.getPosition();
                }
                suppressTabChange = false;
                // Each selection re-runs showPlan on the stored list, so the newly selected
                // fragment gets its plan without a new load.
                showPlan(recipePlans);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    private boolean suppressTabChange = false;
    /**
     * True from loadRecipes until the LiveData observer fires, so repeated calls in between start
     * no second request.
     */
    private boolean requestingData = false;

    public RecipeView(Context context) {
        this(context, null);
    }

    public RecipeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * 初始化视图
     */
    private void init() {
        //初始化一些状态
        initState();
        //初始化视图以及adapter
        initViewsAndAdapter();

        // Builds the tabs for the real current week and moves the pager to today's tab.
        refreshWeek(true);
    }

    private void initState() {
        fragments = getFragmentList();
        currentTime = System.currentTimeMillis();
        // The stored setting time is the day that plan index 0 is anchored to in getPlanIndex.
        settingTime = new MealPlanUserData().getChangeSettingTimeBySp();

        // Enables both @Subscribe handlers; EventBus keeps this view registered until unregister
        // is called.
        EventBus.getDefault().register(this);
    }

    private void initViewsAndAdapter() {

        View inflate = LayoutInflater.from(getContext())
                .inflate(R.layout.recipe_view_layout, this);

        previousButton = inflate.findViewById(R.id.iv_pre);
        nextButton = inflate.findViewById(R.id.iv_next);
        dailyText = inflate.findViewById(R.id.tv_daily);
        tabLayout = inflate.findViewById(R.id.tablayout);
        viewPager = inflate.findViewById(R.id.view_pager);

        // 绑定ViewPager和TabLayout
        viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Together with the page listener above, this keeps swipes and tab taps in step;
        // tabListener is added after it, so the pager has already moved when showPlan runs.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.addOnTabSelectedListener(tabListener);

        //初始化viewpager数据，7个Fragment
        viewPager.setOffscreenPageLimit(7);
        // The context must be a BaseActivity or this cast throws. The same seven fragments serve
        // every week; only the plan given to each changes.
        adapter = new FragmentAdapter<RecipeFragment>(((BaseActivity) getContext()).getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);


        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }


    /**
     * 初始化Fragments列表
     */
    private List<RecipeFragment> getFragmentList() {
        List<RecipeFragment> fragmentsTem = new ArrayList<>();
        // Seven fragments, one per tab of the week.
        for (int i = 0; i < 7; i++) {
            fragmentsTem.add(new RecipeFragment());
        }
        return fragmentsTem;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecipeSettingChange(RecipeSettingChangedEvent event) {
        // Re-reads the setting time, then reloads only if the stored user data says an update is
        // needed.
        settingTime = new MealPlanUserData().getChangeSettingTimeBySp();
        if (isUpdateNeeded()) {
            loadRecipes();
        }
    }

    /**
     * Must be called by the owner; otherwise EventBus keeps a reference to this view and keeps
     * delivering events to it.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private void refreshWeek(boolean switchToCurrentWeek) {
        tabLayout.removeAllTabs();
        // Set after clearing and before adding tabs, so the selection fired while tabs are added
        // does not change selectedTabPosition.
        suppressTabChange = true;


        // Calendar weekday in UTC: 1 is Sunday and 7 is Saturday.
        int currentWeekDay = getDayOfWeek(currentTime);
        int startMonth = 0;
        int endMonth = 0;
        int startDay = 0;
        int endDay = 0;
        for (int i = 1; i <= 7; i++) {
            // Tab i lies (i - currentWeekDay) days from currentTime. Example: on a Wednesday (4),
            // tab 1 is 3 days earlier, the Sunday, and tab 7 is 3 days later, the Saturday.
            int currentDay = getDayOfMonth(currentTime - 86400000L * (currentWeekDay - i));
            if (i == 1) {
                // weekStartTime keeps currentTime's time of day rather than midnight.
                weekStartTime = currentTime - 86400000L * (currentWeekDay - i);
                startMonth = getMonth(currentTime - 86400000L * (currentWeekDay - i));
                startDay = currentDay;
            } else if (i == 7) {
                endMonth = getMonth(currentTime - 86400000L * (currentWeekDay - i));
                endDay = currentDay;
            }
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(i, currentDay)));
        }

        //设置月份
        dailyText.setText(formatDateRange(startMonth, startDay, endMonth, endDay));

        if (switchToCurrentWeek) {
            // Moving the pager selects the matching tab, and tabListener then records that
            // position and shows its plan.
            viewPager.setCurrentItem(currentWeekDay - 1);
        } else {
            // After a week change selectedTabPosition is 0, so the pager opens on the Sunday tab.
            viewPager.setCurrentItem(selectedTabPosition);
        }
    }

    private void showPlan(List<RecipePlan> recipePlans) {
        if (ListUtils.isEmpty(recipePlans)) {
            // Status 3 (no data) when nothing is loaded.
            postStatus(3);
        } else {
            int recipePlanListSize = recipePlans.size();
            int index = getPlanIndex(selectedTabPosition);

            LogUtils2.log("RecipeInfo", "mCurrentSelectedTabPosition = " + selectedTabPosition);
            LogUtils2.log("RecipeInfo", "index = " + index);
            // Clamps the index to the last plan if it ever reaches the list size.
            if (index >= recipePlanListSize) {
                index = recipePlanListSize - 1;
            }

            // Index is -1 only for an empty list; then no fragment is updated.
            if (index >= 0) {
                RecipePlan recipePlan = recipePlans.get(index);
                // Only the selected fragment receives a plan; the others keep whatever they were
                // last given.
                if (selectedTabPosition >= 0 && selectedTabPosition < fragments.size()) {
                    RecipeFragment recipeFragment = fragments.get(selectedTabPosition);
                    recipeFragment.setPlan(recipePlan);
                }
            }
        }
    }

    /**
     * Counts days from settingTime to the tab's date and wraps the count modulo the plan count, so
     * plans repeat in a cycle, backwards too for negative counts. With 3 plans: differ 4 gives 1;
     * differ -1 gives temp 1 and index 2; differ -3 gives temp 0 and index 0.
     */
    private int getPlanIndex(int position) {
        int index;
        if (ListUtils.isEmpty(recipePlans)) {
            index = -1;
        } else {
            int planSize = recipePlans.size();
            long currentTimeB = weekStartTime + position * 86400000L;
            LogUtils2.log("RecipeInfo", "mWeekStartTime = " + weekStartTime);
            int differ = DateUtils.daysBetweenDates(new Date(settingTime), new Date(currentTimeB));
            if (differ > 0) {
                index = (differ) % planSize;
            } else {
                int temp = Math.abs(differ) % planSize;
                index = temp == 0 ? 0 : planSize - temp;
            }
            LogUtils2.log("RecipeInfo", "recipePlanListSize = " + planSize + " index = " + index);
        }
        return index;
    }

    public void loadRecipes() {
        if (!requestingData) {
            requestingData = true;
            postStatus(2);
            // Scoped to the activity, so every RecipeListViewModel user in that activity shares
            // this instance and its LiveData.
            viewModel = ViewModelProviders.of(((BaseActivity) getContext())).get(RecipeListViewModel.class);
            viewModel.getRecipeListLiveData().observe(((BaseActivity) getContext()), new Observer<RecipeListModule>() {
                @Override
                public void onChanged(@Nullable RecipeListModule recipeListModule) {
                    // Cleared on any result, null included, so a retry can start a new request.
                    requestingData = false;
                    if (recipeListModule == null) {
                        LogUtils2.log("RecipeInfo", "recipeListModule == null");
                        postStatus(3);
                    } else {
                        recipePlans.clear();
                        recipePlans.addAll(recipeListModule.getRecipePlanList());
                        // Uses RecipePlan's natural order; that order fixes which plan is index 0
                        // in getPlanIndex.
                        Collections.sort(recipePlans);
                        showPlan(recipePlans);
                        postStatus(1);
                    }
                }
            });
            viewModel.loadRecipeList(true);
        }
    }

    // 1: 加载完成, 2: 加载中, 3: 无数据
    private void postStatus(int status) {
        // Status 1, 2 or 3 as listed above, delivered to whichever EventBus subscribers take a
        // CounterHolder.
        CounterHolder stateHolder = new CounterHolder();
        stateHolder.setCounter(status);
        EventBus.getDefault().post(stateHolder);
    }

    private View createTabView(int weekDay, int index) {
        // Inflated without a parent; the tab supplies the layout container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.recipe_tab_layout, null);
        TextView week = view.findViewById(R.id.tv_week);
        TextView day = view.findViewById(R.id.tv_day);

        // weekDay 1..7 runs from Sunday, matching the Calendar numbering used in refreshWeek.
        String weekString = getWeekLetter(weekDay);

        week.setText(weekString);
        day.setText(String.valueOf(index));
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecipeRequestRetry(RecipeRetryEvent event) {
        if (event != null) {
            // Goes through loadRecipes, so a retry during a running request does nothing.
            loadRecipes();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pre:
                previousWeek();
                break;
            case R.id.iv_next:
                nextWeek();
                break;
        }
    }

    private void previousWeek() {
        // One week in ms (7 × 86400000).
        currentTime -= 604800000L;
        // Every week change lands on the Sunday tab, since refreshWeek(false) selects
        // selectedTabPosition.
        selectedTabPosition = 0;
        refreshWeek(false);
    }

    private void nextWeek() {
        currentTime += 604800000L;
        selectedTabPosition = 0;
        refreshWeek(false);
    }

    private String getWeekLetter(int weekDay) {
        switch (weekDay) {
            case 1:
                return "S";
            case 2:
                return "M";
            case 3:
                return "T";
            case 4:
                return "W";
            case 5:
                return "T";
            case 6:
                return "F";
            case 7:
                return "S";
            default:
                return "S";
        }
    }

    private int getDayOfMonth(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        // All three calendar helpers read fields in UTC, so tab dates follow UTC day boundaries,
        // not device-local ones.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 星期是反着来的(周日 = 1,周一 = 2, 周六 = 7)
     */
    private int getDayOfWeek(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // Setting the zone after the time still yields UTC fields, because Calendar recomputes its
        // fields on the next get.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 获得月份
     */
    private int getMonth(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(timeInMillis);
        // Calendar.MONTH is 0-based; adding 1 gives 1..12 for getMonthName.
        return calendar.get(Calendar.MONTH) + 1;
    }

    private String formatDateRange(int startMonth, int startDate, int endMonth, int endDate) {
        String startMonthString = getMonthName(startMonth);
        String endMonthString = getMonthName(endMonth);
        return startMonthString + " " + padTwoDigits(startDate) + " - " + endMonthString + " " + padTwoDigits(endDate);
    }

    private String getMonthName(int start) {
        String startString;
        switch (start) {
            case 1:
                startString = getContext().getString(R.string.month_jan);
                break;
            case 2:
                startString = getContext().getString(R.string.month_feb);
                break;
            case 3:
                startString = getContext().getString(R.string.month_mar);
                break;
            case 4:
                startString = getContext().getString(R.string.month_apr);
                break;
            case 5:
                startString = getContext().getString(R.string.month_may);
                break;
            case 6:
                startString = getContext().getString(R.string.month_jun);
                break;
            case 7:
                startString = getContext().getString(R.string.month_jul);
                break;
            case 8:
                startString = getContext().getString(R.string.month_aug);
                break;
            case 9:
                startString = getContext().getString(R.string.month_sep);
                break;
            case 10:
                startString = getContext().getString(R.string.month_oct);
                break;
            case 11:
                startString = getContext().getString(R.string.month_nov);
                break;
            case 12:
                startString = getContext().getString(R.string.month_dec);
                break;
            default:
                // Any value outside 1..12 falls back to the December name.
                startString = getContext().getString(R.string.month_dec);
                break;
        }

        return startString;
    }

    private String padTwoDigits(int value) {
        // E.g. 4 becomes "04" and 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private boolean isUpdateNeeded() {
        MealPlanUserData data = new MealPlanUserData();
        // Loads the stored user data before asking whether an update is due.
        data.initDataFromSP();
        boolean isNeedToRequestData = data.isUpdate();
        LogUtils2.log("RecipeInfo", "isNeedToRequestData = " + isNeedToRequestData);
        return isNeedToRequestData;
    }
}
