/*
 * Builds the home screen: a header of workout totals and a RecyclerView whose cards come from
 * several sections that update on their own. LiveData from HomeViewModel feeds the my-workout and
 * recommendation sections. EventBus events toggle the weekly-goal and set-goal cards, patch single
 * my-workout items, trigger reloads, and drive item-show statistics and the ad card. Each section
 * change updates its own field and then calls rebuildCardList, which joins the sections into
 * displayCards in a fixed order before the adapter gets that list. Views and the view model are
 * bound before observers attach, and the EventBus registration made in onCreateView is undone in
 * onDestroyView.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.adapter.MainCardAdapter;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.engine.session.WeeklyGoal;
import com.calnozo.fit.engine.session.WorkoutStats;
import com.calnozo.fit.engine.viewmodel.HomeViewModel;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.AdClickEvent;
import com.calnozo.fit.entity.holder.AdCloseEvent;
import com.calnozo.fit.entity.holder.AdModuleHolder;
import com.calnozo.fit.entity.holder.MyWorkoutAddedEvent;
import com.calnozo.fit.entity.holder.CampFlagHolder;
import com.calnozo.fit.entity.holder.CourseHolder;
import com.calnozo.fit.entity.holder.MyWorkoutRemovedEvent;
import com.calnozo.fit.entity.holder.FlagHolder;
import com.calnozo.fit.entity.holder.ShowListItemEvent;
import com.calnozo.fit.entity.holder.Spacer;
import com.calnozo.fit.entity.holder.UserDataUploadedEvent;
import com.calnozo.fit.entity.holder.TrainingRecordedEvent;
import com.calnozo.fit.entity.holder.ToggleHolder;
import com.calnozo.fit.entity.holder.VisibilityHolder;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.RecommendListModule;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDataRecord;
import com.calnozo.fit.entity.model.card.AdCard;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.CourseCard;
import com.calnozo.fit.entity.model.card.HomeCatalogCard;
import com.calnozo.fit.entity.model.card.HomeItemSpaceCard;
import com.calnozo.fit.entity.model.card.SetWeeklyGoalCard;
import com.calnozo.fit.entity.model.card.TrainingCampCard;
import com.calnozo.fit.entity.model.card.ViewAllCard;
import com.calnozo.fit.entity.model.card.WeeklyGoalDetailCard;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.utils.DateUtils;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.RxTransformers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * Keeps each section in its own field and never edits displayCards piecemeal. Any method that
 * changes a section rebuilds the whole list, so the order of the sections is decided in one place.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private View reportDataLayout;
    private TextView totalMinText;
    private TextView totalMinUnitText;
    private TextView thisWeekDaysText;
    private TextView thisWeekCalText;
    private RecyclerView recyclerView;
    private MainCardAdapter adapter;
    private HomeViewModel homeViewModel;

    /**
     * The list passed to adapter.setItems. It is cleared and refilled by rebuildCardList on every
     * change, so edits made to it elsewhere do not survive the next rebuild.
     */
    private List<BaseCard> displayCards = new ArrayList<>();
    private List<BaseCard> pendingCards = new ArrayList<>();
    /**
     * Holds the catalog header, at most five item cards and an optional view-all card. It is left
     * empty when the module has no camps and no courses. Its size is also the base of the ad
     * position.
     */
    private List<BaseCard> myWorkoutCards = new ArrayList<>();
    /**
     * Holds the top-picks header, plus at most one card taken from the front of the
     * recommendations.
     */
    private List<BaseCard> topPickCards = new ArrayList<>();
    private List<BaseCard> recommendCards = new ArrayList<>();
    /**
     * The single-card sections below are null when absent, and rebuildCardList skips any that are
     * null.
     */
    private BaseCard weeklyGoalCard;
    private BaseCard setWeeklyGoalCard;
    private HomeItemSpaceCard homeSpaceCard;
    private AdCard adCard;
    /**
     * Set when the ad is closed or clicked, and never reset here. From then on, rebuildCardList
     * leaves adCard out even though the field still holds it.
     */
    private boolean adRemoved;
    /**
     * Statistic names already reported by this fragment instance, so each item is logged at most
     * once per instance.
     */
    private Set<String> shownRecommendItems = new HashSet<>();
    private Set<String> shownMyWorkoutItems = new HashSet<>();
    private boolean planItemShown;

    /**
     * Used to detect a change of calendar day between checks, so weekly records are reloaded at
     * most once per new day from these paths.
     */
    private long lastVisibleCheckTime = System.currentTimeMillis();
    /**
     * Makes the delayed ad load happen once per fragment instance, however often recommendations
     * are redelivered.
     */
    private boolean refreshScheduled = false;
    /**
     * The latest my-workout module. onMyWorkoutItemChanged edits its lists in place and rebuilds
     * the section from it.
     */
    private MainListModule myWorkoutBean;

    @SuppressLint("InflateParams") @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root layout params are not applied, hence
        // the lint suppression.
        View view = inflater.inflate(R.layout.fragment_home, null);
        initViews(view);
        // Registered here and unregistered in onDestroyView, so events only reach the fragment
        // while its view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the header totals pick up sessions recorded while the screen was
        // away.
        refreshReportData();
    }

    @Override
    public boolean isEventBusRequired() {
        return true;
    }

    private void initViews(View view) {
        // bindViews must run first: observeData uses homeViewModel and adapter, which are only
        // created there.
        bindViews(view);
        observeData();
    }

    private void bindViews(View view) {
        reportDataLayout = view.findViewById(R.id.rl_report_data);
        totalMinText = view.findViewById(R.id.tv_all_min);
        totalMinUnitText = view.findViewById(R.id.tv_all_min_unit);
        thisWeekDaysText = view.findViewById(R.id.tv_this_week_day);
        thisWeekCalText = view.findViewById(R.id.tv_this_week_cal);
        recyclerView = view.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MainCardAdapter(this);
        recyclerView.setAdapter(adapter);

        reportDataLayout.setOnClickListener(this);
        view.findViewById(R.id.rl_center_total_min).setOnClickListener(this);
        view.findViewById(R.id.rl_this_week_day).setOnClickListener(this);
        view.findViewById(R.id.rl_this_week_min).setOnClickListener(this);
        view.findViewById(R.id.rl_this_week_cal).setOnClickListener(this);

        // Scoped to this fragment, so the same HomeViewModel and its LiveData are returned for the
        // fragment's lifetime.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
    }

    private void observeData() {
        WeeklyGoal.applyNextWeekGoal();
        loadWeeklyRecords();

        // The observer is tied to the fragment's lifecycle, so LiveData only delivers to it while
        // the fragment is active.
        homeViewModel.getMainList().observe(this, new Observer<MainListModule>() {
            // A null module still yields a bean with only the catalog name. updateMyWorkoutSection
            // then shows no my-workout cards.
            @Override public void onChanged(@Nullable final MainListModule mainListModule) {
                MainListModule myWorkout = new MainListModule();
                myWorkout.setName(SportApp.getInstance().getString(R.string.home_fragment_my_workout));
                if (mainListModule != null) {
                    myWorkout.setTrainingCampList(mainListModule.getTrainingCampList());
                    myWorkout.setCourseList(mainListModule.getCourseList());
                }
                updateMyWorkoutSection(myWorkout);
            }
        });

        SpManager sp = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        // The set-goal card appears at startup only if the switch is still on (default true) and
        // the home card was clicked before (default false). onSetWeeklyGoalCard writes both flags.
        if (sp.getBoolean("sp_key_set_goal_card_switch", true)) {
            if (sp.getBoolean("sp_key_home_card_has_click", false)) {
                showSetGoalCard();
            }
        }

        // The first delivery also schedules the ad load. Each delivery rebuilds the recommendation
        // and top-pick sections.
        homeViewModel.getRecommendList().observe(this, new Observer<RecommendListModule>() {
            @Override public void onChanged(@Nullable final RecommendListModule recommendListModule) {
                MainListModule itemBean = new MainListModule();
                itemBean.setName(SportApp.getInstance().getString(R.string.home_fragment_recommend));
                if (recommendListModule != null) {
                    itemBean.setTrainingCampList(recommendListModule.getTrainingCampList());
                    itemBean.setCourseList(recommendListModule.getCourseList());
                }
                scheduleAdRefresh();
                updateRecommendSection(itemBean);
            }
        });

        // A placeholder card at the end of the list. It stays until updateRecommendSection finds
        // cards beyond the top pick.
        showSpaceCard();
    }

    /**
     * Can be called by the host before views exist. loadWeeklyRecords checks homeViewModel and
     * showWeeklyGoalCard checks adapter for null, so an early call does not touch them.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Date lastCheck = new Date(lastVisibleCheckTime);
        Date now = new Date();
        if (!DateUtils.isSameDay(lastCheck, now)) {
            loadWeeklyRecords();
            lastVisibleCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * Shows the goal card at once with null records, then again each time the records for the
     * current week arrive. It does nothing unless a goal-set time key exists.
     */
    private void loadWeeklyRecords() {
        if (WeeklyGoal.hasKey("sp_key_week_set_goal_time")) {
            showWeeklyGoalCard(null);
            if (homeViewModel != null) {
                homeViewModel.getTrainingRecords(DateUtils.getWeekStartMillis())
                        .observe(HomeFragment.this, new Observer<List<TrainingDataRecord>>() {
                            @Override public void onChanged(@Nullable final List<TrainingDataRecord> trainingDataRecords) {
                                showWeeklyGoalCard(trainingDataRecords);
                            }
                        });
            }
        }
    }

    /**
     * Waits one second, then asks for the ad with request code 4102. onAdFinish reacts only to
     * that code. The flag is set right after subscribing, so a second recommendation delivery
     * within that second does not schedule another load.
     */
    private void scheduleAdRefresh() {
        if (!refreshScheduled) {
            Observable.timer(1L, TimeUnit.SECONDS)
                    .compose(RxTransformers.getTransformer())
                    .subscribe(new RxTransformers.SimpleSubscriber<Object>() {
                        @Override public void onNext(final Object s) {
                            AdManager2.getInstance().loadAd(4102);
                        }
                    });
            refreshScheduled = true;
        }
    }

    /**
     * Only acts when a goal-set time above 0 is stored. Otherwise an existing card is left as it
     * is. adapter can be null when reached from setUserVisibleHint before onCreateView.
     */
    private void showWeeklyGoalCard(List<TrainingDataRecord> records) {
        SpManager sp = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        if (sp.getLong("sp_key_week_set_goal_time", 0L) > 0L) {
            weeklyGoalCard = new WeeklyGoalDetailCard(records);
            rebuildCardList();
            if (adapter != null) {
                adapter.setItems(displayCards);
            }
        }
    }

    /**
     * Does nothing when the card is already hidden, which avoids a needless rebuild.
     */
    private void hideWeeklyGoalCard() {
        if (weeklyGoalCard != null) {
            weeklyGoalCard = null;
            rebuildCardList();
            adapter.setItems(displayCards);
        }
    }

    /**
     * Camps are placed first, then courses, with one index running across both. Indices 0 to 4 go
     * inline; later ones go into the view-all card, which exists only when the total is above 5.
     * Example: 3 camps and 4 courses give 7, so camps 0 to 2 and courses 3 to 4 go inline, and
     * courses 5 and 6 go inside the view-all card. The resulting list is header, five cards,
     * view-all.
     */
    private void updateMyWorkoutSection(MainListModule baseHomeItemBean) {
        // Both lists are cleared up front. When the bean has no camps and no courses,
        // myWorkoutCards stays empty and the list is rebuilt without it.
        displayCards.clear();
        myWorkoutCards.clear();

        List<BaseCard> listViewCards = new ArrayList<>();
        // Kept so that later single-item events can edit this module and rebuild the section from
        // it.
        myWorkoutBean = baseHomeItemBean;

        HomeCatalogCard catalogCard = new HomeCatalogCard();
        catalogCard.setName(baseHomeItemBean.getName());
        listViewCards.add(catalogCard);

        List<TrainingCamp> camps = baseHomeItemBean.getTrainingCampList();
        List<Course> courses = baseHomeItemBean.getCourseList();
        ViewAllCard viewAllCard = null;
        if (countItems(camps, courses) > 5) {
            viewAllCard = new ViewAllCard();
        }

        int index = 0;
        if (!ListUtils.isEmpty(camps)) {
            for (TrainingCamp camp : camps) {
                TrainingCampCard campCard = new TrainingCampCard();
                campCard.setViewType(BaseCard.ViewType.MY_WORKOUT_TRAINING_CAMP);
                campCard.setTrainingCamp(camp);
                if (!addToViewAll(index, campCard, viewAllCard)) {
                    listViewCards.add(campCard);
                }
                index++;
            }
        }
        if (!ListUtils.isEmpty(courses)) {
            for (Course course : courses) {
                CourseCard courseCard = new CourseCard();
                courseCard.setViewType(BaseCard.ViewType.MY_WORKOUT_COURSE);
                courseCard.setCourse(course);
                if (!addToViewAll(index, courseCard, viewAllCard)) {
                    listViewCards.add(courseCard);
                }
                index++;
            }
        }

        // The header is kept only when there is at least one item, so an empty module removes the
        // whole section.
        if (!ListUtils.isEmpty(camps) || !ListUtils.isEmpty(courses)) {
            if (viewAllCard != null) {
                listViewCards.add(viewAllCard);
            }
            myWorkoutCards.addAll(listViewCards);
        }
        rebuildCardList();
        adapter.setItems(displayCards);
    }

    private void showSetGoalCard() {
        // Reuses the existing instance, so a repeated show only rebuilds the list.
        if (setWeeklyGoalCard == null) {
            setWeeklyGoalCard = new SetWeeklyGoalCard();
        }
        rebuildCardList();
        adapter.setItems(displayCards);
    }

    private void hideSetGoalCard() {
        if (setWeeklyGoalCard != null) {
            setWeeklyGoalCard = null;
            rebuildCardList();
            adapter.setItems(displayCards);
        }
    }

    /**
     * Both recommendation-side lists are rebuilt from scratch. The removals from displayCards are
     * superseded by the rebuild that follows.
     */
    private void updateRecommendSection(MainListModule baseHomeItemBean) {
        displayCards.removeAll(topPickCards);
        topPickCards.clear();
        displayCards.removeAll(recommendCards);
        recommendCards.clear();

        HomeCatalogCard topPickCatalogCard = new HomeCatalogCard();
        topPickCatalogCard.setName(getContext().getString(R.string.home_top_picks));
        topPickCards.add(topPickCatalogCard);

        // Both builders return null, not an empty list, when their source list is empty.
        List<TrainingCampCard> trainingCampCards = buildTrainingCampCards(baseHomeItemBean);
        List<CourseCard> courseCards = buildCourseCards(baseHomeItemBean);

        // The first training camp, or else the first course, becomes the top pick
        if (!ListUtils.isEmpty(trainingCampCards)) {
            // Taken out with remove(0) so the top pick does not appear a second time in the
            // recommendation section.
            TrainingCampCard card = trainingCampCards.remove(0);
            card.setTopPick(true);
            topPickCards.add(card);
        } else if (!ListUtils.isEmpty(courseCards)) {
            CourseCard card = courseCards.remove(0);
            card.setTopPick(true);
            topPickCards.add(card);
        }
        // The spacer is dropped only if something is left after the top pick. Example: one camp
        // and no courses makes that camp the top pick, both lists are then empty, and the spacer
        // stays.
        if (!ListUtils.isEmpty(trainingCampCards) || !ListUtils.isEmpty(courseCards)) {
            hideSpaceCard();
        }

        List<BaseCard> listViewCards = new ArrayList<>();
        HomeCatalogCard catalogCard = new HomeCatalogCard();
        // Unlike the my-workout section, the recommendation header is always added, even with no
        // items.
        catalogCard.setName(baseHomeItemBean.getName());
        listViewCards.add(catalogCard);

        if (!ListUtils.isEmpty(trainingCampCards)) {
            listViewCards.addAll(trainingCampCards);
        }
        if (!ListUtils.isEmpty(courseCards)) {
            listViewCards.addAll(courseCards);
        }

        recommendCards.addAll(listViewCards);
        rebuildCardList();
        adapter.setItems(displayCards);
    }

    private void showSpaceCard() {
        // Reuses the existing spacer, so repeated calls do not stack new spacers.
        if (homeSpaceCard == null) {
            homeSpaceCard = new HomeItemSpaceCard();
        }
        rebuildCardList();
        adapter.setItems(displayCards);
    }

    private void hideSpaceCard() {
        if (homeSpaceCard != null) {
            homeSpaceCard = null;
            rebuildCardList();
            adapter.setItems(displayCards);
        }
    }

    // Assembles the displayed list from the sections in their fixed order
    private void rebuildCardList() {
        displayCards.clear();
        if (weeklyGoalCard != null) {
            displayCards.add(weeklyGoalCard);
        }
        for (BaseCard card : myWorkoutCards) {
            // An unfolded view-all card keeps its cards shown above it across rebuilds.
            if (card instanceof ViewAllCard && ((ViewAllCard) card).getStatus() == ViewAllCard.STATUS_SPREAD) {
                // The folded cards go before the view-all card itself, so an expanded section
                // reads in its original order.
                displayCards.addAll(((ViewAllCard) card).getContainingCardList());
            }
            displayCards.add(card);
        }
        displayCards.addAll(topPickCards);
        if (setWeeklyGoalCard != null) {
            displayCards.add(setWeeklyGoalCard);
        }
        displayCards.addAll(recommendCards);

        if (homeSpaceCard != null) {
            displayCards.add(homeSpaceCard);
        }
        if (adCard != null && !adRemoved) {
            // The position counts from the top of displayCards and is clamped: a negative value,
            // or one past the end, appends the ad. Example: a 7-card my-workout section and a
            // recommend position of 3 give index 10, used only if displayCards has at least 10
            // cards.
            int adPosition = getAdInsertPosition();
            displayCards.add(adPosition < 0 || adPosition > displayCards.size() ? displayCards.size() : adPosition, adCard);
        }
    }

    private void refreshReportData() {
        reportDataLayout.setVisibility(View.VISIBLE);
        // Called before any reads so the weekly values below come from the current week.
        WorkoutStats.refreshWeekIfNeeded();
        float totalMinutes = WorkoutStats.getTotalMinutes();
        totalMinText.setText(formatMinutes(totalMinutes));
        totalMinUnitText.setText(formatTimeUnit(totalMinutes));
        thisWeekDaysText.setText(String.valueOf(WorkoutStats.getThisWeekDays()));
        float weekMinutes = WorkoutStats.getThisWeekMinutes();
        thisWeekCalText.setText(formatCalories(WorkoutStats.getThisWeekCalories()));
        Date lastCheck = new Date(lastVisibleCheckTime);
        Date now = new Date();
        // Same day-change check as setUserVisibleHint, so returning on a new day also reloads the
        // goal records.
        if (!DateUtils.isSameDay(lastCheck, now)) {
            loadWeeklyRecords();
            lastVisibleCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * Each header area only sends its own statistic code; none of them navigates anywhere.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_report_data:
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.MAIN_BANNER_OTHER_CLICK)
                        .send();
                break;

            case R.id.rl_center_total_min:
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.MAIN_BANNER_TOTAL_MIN_CLICK)
                        .send();
                break;

            case R.id.rl_this_week_day:
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.MAIN_BANNER_DAYS_CLICK)
                        .send();
                break;

            case R.id.rl_this_week_min:
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.MAIN_BANNER_MIN_CLICK)
                        .send();
                break;

            case R.id.rl_this_week_cal:
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.MAIN_BANNER_CAL_CLICK)
                        .send();
                break;

            default:
                break;
        }
    }

    /**
     * Below 60 it shows truncated minutes; from 60 on it shows hours rounded half up. Examples:
     * 59.9 gives "59"; 90 gives 1.5 + 0.5 = 2.0, so "2". Negative values give "0". formatTimeUnit
     * picks the unit with the same 60 threshold.
     */
    public static String formatMinutes(float totalMinutes) {
        if (totalMinutes < 0) {
            return "0";
        } else if (totalMinutes < 60) {
            return String.valueOf((int) totalMinutes);
        } else {
            return String.valueOf((int) (1f * totalMinutes / 60 + 0.5f));
        }
    }

    /**
     * Seconds to whole minutes, rounded; anything under 60 gives "0". Example: 150 → 2.5 + 0.5 → "3".
     */
    public static String formatMinutesOnly(float totalSeconds) {
        if (totalSeconds < 0) {
            return "0";
        } else if (totalSeconds < 60) {
            return "0";
        } else {
            return String.valueOf((int) (1f * totalSeconds / 60 + 0.5f));
        }
    }

    /**
     * Rounds half up for non-negative values. Example: 12.5 + 0.5 = 13.0, so "13".
     */
    private String formatCalories(float totalCalories) {
        return String.valueOf((int) (1f * totalCalories + 0.5f));
    }

    /**
     * A negative total shows the minute unit, matching the "0" from formatMinutes. It needs an
     * attached activity, since getActivity is used directly.
     */
    private String formatTimeUnit(float totalMinutes) {
        if (totalMinutes < 0) {
            return getActivity().getString(R.string.min);
        } else {
            return totalMinutes < 60 ? getActivity().getString(R.string.min) : getActivity().getString(R.string.hour);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The first event ever persists the drawer-click flag and hides the drawer red point. An
     * enabled holder reloads records, which shows the card only if a goal is set. A disabled
     * holder hides the card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeeklyGoalDetailEvent(ToggleHolder holder) {
        SpManager sp = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        if (!sp.getBoolean("sp_drawer_weekly_goal_click", false)) {
            sp.putBoolean("sp_drawer_weekly_goal_click", true).commit();
            getBaseActivity().setDrawerRedPointVisible(1, View.GONE);
        }

        if (holder.getEnabled()) {
            loadWeeklyRecords();
        } else {
            hideWeeklyGoalCard();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetWeeklyGoalCard(FlagHolder flagHolder) {
        SpManager sp = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        if (flagHolder.getEnabled()) {
            sp.putBoolean("sp_key_home_card_has_click", true).commit();
            if (sp.getBoolean("sp_key_set_goal_card_switch", true)) {
                showSetGoalCard();
            }
        } else {
            sp.putBoolean("sp_key_set_goal_card_switch", false).commit();
            hideSetGoalCard();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCourse(CourseHolder courseHolder) {
        // A course change is applied to the my-workout section in place, without reloading the
        // module.
        onMyWorkoutItemChanged(courseHolder.getCourse());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainDataRecordChange(TrainingRecordedEvent event) {
        loadWeeklyRecords();
    }

    /**
     * Builds cards with recommendation view types. It returns null, not an empty list, for an
     * empty or missing camp list.
     */
    private List<TrainingCampCard> buildTrainingCampCards(MainListModule recommendItemBean) {
        List<TrainingCampCard> trainingCampCards = null;
        List<TrainingCamp> camps = recommendItemBean.getTrainingCampList();
        if (!ListUtils.isEmpty(camps)) {
            trainingCampCards = new ArrayList<>();
            for (TrainingCamp camp : camps) {
                TrainingCampCard trainingCampCard = new TrainingCampCard();
                trainingCampCard.setViewType(BaseCard.ViewType.RECOMMEND_TRAINING_CAMP);
                trainingCampCard.setTrainingCamp(camp);
                trainingCampCards.add(trainingCampCard);
            }
        }
        return trainingCampCards;
    }

    private List<CourseCard> buildCourseCards(MainListModule recommendItemBean) {
        List<CourseCard> courseCards = null;
        List<Course> courses = recommendItemBean.getCourseList();
        if (!ListUtils.isEmpty(courses)) {
            courseCards = new ArrayList<>();
            for (Course course : courses) {
                CourseCard courseCard = new CourseCard();
                courseCard.setViewType(BaseCard.ViewType.RECOMMEND_COURSE);
                courseCard.setCourse(course);
                courseCards.add(courseCard);
            }
        }
        return courseCards;
    }

    /**
     * Counts null lists as 0, so a module with neither list gives 0 and no view-all card.
     */
    private int countItems(List<TrainingCamp> camps, List<Course> courses) {
        return (camps == null ? 0 : camps.size())
                + (courses == null ? 0 : courses.size());
    }

    // Items from the sixth on are collected into the view-all card instead of the list
    private boolean addToViewAll(int index, BaseCard card, ViewAllCard viewAllCard) {
        if (index >= 5 && card != null && viewAllCard != null) {
            viewAllCard.addContainingCard(card);
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public void onMyWorkoutItemChanged(MainItem item) {
        boolean isCamp = item instanceof TrainingCamp;
        if (!isCamp && !TextUtils.isEmpty(((Course) item).getParentId())) {
            return;
        }
        if (myWorkoutBean == null) return;

        List<TrainingCamp> camps = myWorkoutBean.getTrainingCampList();
        List<Course> courses = myWorkoutBean.getCourseList();
        int countItems = countListItems(isCamp, camps, courses);
        // The index comes from an id match and is -1 when absent. The bounds check against
        // countItems below keeps replace and remove inside the list.
        int itemIndex = findItemIndex(isCamp, item, camps, courses);

        boolean found = false;
        if (item.getAddToMyWorkoutTime() > 0) {
            if (itemIndex >= 0 && itemIndex < countItems) {
                replaceItem(isCamp, itemIndex, item, camps, courses);
            } else {
                addItem(isCamp, item, camps, courses);
            }
            found = true;
        } else {
            if (itemIndex >= 0 && itemIndex < countItems) {
                removeItem(isCamp, itemIndex, camps, courses);
                found = true;
            }
        }

        if (found) {
            updateMyWorkoutSection(myWorkoutBean);
        }
    }
    
    private int findItemIndex(boolean isCamp, MainItem item, List<TrainingCamp> camps, List<Course> courses) {
        return isCamp ? indexOfItem(camps, (TrainingCamp) item) : indexOfItem(courses, (Course) item);
    }

    /**
     * Returns the first position whose id equals the target's id, or -1 for a null list, a null
     * target or no match.
     */
    private <T extends MainItem> int indexOfItem(final List<T> items, final T targetItem) {
        if (items == null || targetItem == null) {
            return -1;
        }
        for (int ix = 0, size = items.size(); ix < size; ++ix) {
            T item = items.get(ix);
            if (item.getId().equals(targetItem.getId())) {
                return ix;
            }
        }
        return -1;
    }

    private int countListItems(boolean isCamp, List<TrainingCamp> camps, List<Course> courses) {
        return isCamp ? (camps == null ? 0 : camps.size())
                      : (courses == null ? 0 : courses.size());
    }

    /**
     * A new list is stored back into myWorkoutBean so that the added item survives the rebuild,
     * which reads from the bean. Sorting keeps the same order as
     * WorkoutRepository.mainItemComparator.
     */
    private void addItem(boolean isCamp, MainItem item, List<TrainingCamp> camps, List<Course> courses) {
        if (item == null) {
            return;
        }
        if (isCamp) {
            if (camps == null) {
                camps = new ArrayList<>();
                myWorkoutBean.setTrainingCampList(camps);
            }
            camps.add((TrainingCamp) item);
            if (camps.size() > 1) {
                Collections.sort(camps, WorkoutRepository.mainItemComparator);
            }

        } else {
            if (courses == null) {
                courses = new ArrayList<>();
                myWorkoutBean.setCourseList(courses);
            }
            courses.add((Course) item);
            if (courses.size() > 1) {
                Collections.sort(courses, WorkoutRepository.mainItemComparator);
            }
        }
    }

    /**
     * The list is re-sorted because the updated item may now belong at another position.
     */
    private void replaceItem(boolean isCamp, int index, MainItem item, List<TrainingCamp> camps, List<Course> courses) {
        if (item == null) {
            return;
        }
        if (isCamp) {
            camps.set(index, (TrainingCamp) item);
            Collections.sort(camps, WorkoutRepository.mainItemComparator);
        } else {
            courses.set(index, (Course) item);
            Collections.sort(courses, WorkoutRepository.mainItemComparator);
        }
    }

    /**
     * No sort is needed, because removing an element keeps the order of the rest.
     */
    private void removeItem(boolean isCamp, int index, List<TrainingCamp> camps, List<Course> courses) {
        if (isCamp) {
            camps.remove(index);
        } else {
            courses.remove(index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowListItem(ShowListItemEvent event) {
        // Events are ignored while the fragment is not visible to the user, so hidden pages report
        // nothing. Types outside 1 to 5 fall through the switch without logging.
        if (!getUserVisibleHint()) return;

        switch (event.getType()) {
            case 1:
                logPlanItemShow();
                break;

            case 2:
            case 3:
            case 4:
                logMyWorkoutItemShow(event.getItemName());
                break;

            case 5:
                logRecommendItemShow(event.getItemName());
                break;
        }
    }

    /**
     * Reported once per fragment instance. param6 is "1" when paid and "2" otherwise, the same as
     * in the other show logs.
     */
    private void logPlanItemShow() {
        if (!planItemShown) {
            LogUtils2.log("itemStatistics", "show my plan item");
            StatisticsReporter.getInstance()
                    .newBuilder(StatisticOperateCode.SHOW_PLAN)
                .setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2")
                .send();
            planItemShown = true;
        }
    }

    private void logMyWorkoutItemShow(String itemName) {
        // Set.add returns false for a name already seen, so each name, including an empty one, is
        // reported once. An empty name is sent as the no-content event.
        if (shownMyWorkoutItems.add(itemName)) {
            if (TextUtils.isEmpty(itemName)) {
                LogUtils2.log("itemStatistics", "show my workout no content item");
                StatisticsReporter.getInstance()
                        .newBuilder(StatisticOperateCode.SHOW_NO_MY_WORKOUTS_ITEM)
                    .setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2")
                    .send();
            } else {
                LogUtils2.log("itemStatistics", "show my workout item: " + itemName);
                StatisticsReporter.getInstance()
                        .newBuilder(StatisticOperateCode.SHOW_MY_WORKOUTS_ITEM)
                    .setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2")
                    .setParam3(itemName)
                    .send();
            }
        }
    }

    private void logRecommendItemShow(String itemName) {
        // Deduplicated the same way as my-workout items, keyed by item name.
        if (shownRecommendItems.add(itemName)) {
            LogUtils2.log("itemStatistics", "show recommendation item: " + itemName);
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RECOMMEND_ITEM_SHOW)
                .setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2")
                .setParam3(itemName)
                .send();
        }
    }

    /**
     * Without a threadMode, EventBus calls this on the posting thread. It redraws every card
     * without changing the list.
     */
    @Subscribe
    public void onPaySuccess(Spacer spacer) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMyWorkout(MyWorkoutAddedEvent event) {
        // The refreshed data arrives through the recommendation observer, which rebuilds the
        // top-pick and recommendation sections.
        homeViewModel.refreshRecommendList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveMyWorkout(MyWorkoutRemovedEvent event) {
        homeViewModel.refreshRecommendList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadUserDataSuccess(UserDataUploadedEvent event) {
        LogUtils2.log("UploadUserData", "onUploadUserDataSuccess");
        homeViewModel.refreshRecommendList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTrainingCamp(CampFlagHolder campFlagHolder) {
        // A camp change goes through the same in-place update as courses, without the parent-id
        // filter.
        onMyWorkoutItemChanged(campFlagHolder.getCamp());
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onAdFinish(AdModuleHolder adModule) {
        // Only the first ad for request 4102 is used; later ones are ignored while adCard is set.
        // The cache entry for that code is cleared once the ad is taken.
        if (adModule.getRequestCode() == 4102 && adCard == null) {
            AdManager2.getInstance().clearAdCache(4102);
            AdModuleInfoBean moduleInfo = adModule.getModuleInfo();
            adCard = new AdCard();
            adCard.setAdModuleInfoBean(moduleInfo);
            adCard.setRequestCode(4102);

            // The ad goes straight into the adapter; rebuildCardList puts it back on later rebuilds.
            adapter.addAd(getAdInsertPosition(), adCard);
        }
    }

    @Subscribe
    public void onAdClosed(AdCloseEvent adCloseEvent) {
        // Closing the ad and clicking it both remove it, and set adRemoved so later rebuilds leave
        // it out.
        if (adCloseEvent.getRequestCode() == 4102) {
            removeAdCards();
        }
    }

    @Subscribe
    public void onAdClick(AdClickEvent adClickEvent) {
        if (adClickEvent.getRequestCode() == 4102) {
            removeAdCards();
        }
    }

    /**
     * Works on the adapter's current items rather than displayCards, so the ad inserted directly
     * by onAdFinish is also found.
     */
    private void removeAdCards() {
        adRemoved = true;
        List<BaseCard> cards = adapter.getItems();
        for (int i1 = 0; i1 < cards.size(); i1++) {
            BaseCard card = cards.get(i1);
            if (card instanceof AdCard) {
                adapter.removeItem(i1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The my-workout card count plus the configured recommendation offset. Example: 7 cards and an
     * offset of 3 give 10. rebuildCardList clamps the value; the direct insert in onAdFinish
     * passes it unchanged.
     */
    private int getAdInsertPosition() {
        return myWorkoutCards.size()
                + AdControl.getInstance().getRecommendPosition();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckPayState(VisibilityHolder visibilityHolder) {
        // Any non-null holder redraws all cards; the holder's contents are not read.
        if (visibilityHolder != null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
