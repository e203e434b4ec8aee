/*
 * Shows one training camp as a horizontal pager of course cards, with an introduction card in
 * front until the camp is started, and launches training for a chosen course. Camp data is read
 * from the intent, then days come from TrainingDayViewModel or a network fetch; both paths flatten
 * the days into coursePageItems and rebuild the pager through loadFromCache. loadNextCourse and
 * loadCourse make sure the actions of the current course exist locally and set courseReady, and
 * downloadResource refuses to start training until that flag is set. A start request runs
 * onResourceChanged, then checkResourceAndStart, which either starts training at once or goes
 * through a download. Results from the training and purchase screens, and EventBus events, update
 * the shared camp state and persist it through saveCampAndNotify.
 */
package com.calnozo.fit.activity;

import com.calnozo.fit.SportApp;
import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.holder.BackToPageEvent;
import com.calnozo.fit.entity.holder.CampHolder;
import com.calnozo.fit.entity.holder.CampStatusHolder;
import com.calnozo.fit.entity.holder.CountHolder;
import com.calnozo.fit.entity.holder.DetailItemRecord;
import com.calnozo.fit.entity.holder.AddToMyWorkoutEvent;
import com.calnozo.fit.entity.holder.FlagHolder;
import com.calnozo.fit.entity.holder.IndexHolder;
import com.calnozo.fit.entity.holder.NamedItemRecord;
import com.calnozo.fit.entity.holder.MyWorkoutChangedEvent;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.CoursePageItem;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.viewmodel.ActionViewModel;
import com.calnozo.fit.entity.viewmodel.TrainingCampViewModel;
import com.calnozo.fit.entity.viewmodel.TrainingDayViewModel;
import com.calnozo.fit.fragment.BottomUpPayGuideDialog;
import com.calnozo.fit.fragment.TrainingCampCourseFragment;
import com.calnozo.fit.fragment.TrainingCampIntroduceFragment;
import com.calnozo.fit.utils.DateUtils;
import com.calnozo.fit.utils.UnitConverter;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.IntroParser;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.PopupMenus;
import com.calnozo.fit.utils.ResourceFileManager;
import com.calnozo.fit.utils.ThreadUtils;
import com.calnozo.fit.utils.ToastUtils;
import com.calnozo.fit.utils.ZipUtils;
import com.calnozo.fit.widget.RotationLoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Most mutable state lives in fields shared by the lifecycle callbacks, the ViewModel observers,
 * the Rx subscribers and the EventBus handlers. All of these except onFileDownloadComplete's
 * worker thread touch it on the main thread.
 */
public class TrainingCampActivity extends DetailActivity<TrainingCamp>
        implements View.OnClickListener {

    /**
     * The camp received through the intent; network and event updates merge into this same
     * instance rather than replacing it.
     */
    private TrainingCamp trainingCamp;
    /**
     * Kept in day order; getCurrentDay indexes it by the camp's finished-day count.
     */
    private List<TrainingDay> trainingDays;// all days for training camp
    /**
     * Every course of every non-empty day, flattened in order; pager positions and coursePosition
     * index this list (offset by one while the introduction card is shown).
     */
    private List<CoursePageItem> coursePageItems;

    private View mNetworkErrorView;
    // 0: training allowed, 1: today's training day already finished, 2: rest day
    private int campState = 0;
    /**
     * Spinner shown from initViews until days load or the network fetch ends.
     */
    private RotationLoadingView loadingView;
    /**
     * True from a successful TrainActivity launch until request code 2 returns; it stops a
     * finished download from launching training a second time.
     */
    private boolean trainStarted = false;
    private ImageView ivBack;
    private TextView mTitleText;
    private ImageView mIvMore;
    private ViewPager viewPager;
    private ImageView ivBackground;
    private TextView pageIndicator;
    /**
     * Cleared once training is launched through downloadResource, so that finish() skips the exit
     * report.
     */
    private boolean autoFinishOnExit = true;
    private CoursePagerAdapter pagerAdapter;
    /**
     * Seeded with the started state in loadData, so that only the first not-started to started
     * transition in case 2 of onActivityResult reloads the pager.
     */
    private boolean startedFlag = false;

    /**
     * Where the screen was opened from; the default is 1, and the value only affects the
     * add-to-my-workouts statistics.
     */
    private int entry;
    /**
     * Index into coursePageItems of the course to launch, set from results, events and the
     * download position.
     */
    private int coursePosition;
    /**
     * While true, loadFromCache leaves the current page alone and onWindowFocusChanged scrolls to
     * the current course instead.
     */
    private boolean scrollToCurrentPending;
    /**
     * Set only after the next course's actions are known to be stored locally; downloadResource
     * shows a network hint instead of training while it is false.
     */
    private boolean courseReady;
    /**
     * Course index reported by CountHolder; it is used when a resource zip finishes unpacking.
     */
    private int downloadingCoursePosition;
    /**
     * Cached so the pager reuses one introduction fragment each time it asks for page 0.
     */
    private TrainingCampIntroduceFragment introFragment;
    /**
     * Parsed form of the long introduction, handed to the introduction fragment.
     */
    private List<List<String>> introLines;

    /**
     * Opens the screen with entry 1, the value that addToMyWorkout does not report.
     */
    public static void start(Activity activity, int requestCode, TrainingCamp trainingCamp) {
        startWithEntry(activity, requestCode, trainingCamp, 1);
    }

    /**
     * Any exception thrown while building or starting the intent is swallowed, so a failed launch
     * does nothing visible.
     */
    public static void startWithEntry(Activity activity, int requestCode,
                                      TrainingCamp trainingCamp, int entry) {
        try {
            Intent intent = new Intent(activity, TrainingCampActivity.class);
            intent.putExtra("key_training_camp", trainingCamp);
            intent.putExtra("key_entry", entry);
            activity.startActivityForResult(intent, requestCode);
            LogUtils2.log("TrainingCampActivity <TrainingCampActivity> trainingCamp : " + trainingCamp);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_camp_view_pager_style);
        initAll();
    }

    /**
     * The camp id serves as the cache file name, so every camp has its own cache entry.
     */
    @Override
    String getCacheFileName() {
        return trainingCamp.getId();
    }

    @Override
    void loadFromNetwork() {
        // Fetches the camp again from the repository; this runs from the refresh button and is
        // presumably also triggered by the DetailActivity superclass.
        WorkoutRepository.getInstance().fetchTrainingCamp(trainingCamp.getId()).subscribe(new Subscriber<TrainingCamp>() {

            @Override
            public void onNext(TrainingCamp trainingCamp) {
                onCampLoaded(trainingCamp);
            }

            @Override
            public void onError(Throwable e) {
                // The error view holds tv_refresh, whose click hides the view again and retries
                // this fetch.
                mNetworkErrorView.setVisibility(View.VISIBLE);
                hideLoading();
            }

            @Override
            public void onCompleted() {
            }

            // Inside this method, trainingCamp is the activity field and camp is the fresh copy.
            // The fresh data is merged into the existing instance so that references held
            // elsewhere stay valid. The camp's new hash is then cleared and its hash set from the
            // fetched copy.
            void onCampLoaded(TrainingCamp camp) {
                LogUtils2.log("load-data", "loaded new camp");
                mNetworkErrorView.setVisibility(View.GONE);
                hideLoading();
                trainingCamp.setSecondaryData(camp);
                trainingCamp.setTrainingDayList(camp.getTrainingDayList());
                trainingCamp.setNewData();
                trainingCamp.setHashString(camp.getHashString());
                trainingCamp.setNewHashString(null);
                trainingDays = camp.getTrainingDayList();
                // Rebuilds the flattened pages before loadFromCache recreates the adapter, because
                // getPageCount reads coursePageItems.
                coursePageItems = buildCoursePages(trainingDays);
                if (trainingCamp != null) {
                    introLines = IntroParser.parseIntroduction(trainingCamp.getLongIntroduction());
                }
                saveCampAndNotify();
                // Skips past an empty current day before loadFromCache computes the completed
                // count and the current page.
                completeEmptyDay();
                loadFromCache();
                // The observer removes itself after the first emission, so each network load
                // triggers loadNextCourse only once.
                final TrainingCampViewModel viewModel
                        = ViewModelProviders.of(getActivity()).get(TrainingCampViewModel.class);
                viewModel.loadCamp(trainingCamp.getId());
                viewModel.getCamp().observe(getActivity(), new Observer<TrainingCamp>() {
                    @Override
                    public void onChanged(TrainingCamp camp) {
                        LogUtils2.log("load-data", "camp:" + camp.getId());
                        loadNextCourse();
                        viewModel.getCamp().removeObservers(getActivity());
                    }
                });
            }
        });
    }

    @Override
    void loadFromCache() {
        // While days are not loaded yet the adapter is not built, but onPostLoad still refreshes
        // the more-button.
        if (trainingDays != null) {
            int completedItemCount = getCompletedItemCount();
            // A new adapter is built on every call; this drops the old fragments and fixes
            // initCount at the current completed count.
            pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(), completedItemCount);
            viewPager.setAdapter(pagerAdapter);
            if (!scrollToCurrentPending) {
                // Clamps to the last page. For example, with 4 pages and 6 completed courses the
                // pager shows page 3, and with no pages it shows page 0.
                int currentPos = Math.max(0, Math.min(completedItemCount, getPageCount() - 1));
                viewPager.setCurrentItem(currentPos, false);
                updatePageIndicator(completedItemCount);
            }
        }
        onPostLoad();
    }

    /**
     * @param processedNumber zero-based index of the page to show as current
     */
    private void updatePageIndicator(int processedNumber) {
        // Example: not started with 3 course pages gives a total of 4, and index 0 displays as 1
        // of 4. Started with 3 pages and index 5 gives min(6, 3) = 3, so 3 of 3.
        int totalNumber = coursePageItems != null ? coursePageItems.size() : 0;
        if (!isCampStarted()) {
            //when on introduce page, the totalNumber equals coursePageItem size plus 1.
            totalNumber += 1;
        }
        processedNumber = Math.min(processedNumber + 1, totalNumber);
        pageIndicator.setText(getString(R.string.training_camp_page_number,
                processedNumber, totalNumber));
    }

    /**
     * The introduction card adds one page only while the camp is not started. With no pages built
     * yet, this is 1 before the start and 0 after it.
     */
    private int getPageCount() {
        return coursePageItems == null
                ? (isCampStarted() ? 0 : 1)
                : (isCampStarted() ? coursePageItems.size() : (coursePageItems.size() + 1));
    }

    private boolean isCampStarted() {
        return trainingCamp != null && trainingCamp.isStarted();
    }

    /**
     * Counts the courses of every finished day, plus the courses already done in the current day.
     * For example, finished days with 3 and 2 courses and 1 finished course give 6. That number is
     * also the index of the next course in coursePageItems.
     */
    private int getCompletedItemCount() {
        if (trainingDays != null) {
            int courseCount = 0;
            for (TrainingDay day : trainingDays) {
                if (day.isFinished()) {
                    List<Course> courseList = day.getCourseList();
                    if (!ListUtils.isEmpty(courseList)) {
                        courseCount += courseList.size();
                    }
                }
            }
            // Assumes finished days come before unfinished ones, so the camp's finished course
            // count belongs to the current day.
            courseCount += trainingCamp.getFinishedCourses();
            return courseCount;
        }
        return 0;
    }

    private boolean isSpecialCamp() {
        return trainingCamp != null && trainingCamp.getCampType() == 1;
    }

    @Override
    void onDownloadCancelled() {
        downloadResource("3");
    }

    /**
     * Makes sure the current course's actions exist locally. If the course has no new hash, the
     * stored actions are checked first and the network is used only when none are stored.
     * Otherwise it fetches from the network directly. Either way courseReady ends up true only
     * after actions are available.
     */
    private void loadNextCourse() {
        if (!ListUtils.isEmpty(trainingDays)) {
            final Course nextCourse = getCurrentCourse();
            if (nextCourse != null) {
                LogUtils2.log("LoadCourse", "loadNextCourse:" + nextCourse.getId());
                if (nextCourse.getNewHashString() == null) {
                    final ActionViewModel actionModel
                            = ViewModelProviders.of(this).get(ActionViewModel.class);
                    TrainingDay nextTrainingDay = getNextDay();
                    if (nextTrainingDay != null) {
                        LogUtils2.log("LoadCourse", "loadNextCourse: nextTrainingDay != null");
                        // The key is built as camp id, day id and course id joined by slashes.
                        actionModel.loadActions(trainingCamp.getId()
                                + "/" + nextTrainingDay.getId() + "/" + nextCourse.getId());
                    }
                    // Removing the earlier observers first keeps repeated calls from stacking
                    // observers, where one change would otherwise trigger several loads.
                    actionModel.getActions().removeObservers(this);
                    actionModel.getActions().observe(this, new Observer<List<Action>>() {
                        @Override
                        public void onChanged(List<Action> actions) {
                            LogUtils2.log("LoadCourse", "loadNextCourse: actions.size() = " + actions.size());
                            if (actions.size() > 0) {
                                LogUtils2.log("LoadCourse", "next course ready:" + nextCourse.getId());
                                courseReady = true;
                            } else {
                                loadCourse(nextCourse);
                            }
                        }
                    });

                } else {
                    loadCourse(nextCourse);
                }
            }
        }
    }

    private void loadCourse(final Course course) {
        LogUtils2.log("LoadCourse", "loadNewCourse:" + course.getId());
        // A failed fetch is ignored, so courseReady stays false and a later start request only
        // shows the network hint.
        WorkoutRepository.getInstance().fetchCourse(course.getId()).subscribe(new Subscriber<Course>() {

            @Override
            public void onNext(Course c) {
                onCourseLoaded(c);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            void onCourseLoaded(Course c) {
                LogUtils2.log("LoadCourse", "course id : " + c.getId() + " saveCourse:" + c.getActionList().size());
                courseReady = true;
                // The fetched actions are copied into the instance held in coursePageItems, then
                // saved, so the rebuilt pager shows them.
                course.setSecondaryData(c);
                course.setActionList(c.getActionList());
                WorkoutRepository.getInstance().saveCourse(course);
                loadFromCache();
            }
        });
    }

    /**
     * Uses the finished-day count as an index and clamps it to the last day once every day is
     * finished. For example, with 5 days and 7 finished, day 4 is returned. An empty list gives
     * null.
     */
    private TrainingDay getCurrentDay() {
        if (trainingDays.size() == 0) {
            return null;
        }
        return trainingCamp.getFinishedDays() >= trainingDays.size()
                ? trainingDays.get(trainingDays.size() - 1)
                : trainingDays.get(trainingCamp.getFinishedDays());
    }

    private Course getCurrentCourse() {
        TrainingDay currentDay = getCurrentDay();
        List<Course> list = currentDay == null ? null : currentDay.getCourseList();
        LogUtils2.log("LoadCourse", "mTrainingCamp id = " + trainingCamp.getId() + "  mTrainingCamp.getFinishedCourses() = " + trainingCamp.getFinishedCourses());
        // Picks the course at the camp's finished-course count within the current day.
        return ListUtils.isEmpty(list) ? null : list.get(trainingCamp.getFinishedCourses());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    // Request 3 starts training without logging a course start, and only when the
                    // camp needs payment, the user has now paid and no day-state hint applies.
                    if ((isSpecialCamp() || trainingCamp.needPay()) // paid resources
                            && campState == 0
                            && GooglePayManager.getInstance().isPaid()) {
                        onResourceChanged(false);
                    }
                }
                break;
            // Request 1 takes the course position from the result, when there is one, and starts
            // training with statistics value "4", bypassing the resource check.
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        coursePosition = data.getIntExtra("key_course_position", 0);
                    }
                    downloadResource("4");
                }
                break;
            // Request 5 comes from the full-plan screen opened in showMoreMenu.
            case 5:
                if(resultCode == RESULT_OK) {
                    handleCourseResult(data);
                }
                break;
            // Request 2 is the TrainActivity launch in launchTraining. It is handled whatever the
            // result code, and it marks the camp as started and tells the caller it changed.
            case 2:
                trainStarted = false;
                setResult(RESULT_OK);
                if (trainingCamp != null) {
                    trainingCamp.setStarted(true);
                }
                // Only the first start rebuilds the pager. The introduction page disappears, so
                // every position shifts down by one, and the scroll waits for window focus.
                if (!startedFlag) {
                    startedFlag = true;
                    if (trainingDays != null) {
                        loadBySource(trainingCamp, trainingDays.size() > 0);
                    }
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    scrollToCurrentPending = true;
                }
                break;
            case 4:
                LogUtils2.log("bottom_up_pay_guide", "onActivityResult");
                // Request 4 is forwarded unchanged so the pay manager can finish its purchase
                // flow.
                GooglePayManager.getInstance().onActivityResult(requestCode,resultCode,data);
                break;
            default:
                break;
        }
    }

    private void handleCourseResult(Intent data) {
        final int position = (data == null ? 0 : data.getIntExtra("key_course_position", 0));
        // Payment is offered only to unpaid users: always before the first course, and afterwards
        // only while the pay guide is switched on. For example, an unpaid user with 0 finished
        // courses always sees the dialog.
        final boolean needPay = (!GooglePayManager.getInstance().isPaid())
                && (!hasFinishedCourses() || AdControl.getInstance().isPayGuideOn());
        if (needPay) {
            BottomUpPayGuideDialog.show(getActivity().getSupportFragmentManager(),
                    new BottomUpPayGuideDialog.DismissListener() {
                        @Override
                        public void onDismissed() {
                            // After the dialog closes, training starts only if the user has paid
                            // or already has finished courses. Closing it without paying on a
                            // fresh camp does nothing.
                            if (hasFinishedCourses() || GooglePayManager.getInstance().isPaid()) {
                                coursePosition = position;
                                onResourceChanged(true);
                            }
                        }
                    });
        } else {
            coursePosition = position;
            onResourceChanged(true);
        }
    }

    private boolean hasFinishedCourses() {
        return trainingCamp != null && trainingCamp.getFinishedCourses() > 0;
    }

    private void initAll() {
        readIntent();
        initViews();
        // initViews has already called finish() in this case, and returning here keeps loadData
        // from running with no camp.
        if (trainingCamp == null) {
            return;
        }
        loadData();
    }

    private void readIntent() {
        if (getIntent() != null) {
            trainingCamp = getIntent().getParcelableExtra("key_training_camp");
            // A missing entry extra falls back to 1, the same value that start() passes.
            entry = getIntent().getIntExtra("key_entry", 1);
        }
    }

    private void initViews() {
        if (trainingCamp == null) {
            finish();
            return;
        }
        hideTopBar();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mIvMore.setOnClickListener(this);
        mTitleText = (TextView) findViewById(R.id.tv_training_camp_title);
        mTitleText.setText(trainingCamp.getLocalName());

        viewPager = (ViewPager) findViewById(R.id.vp_courses);
        ivBackground = (ImageView) findViewById(R.id.iv_bg);
        pageIndicator = (TextView) findViewById(R.id.tv_page_indicator);
        // Keeps the "n of total" text in step with the page the user swipes to.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updatePageIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Keeps two pages on each side alive, so nearby cards are already laid out when the
        // transformer scales them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            final float translationRange = UnitConverter.dpToPx(SportApp.getInstance(), 12);

            @Override
            public void transformPage(View view, float position) {
                // Positions passed in during a data change or a pending layout can be out of date.
                // A page view whose tag holds an Integer index gives the exact offset from the
                // current item; otherwise the passed position is kept.
                if (pagerAdapter != null
                        && (pagerAdapter.isNotifying() || viewPager.isLayoutRequested())) {
                    // While the adapter is notifying or a layout is pending,
                    // derive the position from the page's tag instead.
                    int currentPosition = viewPager.getCurrentItem();
                    int pagePosition = pagerAdapter.getPositionOfView(view);
                    if (pagePosition >= 0) {
                        position = pagePosition - currentPosition;
                    }
                    LogUtils2.log("TrainingCampInfo", "currentPosition = " + currentPosition + " pagePosition = " + pagePosition);
                }
                // Scales the card height from 1.0 at the centre down to 0.8 at one page away or
                // more. A position of 0.5 gives 0.9.
                float scale = 0.8f + 0.2f * Math.max(0.0f, 1.0f - Math.abs(position));
                // The horizontal shift is clamped to plus or minus 12 dp, so cards further away
                // get the same offset as a neighbour.
                float translationX = translationRange
                        * Math.max(-1.0f, Math.min(1.0f, position));
                LogUtils2.log("TrainingCampInfo", "position = " + position + " scale = " + scale + " translationX = " + translationX);
                view.setScaleY(scale);
                view.setTranslationX(translationX);
            }
        });
        Glide.with(this).load(trainingCamp.getCardBannerUrl()).into(ivBackground);

        mNetworkErrorView = findViewById(R.id.view_network_error);
        findViewById(R.id.tv_refresh).setOnClickListener(this);
        loadingView = (RotationLoadingView) findViewById(R.id.iv_loading);
        showLoading();
    }

    /**
     * Days without courses add no pages and do not advance dayIndex. For example, days with 2, 0
     * and 1 courses give pages with day indexes 0, 0 and 1.
     */
    private List<CoursePageItem> buildCoursePages(List<TrainingDay> trainingDays) {
        List<CoursePageItem> coursePageItems = null;
        if (trainingDays != null) {
            coursePageItems = new ArrayList<>();
            int dayIndex = 0;
            for (TrainingDay trainingDay : trainingDays) {
                final List<Course> courseList = trainingDay.getCourseList();
                if (!ListUtils.isEmpty(courseList)) {
                    for (Course course : courseList) {
                        coursePageItems.add(new CoursePageItem(
                                trainingCamp, dayIndex, trainingDay, course));
                    }
                    dayIndex++;
                }
            }
        }
        return coursePageItems;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Broadcasts the final camp state as the screen goes away, so listeners get the latest
        // progress.
        CampHolder campHolder = new CampHolder();
        campHolder.setCamp(trainingCamp);
        EventBus.getDefault().post(campHolder);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Scrolling is deferred to focus and a posted runnable so that it runs after the rebuilt
        // pager has laid out its pages.
        if (hasFocus && scrollToCurrentPending && viewPager != null
                && viewPager.getAdapter() != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    int currentPos = viewPager.getAdapter().getCount();
                    int completedItemCount = getCompletedItemCount();
                    // Adds one for the introduction page while the camp is not started, then
                    // clamps to the last page. For example, not started, 2 completed and 10 pages
                    // gives page 3.
                    currentPos = Math.min(currentPos - 1,
                            isCampStarted() ? completedItemCount : completedItemCount + 1);
                    viewPager.setCurrentItem(currentPos, false);
                    scrollToCurrentPending = false;
                }
            });
        }
    }

    private void hideTopBar() {
        getTitleView().setVisibility(View.GONE);
    }

    private void loadData() {

        // Records whether the camp was already started, so onActivityResult can tell a fresh start
        // apart.
        startedFlag = isCampStarted();
        // A FlagHolder(true) is broadcast one second after loading starts.
        ThreadUtils.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new FlagHolder(true));
            }
        }, 1000L);

        if (trainingCamp != null) {
            introLines = IntroParser.parseIntroduction(trainingCamp.getLongIntroduction());
        }
        final TrainingDayViewModel dayViewModel
                = ViewModelProviders.of(this).get(TrainingDayViewModel.class);
        dayViewModel.loadDays(trainingCamp.getId());
        // Each emission from the days LiveData rebuilds the pages and starts the next-course check
        // again.
        dayViewModel.getDays().observe(this, new Observer<List<TrainingDay>>() {
            @Override
            public void onChanged( List<TrainingDay> trainingDays) {
                LogUtils2.log("load-data", "day size:" + trainingDays.size());
                hideLoading();
                TrainingCampActivity.this.trainingDays = trainingDays;
                TrainingCampActivity.this.coursePageItems = buildCoursePages(trainingDays);
                completeEmptyDay();
                // The second argument tells loadBySource whether any days exist.
                loadBySource(trainingCamp, trainingDays.size() > 0);
                LogUtils2.log("LoadCourse", "day size:" + trainingDays.size());
                loadNextCourse();
            }
        });
        AdManager2.getInstance().preloadAd(this, 4100);
        StatisticsReporter.getInstance()
                .newBuilder(StatisticOperateCode.SHOW_PROCESS)
                .setParam1("1")
                .send();
        updateTrainState();
    }

    private void updateTrainState() {
        // State 1 is set when training happened today and the current day has no finished courses.
        // That is the case right after a whole day was finished today. The method never lowers
        // campState, so callers reset it to 0 first when needed.
        boolean lastTrainTimeForToday = DateUtils.daysBetweenMillis(trainingCamp.getLastTrainTime(), System.currentTimeMillis()) == 0;
        boolean haveTrainedAtLeastOneCourse = trainingCamp.getFinishedCourses() > 0;
        if (lastTrainTimeForToday && !haveTrainedAtLeastOneCourse) {
            campState = 1;
        }
    }

    /**
     * There might be some days without any courses.
     * Quirk for their handling
     */
    private void completeEmptyDay() {
        // Handles only the current day. A run of empty days is skipped one per call, because each
        // call moves the current day on by one.
        TrainingDay day = getCurrentDay();
        if (day != null) {
            if (day.getCourseList() == null || day.getCourseList().size() == 0) {
                trainingCamp.addFinishedDays(day);
                trainingCamp.setFinishedCourses(0);
                // Stamping today's time here means that a later updateTrainState call reports the
                // day as finished today.
                trainingCamp.setLastTrainTime(System.currentTimeMillis());
                day.setFinished(true);
                WorkoutRepository.getInstance().saveTrainingDay(day);
                saveCampAndNotify();
            }
        }
    }

    @Override
    protected void onPostLoad() {
        // The more menu, which holds quit and full plan, is shown only once the camp has been
        // added to my workouts.
        boolean added = trainingCamp.getAddToMyWorkoutTime() > 0L;
        mIvMore.setVisibility(added ? View.VISIBLE : View.GONE);
    }

    /**
     * fromUI is true for user-started flows. Only these log the course-start event, while request
     * 3 passes false.
     */
    @Override
    protected void onResourceChanged(boolean fromUI) {
        // Starting a course also adds the camp to my workouts if it is not there yet.
        if (trainingCamp.getAddToMyWorkoutTime() <= 0L) {
            addToMyWorkout();
        }

        checkResourceAndStart();
        if (fromUI) {
            logCourseStart();
        }
    }

    /**
     * The first course checks the resources of its own actions;
     * the other courses only check the camp's resource pack.
     */
    private void checkResourceAndStart() {
        if (viewPager == null || coursePageItems == null || coursePageItems.isEmpty()) {
            return;
        }
        boolean firstCourse = coursePosition == 0;
        Course startCourse = coursePageItems.get(0).getCourse();

        // The first course counts as ready when every one of its actions already has a video file.
        boolean isBanner = firstCourse && isCourseResourceReady(startCourse);

        //second and other course only check resource pack
        boolean isResourcePack = !firstCourse && trainingCamp.isAnyVersionResourceExist();
        if (isBanner || isResourcePack) {
            // Because && binds tighter than ||, the camp-level ready check alone is enough for any
            // course. The course URL check counts only for the first course.
            boolean isUrlUpToDate = firstCourse && ResourceFileManager.isUrlUpToDate(startCourse.getId(), startCourse.getResourcePackageUrl()) ||
                    trainingCamp.isResourceReady();
            if (isUrlUpToDate) {
                onDownloadCancelled();
            } else {
                // For later courses the URL and size come from the resourceUrl and resourceSize
                // fields of the superclass.
                confirmDownload(firstCourse ? trainingCamp.getResourcePackageUrl() : resourceUrl,
                        firstCourse ? trainingCamp.getResourcePackageSize() : resourceSize);
            }
        } else {
            downloadWithNetworkCheck(trainingCamp.getResourcePackageUrl(),
                    trainingCamp.getResourcePackageSize());
        }
    }

    /**
     * A null course counts as not ready. A course with a null action list counts as ready, and one
     * action without a video path is enough to make it not ready.
     */
    private boolean isCourseResourceReady(Course startCourse) {
        if (startCourse != null) {
            List<Action> actions = startCourse.getActionList();
            if (actions != null) {
                for (Action action : actions) {
                    if (TextUtils.isEmpty(
                            ResourceFileManager.getVideoPath(action.getId()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    private void addToMyWorkout() {
        trainingCamp.setAddToMyWorkoutTime(System.currentTimeMillis());
        saveCampAndNotify();
        onPostLoad();
        postWorkoutChanged();
        postRefreshEvent();
        // Entry 1 is not reported. Otherwise param2 is "1" for entry 3 and "2" for any other
        // entry.
        if (entry != 1) {
            StatisticsReporter.getInstance()
                    .newBuilder(StatisticOperateCode.CLICK_ADD_TO_MY_WORKOUTS)
                    .setParam1(GooglePayManager.getInstance().isPaid() ? "1" : "2")
                    .setParam2(entry == 3 ? "1" : "2")
                    .setParam3(trainingCamp.getId())
                    .send();
        }
    }

    private void logCourseStart() {
        EventTracker.getInstance().newEvent("EVENT_NAME_CourseStart").track();
    }

    private void postWorkoutChanged() {
        EventBus.getDefault().post(new MyWorkoutChangedEvent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start:
                onStartButtonClick();
                break;
            case R.id.layout_introduction:
                CourseDescriptionActivity.start(
                        getActivity(),
                        trainingCamp.getLongIntroduction());
                break;
            case R.id.iv_more:
                showMoreMenu(v);
                break;
            case R.id.tv_refresh:
                showLoading();
                loadFromNetwork();
                break;
            default:
                break;
        }
    }

    private void onStartButtonClick() {
        // Camps that need payment and unpaid users always go on to the resource check; so do camps
        // that are not special and not yet added, and any camp in state 0.
        boolean needPay = (isSpecialCamp() || trainingCamp.needPay()) && (!GooglePayManager.getInstance().isPaid());
        boolean unadded = !isSpecialCamp() && trainingCamp.getAddToMyWorkoutTime() <= 0L;
        if (needPay || unadded || campState == 0) {
            onResourceChanged(true);
        } else {
            // Otherwise training is blocked with a hint: state 1 shows the finished-today text and
            // any other state shows the rest-day text.
            int resId = (campState == 1)
                    ? R.string.finished_train_day_hint
                    : R.string.rest_day_hint;
            DialogHelper.showConfirmDialog(TrainingCampActivity.this, resId);
        }
    }

    private void showMoreMenu(View v) {
        PopupMenus.showTwoItemMenu(this, v,
                R.string.quit_program,
                R.string.training_camp_intro_get_full_plan,
                new PopupMenus.MenuClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Menu positions are 1-based here, 1 for quit and 2 for the full plan.
                        switch (position) {
                            case 1:// Quit
                                showQuitDialog();
                                break;
                            case 2:// view full plan
                                // The full-plan screen is opened with request code 5, whose result
                                // handleCourseResult processes.
                                TrainingCampDescriptionActivity.start(
                                        TrainingCampActivity.this,
                                        5,
                                        trainingCamp,
                                        false);
                                StatisticsReporter.getInstance().newBuilder(
                                        StatisticOperateCode.TRAIN_CAMP_INTRODUCE_CARD_CLICK_FULL_PLAN)
                                        .send();
                                break;
                            default:
                                break;
                        }
                    }
                }, 32);
    }

    private void showQuitDialog() {
        DialogHelper.showTitledConfirmDialog(TrainingCampActivity.this,
                R.string.dialog_quit_plan_msg, new DialogHelper.DialogListener() {
                    @Override
                    public void onDialogConfirm(View v) {
                        // Quitting a special camp only turns it into a normal camp, and its
                        // progress is kept.
                        if (isSpecialCamp()) {
                            trainingCamp.setCampType(0);
                            WorkoutRepository.getInstance().saveTrainingCamp(trainingCamp);
                            StatisticsReporter.getInstance()
                                    .newBuilder(StatisticOperateCode.CLICK_QUIT_PLAN)
                                    .setParam1(GooglePayManager.getInstance().isPaid() ? "1" : "2")
                                    .send();
                        } else {
                            // Quitting a normal camp clears progress and the added flag and brings
                            // the introduction page back. completeEmptyDay then runs again,
                            // because the first day may be empty.
                            trainingCamp.resetProgress();
                            // 重置trainingCamp内存状态
                            trainingCamp.setStarted(false);
                            trainingCamp.setAddToMyWorkoutTime(0L);
                            completeEmptyDay();
                            if (campState != 2) {
                                campState = 0;
                            }

                            saveCampAndNotify();
                            // Re-derives each day's finished flag from the reset finished-day
                            // count before the pager is rebuilt.
                            resetDayStatus();
                            loadFromCache();

                            EventBus.getDefault().post(new MyWorkoutChangedEvent());
                            StatisticsReporter.getInstance()
                                    .newBuilder(StatisticOperateCode.CLICK_QUIT_MY_WORKOUTS)
                                    .setParam1(GooglePayManager.getInstance().isPaid() ? "1" : "2")
                                    .setParam3(trainingCamp.getId())
                                    .send();
                        }
                        // Both branches then delete the stored camp, broadcast the plan change and
                        // close the screen.
                        WorkoutRepository.getInstance().deleteTrainingCamp(trainingCamp);
                        postPlanUpdateEvent();
                        Toast.makeText(
                                TrainingCampActivity.this,
                                R.string.quit_succeeded,
                                Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }

                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onCloseClick() {
                    }
                }
        );
    }

    /**
     * Rewrites each day's order and camp id, and marks exactly the first finishedDays days as
     * finished. For example, with 2 finished days, days 0 and 1 become finished and the rest
     * unfinished.
     */
    private void resetDayStatus() {
        if (trainingDays != null && trainingDays.size() > 0) {
            for (int i = 0; i < trainingDays.size(); i++) {
                TrainingDay trainingDay = trainingDays.get(i);
                trainingDay.setOrder(i);
                trainingDay.setTrainingCampId(trainingCamp.getId());
                if (i < trainingCamp.getFinishedDays()) {
                    trainingDay.setFinished(true);
                } else {
                    trainingDay.setFinished(false);
                }
            }
        }
    }

    /**
     * The value1 argument only tags the CLICK_GO_ACTION statistic, with "3" from
     * onDownloadCancelled and "4" from request 1.
     */
    private void downloadResource(String value1) {
        if (!courseReady) {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_LONG).show();
            return;
        }
        launchTraining();

        StatisticsReporter.getInstance()
                .newBuilder(StatisticOperateCode.CLICK_GO_ACTION)
                .setParam1(value1)
                .setParam3(trainingCamp.getDefaultName())
                .send();

        StatisticsReporter.getInstance()
                .newBuilder(StatisticOperateCode.CLICK_START_MY_WORKOUTS)
                .setParam1(GooglePayManager.getInstance().isPaid() ? "1" : "2")
                .setParam3(trainingCamp.getId())
                .send();

        autoFinishOnExit = false;
    }

    private void launchTraining() {
        // An out-of-range coursePosition, or pages not yet built, leaves the screen as it is with
        // no message.
        if (coursePageItems != null
                && viewPager != null
                && coursePosition >= 0
                && coursePosition < coursePageItems.size()) {
            CoursePageItem coursePageItem = coursePageItems.get(coursePosition);
            TrainingDay nextTrainingDay = coursePageItem.getTrainingDay();
            Course nextTrainingCourse = coursePageItem.getCourse();
            if (nextTrainingDay != null && nextTrainingCourse != null) {
                LogUtils2.log("load-data", "go to training:" + nextTrainingDay.getId());
                // The returned flag is kept so a download that completes later does not open
                // training a second time.
                trainStarted = TrainActivity.startForTrainingCamp(this,
                        2,
                        trainingCamp,
                        nextTrainingDay,
                        nextTrainingCourse);
            }
        }
    }

    /**
     * Selects the same day as getCurrentDay, with the same clamping to the last day.
     */
    private TrainingDay getNextDay() {
        List<TrainingDay> list = this.trainingDays;
        if (list.size() == 0) {
            return null;
        }
        return trainingCamp.getFinishedDays() >= list.size()
                ? list.get(list.size() - 1)
                : list.get(trainingCamp.getFinishedDays());
    }

    private void showLoading() {
        loadingView.startRotation();
        mNetworkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.stopRotation();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // The exit is reported with value 3 only when the screen is left without training being
        // launched through downloadResource.
        if (autoFinishOnExit) {
            reportExit(3);
        }
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetDownloadingCourse(CountHolder indexHolder) {
        LogUtils2.log("onFileDownloadBegin");
        downloadingCoursePosition = indexHolder.getCount();
    }

    /**
     * Each return to a page is reported under SHOW_PROCESS with the page number from the event.
     */
    @Subscribe
    public void onBackToPage(BackToPageEvent backToPageEvent) {
        StatisticsReporter.getInstance()
                .newBuilder(StatisticOperateCode.SHOW_PROCESS)
                .setParam1(String.valueOf(backToPageEvent.getPage()))
                .send();
    }

    @Subscribe
    public void onFileDownloadComplete(final NamedItemRecord record) {
        LogUtils2.log("onFileDownloadComplete");
        if (record.getTitle().equals(trainingCamp.getResourcePackageUrl())) {
            ThreadUtils.executeAsync(new Runnable() {
                @Override
                public void run() {
                    // Unzipping and deleting the zip run off the main thread; createResourceFile
                    // runs afterwards on the same worker.
                    ZipUtils.unzip(record.getName(), ResourceFileManager.getResourceDir());
                    new File(record.getName()).delete();
                    trainingCamp.createResourceFile();
                    LogUtils2.log("unzipFolder");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // start the downloaded course unless training was already launched
                            if (!trainStarted) {
                                coursePosition = downloadingCoursePosition;
                                launchTraining();
                            }
                        }
                    });
                }
            });
        }
    }

    private void saveCampAndNotify() {
        CampHolder event = new CampHolder();
        event.setCamp(trainingCamp);
        EventBus.getDefault().post(event);
        WorkoutRepository.getInstance().saveTrainingCamp(trainingCamp);
    }

    /**
     * Any download error only shows the network hint; nothing is retried here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDownloadError(DetailItemRecord record) {
        Context activity = getActivity();
        ToastUtils.showLongToast(activity.getString(R.string.check_network));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainingCampFinish(CampStatusHolder campStatusHolder) {
        if (campStatusHolder.getFinishCampScreen()) {
            finish();
        } else {
            // finishCampScreen closes the screen. Otherwise the camp is refreshed from the event, and
            // courseReady stays false until loadNextCourse confirms the next course.
            trainingCamp.setOldData(campStatusHolder.getCamp());
            resetDayStatus();
            // Resets the state before updateTrainState, so the state can drop back to 0 when the
            // new progress allows it.
            campState = 0;
            updateTrainState();
            completeEmptyDay();
            courseReady = false;
            // scrollOnFocus decides whether the scroll to the current course waits for window focus.
            scrollToCurrentPending = campStatusHolder.getScrollOnFocus();
            if (trainingDays != null) {
                loadBySource(trainingCamp, trainingDays.size() > 0);
            }
            loadNextCourse();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartTrainingCamp(IndexHolder indexHolder) {
        coursePosition = indexHolder.getIndex();
        onResourceChanged(true);
    }

    /**
     * Page layout depends on isCampStarted. Page 0 is the introduction until the camp is started,
     * and course item i sits at page i+1. Once started, item i sits at page i.
     */
    private class CoursePagerAdapter extends FragmentStatePagerAdapter {
        private int initCount;
        private boolean notifying;

        /**
         * initCount is the completed course count when the adapter was built, and every course
         * fragment receives it.
         */
        CoursePagerAdapter(FragmentManager fm, int initCount) {
            super(fm);
            this.initCount = initCount;
        }

        @Override
        public Fragment getItem(int position) {
            if(isCampStarted()) {
                // Each fragment gets its item, the course index, the page position and initCount.
                // These differ only by the introduction offset.
                return TrainingCampCourseFragment.newInstance(
                        coursePageItems.get(position), position, position, initCount);
            } else if(!isCampStarted() && position == 0) {
                if(introFragment == null) {
                    introFragment = TrainingCampIntroduceFragment.newInstance(trainingCamp, introLines);
                }
                return introFragment;
            } else {
                return TrainingCampCourseFragment.newInstance(
                        coursePageItems.get(position - 1), position - 1, position, initCount);
            }
        }

        /**
         * Returns -1 when the view has no Integer tag, and the transformer then keeps the position
         * passed to it.
         */
        public int getPositionOfView(View view) {
            if(view != null) {
                if(view.getTag() instanceof Integer) {
                    return (int) view.getTag();
                }
            }
            return -1;
        }

        @Override
        public void notifyDataSetChanged() {
            notifying = true;
            super.notifyDataSetChanged();
            notifying = false;
        }

        public boolean isNotifying() {
            return notifying;
        }

        @Override
        public int getCount() {
            // Derived on every call from the page list and the started state, so
            // notifyDataSetChanged picks up any change to either.
            return getPageCount();
        }

    }

    protected boolean isTranslucentTheme() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPerformAddMyWorkout(AddToMyWorkoutEvent event) {
        addToMyWorkout();
    }
}
