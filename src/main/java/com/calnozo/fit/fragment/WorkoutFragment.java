/*
 * Main workout list: a RecyclerView of training-camp and course cards grouped by module, fed by
 * MainViewModel's LiveData. Loading starts the first time setUserVisibleHint reports the page
 * visible. Each emission hides the spinner and rebuilds the adapter's titles and card lists; an
 * empty result shows the network error view, whose refresh button reloads. From onCreate to
 * onDestroy the fragment stays on the default EventBus. It uses the events to report impressions
 * once per label or catalog name, to redraw after payment or pay-state changes, and to update
 * single camps or courses in place.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnozo.fit.adapter.CourseCardAdapter;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.CampFlagHolder;
import com.calnozo.fit.entity.holder.CourseHolder;
import com.calnozo.fit.entity.holder.LabelCountHolder;
import com.calnozo.fit.entity.holder.RankHolder;
import com.calnozo.fit.entity.holder.ShowListItemEvent;
import com.calnozo.fit.entity.holder.Spacer;
import com.calnozo.fit.entity.holder.VisibilityHolder;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.CourseCard;
import com.calnozo.fit.entity.model.card.TrainingCampCard;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.entity.viewmodel.MainViewModel;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.widget.RotationLoadingView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkoutFragment extends BaseFragment implements View.OnClickListener {

    private CourseCardAdapter courseAdapter;
    /**
     * Labels already reported by onShowItem; Set.add returning false keeps each label to one
     * report per fragment instance.
     */
    private Set<String> shownItems = new HashSet<>();
    /**
     * Catalog names already reported by onShowListItem, deduplicated the same way.
     */
    private Set<String> shownCatalogs = new HashSet<>();
    /**
     * Guards observeData so the observer is attached and loading started only on the first visible
     * hint.
     */
    private boolean firstLoad = true;
    private View networkErrorView;
    private RotationLoadingView loadingView;
    private MainViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, paired with unregisterEventBus there.
        registerEventBus();
    }

    @Override
    public boolean isEventBusRequired() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workout, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        setupRecycler(view);
        reportPageShow();
    }

    private void setupRecycler(View view) {
        setupTitleBar();
        RecyclerView recyclerView = view.findViewById(R.id.course_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        courseAdapter = new CourseCardAdapter();
        recyclerView.setAdapter(courseAdapter);
        networkErrorView = view.findViewById(R.id.view_network_error);
        loadingView = view.findViewById(R.id.iv_loading);
        view.findViewById(R.id.tv_refresh).setOnClickListener(this);
        // The spinner runs from the start until the first LiveData emission, which can only come
        // after the page is first made visible.
        showLoading();
    }

    private void setupTitleBar() {
        if (getBaseActivity() != null) {
            getBaseActivity().getTitleView().getDrawerMenuIv().setVisibility(View.VISIBLE);
            // The red point stays visible until the stored "sp_drawer_opened" flag, false by
            // default, turns true.
            getBaseActivity().getTitleView().getRedPointIv().setVisibility(isDrawerOpened() ? View.GONE : View.VISIBLE);
            getBaseActivity().getTitleView().getLeftBackIv().setVisibility(View.GONE);
            getBaseActivity().getTitleView().setTitleContent(R.string.app_name);
        }
    }

    private boolean isDrawerOpened() {
        return SpManager.getInstance("sp_workout_file_name", 0).getBoolean("sp_drawer_opened", false);
    }

    private void reportPageShow() {
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SHOW_MAIN).send();
    }

    private void observeData() {
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // With the fragment as owner, changes are delivered only while it is started, and the
        // observer is removed on destroy.
        viewModel.getMainList().observe(this, new Observer<List<MainListModule>>() {
            @Override
            public void onChanged(List<MainListModule> list) {
                hideLoading();
                renderList(list);
            }
        });
        // The refresh button also calls loadMainList; every result arrives through the observer
        // above.
        viewModel.loadMainList();
    }

    private void renderList(List<MainListModule> list) {
        // When ListUtils.isEmpty reports the list empty, only the error view is shown and the
        // adapter keeps its old cards.
        if (ListUtils.isEmpty(list)) {
            networkErrorView.setVisibility(View.VISIBLE);
            return;
        } else {
            networkErrorView.setVisibility(View.GONE);
        }
        List<String> titleList = new ArrayList<>();
        List<List<BaseCard>> itemList = new ArrayList<>();
        // One card list per module is created up front so that itemList.get(moduleIndex) is valid.
        // titleList and itemList stay index-aligned: three modules give three titles and three
        // lists, each with camp cards first, then course cards.
        for (int i=0; i<list.size(); i++) {
            itemList.add(new ArrayList<BaseCard>());
        }
        int moduleIndex = 0;
        for (MainListModule module : list) {
            String courseName = getModuleName(module);
            titleList.add(courseName);
            // training camp card
            List<TrainingCampCard> campCards = toTrainingCampCards(module);
            // The converters return null rather than an empty list when a module has no entries,
            // hence these checks.
            if (!ListUtils.isEmpty(campCards)) {
                itemList.get(moduleIndex).addAll(campCards);
            }
            // course card
            List<CourseCard> courseCards = toCourseCards(module);
            if (!ListUtils.isEmpty(courseCards)) {
                itemList.get(moduleIndex).addAll(courseCards);
            }
            moduleIndex++;
        }
        courseAdapter.setData(titleList, itemList);
    }

    private String getModuleName(MainListModule module) {
        return module.getName();
    }

    private List<TrainingCampCard> toTrainingCampCards(MainListModule module) {
        List<TrainingCampCard> campCards = null;
        List<TrainingCamp> trainingCampList = module.getTrainingCampList();
        if (!ListUtils.isEmpty(trainingCampList)) {
            campCards = new ArrayList<>();
            for (TrainingCamp trainingCamp : trainingCampList) {
                TrainingCampCard card = new TrainingCampCard();
                card.setTrainingCamp(trainingCamp);
                campCards.add(card);
            }
        }
        return campCards;
    }

    private List<CourseCard> toCourseCards(MainListModule module) {
        List<CourseCard> courseCards = null;
        List<Course> courseList = module.getCourseList();
        if (!ListUtils.isEmpty(courseList)) {
            courseCards = new ArrayList<>();
            for (Course course : courseList) {
                CourseCard card = new CourseCard();
                card.setCourse(course);
                courseCards.add(card);
            }
        }
        return courseCards;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeWork();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each visible hint reports a page show with source "1" when paid and "2" otherwise.
            // firstLoad is cleared afterwards, so only the first hint starts observing and
            // loading.
            boolean paid = GooglePayManager.getInstance().isPaid();
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.ALL_WORKOUT_PAGE_SHOW)
                    .setSource(paid ? "1" : "2")
                    .send();
            if (firstLoad) {
                observeData();
            }
            firstLoad = false;
        }
    }

    private void onResumeWork() {

    }

    @Override
    public boolean isAutoRefresh() {
        return true;
    }

    @Subscribe
    public void onShowItem(LabelCountHolder holder) {
        String label = holder.getLabel();
        if (this.shownItems.add(label)) { // only show once
            StatisticsReporter.getInstance()
                    .newBuilder(StatisticOperateCode.SHOW_COURSE)
                    .setParam1(String.valueOf(holder.getCount()))
                    .setParam2(label)
                    .send();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowListItem(ShowListItemEvent event) {
        // Only type-6 events count, only while this page is visible, and each name only once.
        // Because add comes last, a name seen while the page is hidden isn't recorded and can
        // still be reported later.
        if (event.getType() == 6 && getUserVisibleHint() && shownCatalogs.add(event.getItemName())) {
            LogUtils2.log("itemStatistics", "show all workout item: " + event.getItemName());
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.ALL_WORKOUT_PAGE_CATALOG_SHOW)
                    .setSource(GooglePayManager.getInstance().isPaid() ? "1" : "2")
                    .setParam3(event.getItemName())
                    .send();
        }
    }

    @Subscribe
    public void onBackToMainPage(RankHolder holder) {
        // Reports another main-page show with the rank as source, in addition to the one sent from
        // initViews.
        StatisticsReporter.getInstance()
                .newBuilder(StatisticOperateCode.SHOW_MAIN)
                .setSource(String.valueOf(holder.getRank()))
                .send();
    }


    @Subscribe
    public void onPaySuccess(Spacer spacer) {
        // Spacer is posted by BottomUpPayGuideDialog from the main thread after a purchase. This
        // subscriber uses the posting thread, so the full redraw runs on the main thread.
        if (courseAdapter != null) {
            courseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
                showLoading();
                // viewModel exists only after observeData has run on the first visible hint.
                if (viewModel != null) {
                    viewModel.loadMainList();
                }
                break;
        }
    }

    private void showLoading() {
        // Showing the spinner also hides the error view, so a retry replaces the error with the
        // spinner.
        loadingView.startRotation();
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.stopRotation();
        // The error view is left to renderList, which the observer calls right after this.
        loadingView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTrainingCamp(CampFlagHolder holder) {
        // Needs courseAdapter, which exists once onCreateView has run.
        courseAdapter.updateTrainingCamp(holder.getCamp());
        // The camp is saved to WorkoutRepository only when the holder marks it hidden; otherwise
        // the change exists only in the adapter.
        if (holder.getHidden()) {
            WorkoutRepository.getInstance().saveTrainingCamp(holder.getCamp());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCourse(CourseHolder holder) {
        courseAdapter.updateCourse(holder.getCourse());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckPayState(VisibilityHolder event) {
        // Any non-null VisibilityHolder triggers a full redraw; its contents aren't read.
        if (event != null && courseAdapter != null) {
            courseAdapter.notifyDataSetChanged();
        }
    }

}
