/*
 * Shows the detail screen for one workout course: banner, stats, introduction and its list of
 * actions, with a start button that leads into training. onCreate reads the options that
 * startWithOptions put into the Intent, builds the views, then loads actions through
 * ActionViewModel; its observer fills the list and may fetch fuller course data from the network.
 * Pressing start goes through onResourceChanged, which adds the course to my workouts, opens the
 * pay guide, or makes sure the resource package is present before onDownloadCancelled launches
 * TrainActivity. Download begin, progress and completion events arrive over EventBus and are
 * matched against the package URL of getMainItem(); completion unzips on a background thread, then
 * returns to the UI thread to start training. The course field is shared state that the network
 * refresh, add and quit flows change in place and persist through saveCourse.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnozo.fit.adapter.CourseIntroAdapter;
import com.calnozo.fit.adapter.listener.RecyclerItemClickHelper;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.download.DownloadManager;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.holder.CampStatusHolder;
import com.calnozo.fit.entity.holder.CourseHolder;
import com.calnozo.fit.entity.holder.DetailItemRecord;
import com.calnozo.fit.entity.holder.ExtraItemRecord;
import com.calnozo.fit.entity.holder.FlagHolder;
import com.calnozo.fit.entity.holder.ItemRecord;
import com.calnozo.fit.entity.holder.NamedItemRecord;
import com.calnozo.fit.entity.holder.SimpleItemRecord;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.viewmodel.ActionViewModel;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.PopupMenus;
import com.calnozo.fit.utils.ResourceFileManager;
import com.calnozo.fit.utils.ThreadUtils;
import com.calnozo.fit.utils.ToastUtils;
import com.calnozo.fit.utils.ZipUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Fills in the DetailActivity hooks for a Course: cache file name, network and cache loading,
 * post-load UI, resource change handling and the step that launches training.
 */
public class CourseDetailActivity extends DetailActivity<Course> {

    /**
     * Null unless launched for a training camp; when set, the camp rather than the course owns the
     * resource package (see getMainItem) and training starts in camp mode.
     */
    private TrainingCamp trainingCamp;
    /**
     * Passed to TrainActivity only together with trainingCamp.
     */
    private TrainingDay trainingDay;
    /**
     * Required: loadActions finishes the activity when it is null. The network, add and quit flows
     * change this object in place.
     */
    private Course course;
    /**
     * Replaced by each ViewModel emission and by a network refresh; null until the first of these
     * arrives.
     */
    private List<Action> actions;
    private CourseIntroAdapter actionAdapter;
    private ImageView backButton;
    private ImageView menuButton;
    private TextView titleText;
    private ImageView bannerImage;
    private TextView nameText;
    private TextView calorieText;
    private TextView timeText;
    private TextView levelText;
    private TextView introText;
    private TextView equipmentText;
    private TextView actionCountText;
    private TextView startButton;
    private RelativeLayout downloadLayout;
    private ProgressBar downloadProgressBar;
    private TextView downloadText;
    private ImageView topImage;
    /**
     * When true, and the course has neither a short nor a long introduction, the actions observer
     * also fetches the course from the network.
     */
    private boolean loadNewDataIfEmpty;
    private View networkErrorView;
    /**
     * Defaults to true. When false, the start button is hidden, action clicks do nothing,
     * onResourceChanged does nothing and the adapter gets a null course.
     */
    private boolean enabled;
    /**
     * Launch source code. 3 skips the pay guide check and adds plan-result statistics; 0 skips the
     * add-to-my-workouts statistic; 1 reports source "1", any other value "2".
     */
    private int entry;
    /**
     * Affects only the statistics sent on home and back, and is forwarded to
     * CourseDescriptionActivity.
     */
    private boolean fromPlan;
    /**
     * When true, initViews skips the pay guide check.
     */
    private boolean fromCampOrPlan;

    /**
     * Launches with defaults: no camp or day, entry 0, no network reload, and both plan flags
     * false.
     */
    public static void start(Context context, Course course, boolean enabled) {
        startWithOptions(context, course, enabled, false, 0, null, null,
                false, false);
    }

    /**
     * Same defaults as the three-argument start, but with a caller-chosen entry code.
     */
    public static void start(Context context, Course course, boolean enabled, int
            entry) {
        startWithOptions(context, course, enabled, false, entry, null, null,
                false, false);
    }

    /**
     * Puts every option into the Intent under the keys onCreate reads back. A null camp or day
     * simply comes back as a null field.
     */
    public static void startWithOptions(
            Context context,
            Course course,
            boolean enabled,
            boolean loadNewDataIfEmpty,
            int entry,
            TrainingCamp trainingCamp,
            TrainingDay day,
            boolean fromPlan,
            boolean fromTrainingCampOrPlan) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("key_training_camp", trainingCamp);
        intent.putExtra("key_training_day", day);
        intent.putExtra("key_course", course);
        intent.putExtra("key_enable", enabled);
        intent.putExtra("key_load_new_data_if_no_introduction", loadNewDataIfEmpty);
        intent.putExtra("key_entry", entry);
        intent.putExtra("key_is_from_plan", fromPlan);
        intent.putExtra("key_is_from_trainingcamp_or_plan", fromTrainingCampOrPlan);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_course_introduction);

        trainingCamp = getIntent().getParcelableExtra("key_training_camp");
        trainingDay = getIntent().getParcelableExtra("key_training_day");
        course = getIntent().getParcelableExtra("key_course");
        // A missing extra counts as enabled.
        enabled = getIntent().getBooleanExtra("key_enable", true);
        loadNewDataIfEmpty = getIntent().getBooleanExtra("key_load_new_data_if_no_introduction", false);
        entry = getIntent().getIntExtra("key_entry", 0);
        fromPlan = getIntent().getBooleanExtra("key_is_from_plan", false);
        fromCampOrPlan = getIntent().getBooleanExtra("key_is_from_trainingcamp_or_plan", false);
        // Hides the parent's title view; this layout has its own bar with back and menu buttons
        // and a title that appears on collapse.
        getTitleView().setVisibility(View.GONE);
        // Order matters: the extras must be read first because initViews uses enabled, course,
        // entry and fromCampOrPlan, and loadActions needs the adapter and views that initViews
        // creates.
        initViews();
        loadActions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onFileDownloadComplete disables start before launching training, so this re-enables it
        // when the user returns; onPostLoad then updates the menu in case the course was added or
        // removed meanwhile.
        startButton.setEnabled(true);
        onPostLoad();
    }

    /**
     * Finishes at once when no course was passed. Otherwise it posts FlagHolder(true) after a
     * one-second delay, asks the ViewModel for the actions and observes them for as long as this
     * activity's lifecycle allows.
     */
    private void loadActions() {
        if (course == null) {
            finish();
        } else {
            ThreadUtils.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new FlagHolder(true));
                }
            }, 1000);
            ActionViewModel viewModel = ViewModelProviders.of(this).get(ActionViewModel.class);
            // The key joins parent id and course id with a slash: parent "w1" and id "c3" give
            // "w1/c3".
            viewModel.loadActions(course.getParentId() + "/" + course.getId());
            viewModel.getActions().observe(this, new Observer<List<Action>>() {
                @Override
                public void onChanged(List<Action> actions) {
                    CourseDetailActivity.this.actions = actions;
                    refreshActionList();
                    loadBySource(course, actions.size() > 0);
                    // The network fetch needs the flag plus both introductions empty, and it can
                    // repeat on later emissions while they stay empty.
                    if (loadNewDataIfEmpty && TextUtils.isEmpty(course.getShortIntroduction())
                            && TextUtils.isEmpty(course.getLongIntroduction())) {
                        loadFromNetwork();
                    }
                }
            });
            // Uses the same id 4100 that an action click later passes to showFullScreenAd.
            AdManager2.getInstance().preloadAd(this, 4100);

        }
    }

    /**
     * Binds views and wires listeners. Back, menu, introduction, start and refresh all share
     * clickListener, which dispatches on view id.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        menuButton = (ImageView) findViewById(R.id.iv_menu);
        titleText = (TextView) findViewById(R.id.tv_title);
        bannerImage = (ImageView) findViewById(R.id.iv_banner);
        nameText = (TextView) findViewById(R.id.tv_course_name);
        calorieText = (TextView) findViewById(R.id.tv_cal);
        timeText = (TextView) findViewById(R.id.tv_time);
        levelText = (TextView) findViewById(R.id.tv_level);
        introText = (TextView) findViewById(R.id.tv_introduction);
        equipmentText = (TextView) findViewById(R.id.tv_equipment);
        actionCountText = (TextView) findViewById(R.id.tv_action_count);
        startButton = (TextView) findViewById(R.id.tv_start);
        RecyclerView rv = (RecyclerView) findViewById(R.id.recycle_view);

        backButton.setOnClickListener(this.clickListener);
        menuButton.setOnClickListener(this.clickListener);
        findViewById(R.id.layout_introduction).setOnClickListener(this.clickListener);
        startButton.setOnClickListener(this.clickListener);
        if (!enabled) {
            startButton.setVisibility(View.GONE);
        }

        downloadLayout = (RelativeLayout) findViewById(R.id.rl_download_progress);
        downloadText = (TextView) findViewById(R.id.tv_download_content);
        downloadProgressBar = (ProgressBar) findViewById(R.id.download_progressbar);

        topImage = (ImageView) findViewById(R.id.iv_top);
        ((AppBarLayout) findViewById(R.id.app_bar)).addOnOffsetChangedListener(new AppBarLayout
                .OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fade in the top bar over the first 300px of collapse
                float offset = verticalOffset / -300f;
                topImage.setAlpha(offset);
                // verticalOffset is 0 when expanded and negative while collapsing: -150 gives
                // alpha 0.5 with white icons; -300 or beyond gives 1 or more, so the icons turn
                // black and the title shows.
                final boolean dark = offset >= 1;
                backButton.setImageResource(dark ? R.drawable.ic_title_back_black :
                        R.drawable.ic_title_back_white);
                menuButton.setImageResource(dark ? R.drawable.ic_title_menu_black :
                        R.drawable.ic_title_menu_white);
                titleText.setVisibility(dark ? View.VISIBLE : View.GONE);
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, refreshAdapter's range-change notifications redraw the rows
        // without animation.
        rv.setItemAnimator(null);
        actionAdapter = new CourseIntroAdapter();
        // A disabled screen hands the adapter no course.
        actionAdapter.setCourse(enabled ? course : null);
        RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(rv, actionAdapter);
        clickHelper.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                                               @Override
                                               public void onItemClick(RecyclerView parent, View v, int position, long id) {
                                                   // Only an enabled sub-course, or a course already
                                                   // added (add time above 0), opens
                                                   // ActionDetailActivity at the tapped position,
                                                   // reports the click and shows the full-screen ad;
                                                   // other taps are ignored.
                                                   if (course != null && enabled
                                                           && (isSubCourse() || course.getAddToMyWorkoutTime() > 0)) {
                                                       ActionDetailActivity.start(getActivity(),
                                                               1,
                                                               course,
                                                               actions,
                                                               position);
                                                       StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DETAIL_CLICK)
                                                               .setParam1("13").send();
                                                       AdManager2.getInstance().showFullScreenAd(getActivity(), 4100);
                                                   }
                                               }
                                           }
        );
        actionAdapter.setClickListener(clickHelper);
        rv.setAdapter(actionAdapter);

        networkErrorView = findViewById(R.id.view_network_error);
        findViewById(R.id.tv_refresh).setOnClickListener(this.clickListener);


        if (entry != 3
                && !fromCampOrPlan) {
            // Skipped for entry 3 and for camp or plan launches. Source 4 marks a course that
            // needs payment, 5 any other; 101 matches the request code onActivityResult checks.
            int from = course != null && course.needPay() ? 4 : 5;
            checkPayGuide(course, 1000, from, 101);
        }
    }

    @Override
    String getCacheFileName() {
        return course.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                onResourceChanged(false);
            } else if (requestCode == 101 && !isSubCourse() && course.needPay()) {
                if (GooglePayManager.getInstance().isPaid()) {
                    onResourceChanged(false);
                }
            }
        }
    }

    /**
     * Needs actions to be non-null; updates the count label, then hands the same list to the
     * adapter.
     */
    private void refreshActionList() {
        actionCountText.setText(getString(R.string.action_count, actions.size()));
        actionAdapter.setItems(actions);
    }

    @Override
    protected void onHomePressed() {
        super.onHomePressed();
        if (fromPlan) {
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CUSTOM_COURSE_HOME_CLICK).send();
        }
    }

    @Override
    void loadFromNetwork() {
        WorkoutRepository.getInstance().fetchCourse(course.getId())
                .subscribe(new Subscriber<Course>() {
                    @Override
                    public void onNext(Course secondaryCourse) {
                        applyCourse(secondaryCourse);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        networkErrorView.setVisibility(View.VISIBLE);
                    }

                    // Merges the fetched data into the existing course object instead of replacing
                    // the field, persists it, then redraws the header and the list from it.
                    private void applyCourse(Course secondaryCourse) {
                        networkErrorView.setVisibility(View.GONE);
                        course.setSecondaryData(secondaryCourse);
                        course.setActionList(secondaryCourse.getActionList());
                        course.setHashString(secondaryCourse.getHashString());
                        course.setNewHashString(null);
                        saveCourse();
                        // The fetched list replaces the one from the ViewModel, so later counts,
                        // clicks and training use it.
                        actions = secondaryCourse.getActionList();
                        loadFromCache();
                        refreshActionList();
                    }
                });
    }

    /**
     * A sub-course has a non-empty parent id. Sub-courses skip the add-to-my-workouts step, and
     * the quit menu stays hidden for them.
     */
    private boolean isSubCourse() {
        return course != null && !TextUtils.isEmpty(course.getParentId());
    }

    /**
     * Posts the course in a CourseHolder on EventBus for other subscribers, then stores it through
     * WorkoutRepository. Used by the network refresh, add and quit flows.
     */
    private void saveCourse() {
        CourseHolder courseHolder = new CourseHolder();
        courseHolder.setCourse(course);
        EventBus.getDefault().post(courseHolder);
        WorkoutRepository.getInstance().saveCourse(course);
    }

    /**
     * Redraws existing rows after the add state changes; it does nothing before the adapter exists
     * or while the list is empty.
     */
    private void refreshAdapter() {
        if (actionAdapter != null) {
            int count = actionAdapter.getItemCount();
            if (count > 0) {
                actionAdapter.notifyItemRangeChanged(0, count);
            }
        }
    }

    @Override
    protected void loadFromCache() {
        Glide.with(this).load(course.getBannerUrl()).into(bannerImage);
        nameText.setText(course.getLocalName());
        titleText.setText(course.getLocalName());
        calorieText.setText(String.valueOf(course.getCalorie()));
        timeText.setText(String.valueOf(course.getTotalTimeInt() / 60));
        levelText.setText(course.getLevel());
        introText.setText(course.getShortIntroduction());
        equipmentText.setText(course.getEquipment());

        // The download panel shows only while this course's package is being downloaded into the
        // cache; otherwise it is hidden.
        if (isResourceDownloading()) {
            int percent = DownloadManager.getInstance().getPercent();
            showDownloadProgress(DownloadManager.getInstance().getTotal(),
                    DownloadManager.getInstance().getProgress(), percent);
        } else {
            downloadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (entry == 3) {
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PLAN_RESULT_COURSE_GOBACK).send();
        }
        if(fromPlan) {
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CUSTOM_COURSE_BACK_CLICK).send();
        }
    }

    /**
     * A field initializer runs when the activity object is built, so the listener already exists
     * when onCreate calls initViews.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    if (entry == 3) {
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PLAN_RESULT_COURSE_GOBACK).send();
                    }
                    finish();
                    break;
                case R.id.tv_start:
                    // True marks a user-started run, so onResourceChanged logs a CourseStart
                    // event.
                    onResourceChanged(true);
                    break;
                case R.id.layout_introduction:
                    // Needs a non-null course; opens the long introduction and reports the
                    // course's default name.
                    CourseDescriptionActivity.start(getActivity(), course.getLongIntroduction(), fromPlan);
                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_COURSE_INTRODUCTION)
                            .setParam2(course.getDefaultName()).send();
                    if (entry == 3) {
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PLAN_RESULT_COURSE_INTRO_CLICK).send();
                    }
                    break;
                // The menu shows only for an added top-level course (see onPostLoad). Confirming
                // zeroes the last train time, add time and finish count, deletes the course from
                // the repository, then saveCourse posts and stores the zeroed course before the
                // screen updates and finishes.
                case R.id.iv_menu:
                    PopupMenus.showQuitMenu(CourseDetailActivity.this, view, R.string.quit_workout,
                            new PopupMenus.MenuClickListener() {
                                @Override
                                public void onItemClick(int menuIndex) {
                                    DialogHelper.showTitledConfirmDialog(CourseDetailActivity.this, R.string.quit_workout_confirm,
                                            new DialogHelper.DialogListener() {
                                                @Override
                                                public void onDialogConfirm(View item) {
                                                    course.setLastTrainTime(0);
                                                    course.setAddToMyWorkoutTime(0);
                                                    course.setFinishCount(0);
                                                    WorkoutRepository.getInstance().deleteCourse(course);
                                                    saveCourse();
                                                    onPostLoad();
                                                    refreshAdapter();
                                                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_QUIT_MY_WORKOUTS)
                                                            .setParam1(GooglePayManager.getInstance().isPaid() ? "1" : "2")
                                                            .setParam2(course.getId()).send();
                                                    postPlanUpdateEvent();
                                                    Toast.makeText(CourseDetailActivity.this, R.string.quit_succeeded,
                                                            Toast.LENGTH_SHORT).show();
                                                    finish();
                                                }

                                                @Override
                                                public void onCancelClick() {

                                                }

                                                @Override
                                                public void onCloseClick() {

                                                }
                                            });
                                }
                            }, 32);
                    break;
                case R.id.tv_refresh:
                    // Retries the network fetch after an error.
                    networkErrorView.setVisibility(View.GONE);
                    loadFromNetwork();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    void onDownloadCancelled() {
        if (trainingCamp == null) {
            TrainActivity.startForCourse(getActivity(), 0, course, actions);
        } else {
            TrainActivity.startForTrainingCamp(getActivity(), 0, trainingCamp, trainingDay, course);
        }
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_START_ACTION).setParam1("13").setParam2(course.getDefaultName()).send();
        // The workout id is the part of parentId before the first '/'
        String parentId = course.getParentId();
        String workoutId;
        // Examples: parent "w1/c2" has its slash at index 2, giving "w1"; parent "/x" has it at
        // index 0, and a null parent or one without a slash also falls back to the course id.
        if (parentId != null && parentId.contains("/")) {
            int index = parentId.indexOf("/");
            if (index > 0) {
                workoutId = parentId.substring(0, index);
            } else {
                workoutId = course.getId();
            }
        } else {
            workoutId = course.getId();
        }
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_START_MY_WORKOUTS).setParam1(GooglePayManager.getInstance().isPaid() ? "1" : "2")
                .setParam2(workoutId).send();

    }

    /**
     * Asks DownloadManager whether the course's own package URL is downloading into
     * cacheDir/<course id>.
     */
    private boolean isResourceDownloading() {
        String url = course.getResourcePackageUrl();
        String file = getCacheDir() + "/" + getCacheFileName();
        return DownloadManager.getInstance().isDownloading(url, file);
    }

    /**
     * Shows the panel and puts the percent on both the bar and the text.
     */
    private void showDownloadProgress(int total, int progress, int percent) {
        downloadLayout.setVisibility(View.VISIBLE);
        downloadProgressBar.setProgress(percent);
        downloadText.setText(getString(R.string.downloading, percent));
    }

    @Override
    protected void onResourceChanged(boolean fromResourceDownloaded) {
        if (enabled) {
            if (isSubCourse() || course.getAddToMyWorkoutTime() > 0) {
                prepareResource();
                if (fromResourceDownloaded) {
                    logCourseStart();
                }
            } else {
                if (!course.needPay() || GooglePayManager.getInstance().isPaid()) {
                    addToMyWorkout();
                    prepareResource();
                    if (fromResourceDownloaded) {
                        logCourseStart();
                    }
                } else {
                    openPayGuide();
                    if (fromResourceDownloaded) {
                        logCourseStart();
                    }
                }
            }
        }
    }

    /**
     * Returns the camp when there is one, else the course. Download, progress and completion
     * matching all use it, so they agree on which package is involved.
     */
    private MainItem getMainItem() {
        return trainingCamp == null ? course : trainingCamp;
    }

    private void prepareResource() {
        ensureResource(getMainItem());
    }

    /**
     * Three cases. No version of the resource exists: download the package, with a network check.
     * A version exists and is ready: start training at once. A version exists but is not ready:
     * reloadResource.
     */
    private void ensureResource(MainItem mainItem) {
        if (mainItem.isAnyVersionResourceExist()) {
            if (mainItem.isResourceReady()) {
                onDownloadCancelled();
            } else {
                reloadResource();
            }
        } else {
            downloadWithNetworkCheck(mainItem.getResourcePackageUrl(), mainItem.getResourcePackageSize());
        }
    }

    private void openPayGuide() {
        PayGuideActivity.startForResult(this, 1001, 8, 101);
    }

    /**
     * Stamps the current time as the add time, which onResourceChanged, onPostLoad and the item
     * click all test. It then persists, shows the menu, redraws rows and posts a refresh event.
     * The statistic is skipped for entry 0.
     */
    private void addToMyWorkout() {
        course.setAddToMyWorkoutTime(System.currentTimeMillis());
        saveCourse();
        onPostLoad();
        refreshAdapter();
        postRefreshEvent();

        if (entry != 0) {
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_ADD_TO_MY_WORKOUTS)
                    .setParam1(GooglePayManager.getInstance().isPaid() ? "1" : "2")
                    .setSource(entry == 1 ? "1" : "2")
                    .setParam2(course.getId())
                    .send();
        }
    }

    private void logCourseStart() {
        EventTracker.getInstance().newEvent("EVENT_NAME_CourseStart").track();
    }

    @Override
    protected void onPostLoad() {
        boolean added = course.getAddToMyWorkoutTime() > 0;
        menuButton.setVisibility(isSubCourse() || !added ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void onFileDownloadComplete(final NamedItemRecord event) {
        LogUtils2.log("onFileDownloadComplete");
        // Matches the package of getMainItem(), the camp when there is one, as the download did.
        final MainItem mainItem = getMainItem();
        if (event.getTitle().equals(mainItem.getResourcePackageUrl())) {

            // The unzip and file work runs on a background thread; the view changes hop back to
            // the UI thread.
            ThreadUtils.executeAsync(new Runnable() {
                @Override
                public void run() {

                    ZipUtils.unzip(event.getName(), ResourceFileManager.getResourceDir());
                    // The zip is deleted only after it has been extracted into the resource
                    // directory. mainItem.createResourceFile() runs after that.
                    new java.io.File(event.getName()).delete();
                    mainItem.createResourceFile();
                    LogUtils2.log("unzipFolder");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Restores the start button and hides the panel. Start stays disabled
                            // until onResume, so it can't be pressed again while training
                            // launches.
                            startButton.setVisibility(View.VISIBLE);
                            startButton.setText(getString(R.string.start_training));
                            downloadLayout.setVisibility(View.GONE);
                            startButton.setEnabled(false);
                            onDownloadCancelled();
                        }
                    });
                }
            });
        }
    }

    /**
     * Shared by the begin and progress events; any record whose title is not the current main
     * item's package URL is ignored.
     */
    private void handleDownloadProgress(ItemRecord event, MainItem mainItem) {
        if (event.getTitle().equals(mainItem.getResourcePackageUrl())) {
            // Integer percent of the package downloaded, computed in float before truncating: 512
            // of 2048 bytes gives 25. The total (level) reads 1 when unset, so it is never 0.
            int percent = (int) (event.getScore() * 100.f / event.getLevel());
            showDownloadProgress(event.getLevel(), event.getScore(), percent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDownloadBegin(SimpleItemRecord event) {
        LogUtils2.log("onFileDownloadBegin");
        handleDownloadProgress(event, getMainItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDownloadProgress(ExtraItemRecord event) {
        LogUtils2.log("onFileDownloadProgress");
        handleDownloadProgress(event, getMainItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDownloadError(DetailItemRecord event) {
        LogUtils2.log("onFileDownloadError");
        downloadLayout.setVisibility(View.GONE);
        startButton.setText(getString(R.string.start_training));
        ToastUtils.showLongToast(getActivity().getString(R.string.check_network));
    }

    /**
     * Delivered on the main thread. finish() runs only when getFinishCourseDetail() is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishTrainingCamp(CampStatusHolder event) {
        if (event.getFinishCourseDetail()) {
            finish();
        }
    }

    /**
     * Fixed to true for course details.
     */
    protected boolean shouldShowBanner() {
        return true;
    }

}
