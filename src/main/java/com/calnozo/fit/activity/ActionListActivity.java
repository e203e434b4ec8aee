/*
 * Shows the actions of one course from a training camp day and starts training from it. The start
 * method packs the camp, day, course, day index, course position and first-course flag into the
 * intent, and onCreate reads them back before building views. Actions come from the
 * ActionViewModel cache when the course has no new hash string and the cache is not empty;
 * otherwise WorkoutRepository fetches the course, which is merged into the passed-in course, saved
 * and posted on EventBus. Starting training passes a pay-guide check and marks the camp as added
 * to my workout. It then either returns RESULT_OK with the course position or begins a download
 * through the inherited downloadWithNetworkCheck. Download events on EventBus whose title equals
 * the camp's resource package URL drive the progress bar and close the page when the download
 * completes.
 */
package com.calnozo.fit.activity;

import com.calnozo.fit.SportApp;
import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnozo.fit.adapter.ActionListAdapter;
import com.calnozo.fit.adapter.listener.RecyclerItemClickHelper;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.download.DownloadManager;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.BackToPageEvent;
import com.calnozo.fit.entity.holder.CountHolder;
import com.calnozo.fit.entity.holder.CourseHolder;
import com.calnozo.fit.entity.holder.CampFlagHolder;
import com.calnozo.fit.entity.holder.DetailItemRecord;
import com.calnozo.fit.entity.holder.ExtraItemRecord;
import com.calnozo.fit.entity.holder.AddToMyWorkoutEvent;
import com.calnozo.fit.entity.holder.NamedItemRecord;
import com.calnozo.fit.entity.holder.SimpleItemRecord;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.viewmodel.ActionViewModel;
import com.calnozo.fit.fragment.BottomUpPayGuideDialog;
import com.calnozo.fit.utils.UnitConverter;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ResourceFileManager;
import com.calnozo.fit.widget.RotationLoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 训练教学页
 */
public class ActionListActivity extends DetailActivity<Course> implements View.OnClickListener,
        BottomUpPayGuideDialog.DismissListener {

    /**
     * Read from the intent; its id names the cache file and its resource package URL is the key
     * that download events are matched against.
     */
    private TrainingCamp trainingCamp;
    private TrainingDay trainingDay;

    /**
     * The instance passed in; a network refresh copies fresh fields onto this same object, which
     * is then saved and posted, so listeners of CourseHolder get the merged course.
     */
    private Course course;
    /**
     * The list shown in the adapter; onDownloadCancelled returns a result only while this is
     * non-empty.
     */
    private List<Action> actions;

    /**
     * Zero-based; the title shows dayIndex + 1, so index 0 reads as day 1.
     */
    private int dayIndex;
    /**
     * Sent back to the caller in the result intent and posted in CountHolder when this camp's
     * download begins.
     */
    private int coursePosition;
    /**
     * Selects the pay-guide rule, the resource check and the download URL used when training
     * starts.
     */
    private boolean isFirstCourse;

    /**
     * Cleared only when the page finishes with a result, so finish() then skips posting
     * BackToPageEvent.
     */
    private boolean shouldPostBackEvent = true;

    private TextView titleView;
    private RecyclerView recyclerView;
    private ImageView backButton;

    private ActionListAdapter adapter;

    private View networkErrorView;
    private RotationLoadingView loadingView;

    private TextView bottomButton;

    /**
     * Besides showing progress, the visibility of this layout tells onActivityResult whether a
     * download is running.
     */
    private RelativeLayout downloadProgressLayout;
    private TextView downloadContentView;
    private ProgressBar downloadProgressBar;

    /**
     * The extra keys must match those read in readIntentExtras. Any exception while launching is
     * caught and dropped, so a failed launch does nothing.
     */
    public static void start(Activity context, int requestCode, TrainingCamp camp, TrainingDay day,
                             Course course, int index, int pos, boolean isFirstCourse) {
        try {
            Intent intent = new Intent(context, ActionListActivity.class);
            intent.putExtra("key_training_camp", camp);
            intent.putExtra("key_training_day", day);
            intent.putExtra("key_course", course);
            intent.putExtra("key_day", index);
            intent.putExtra("key_course_position", pos);
            intent.putExtra("key_is_first_course", isFirstCourse);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_list);
        init();
    }

    @Override
    String getCacheFileName() {
        // Combined with the cache directory in isResourceDownloading to form the download target
        // path, cacheDir/campId.
        return trainingCamp.getId();
    }

    @Override
    void loadFromNetwork() {
        // Fetches by course id; onError shows the network error view, whose refresh button calls
        // this method again, and onCompleted does nothing.
        WorkoutRepository.getInstance().fetchCourse(course.getId())
                .subscribe(new Subscriber<Course>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        networkErrorView.setVisibility(View.VISIBLE);
                        hideLoading();
                    }

                    @Override
                    public void onNext(Course course) {
                        handleCourse(course);
                    }

                    // Inside this method, course is the activity's field rather than the emitted
                    // object, so the fetched fields in c are copied onto the course passed in.
                    private void handleCourse(Course c) {
                        networkErrorView.setVisibility(View.GONE);
                        hideLoading();

                        // 保存从secondary读取的数据
                        course.setSecondaryData(c);
                        course.setActionList(c.getActionList());
                        // 用网络数据更新hashString
                        course.setHashString(c.getHashString());
                        // 刷完后, newHashString就可以删了
                        course.setNewHashString(null);
                        // Runs only after the merge, so the saved and posted course already
                        // carries the fresh action list and hash.
                        saveCourseData();

                        // The list is taken from the fetched course; the same list was just set on
                        // the field course.
                        actions = c.getActionList();

                        // 刷新资源下载状态
                        loadFromCache();
                        adapter.setItems(actions);
                    }
                });
    }


    /**
     * Posts the course on EventBus for other screens, then persists it through the repository.
     */
    private void saveCourseData() {
        CourseHolder holder = new CourseHolder();
        holder.setCourse(course);
        EventBus.getDefault().post(holder);
        WorkoutRepository.getInstance().saveCourse(course);

    }

    /**
     * Extras are read first because initTitle needs dayIndex and loadFromCache needs trainingCamp;
     * loadActions runs last because it needs the adapter and loading views.
     */
    private void init() {
        readIntentExtras();
        initViews();
        loadActions();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            trainingCamp = intent.getParcelableExtra("key_training_camp");
            trainingDay = intent.getParcelableExtra("key_training_day");
            course = intent.getParcelableExtra("key_course");
            dayIndex = intent.getIntExtra("key_day", 0);
            coursePosition = intent.getIntExtra("key_course_position", 0);
            isFirstCourse = intent.getBooleanExtra("key_is_first_course", false);
        }
    }

    private void initViews() {
        // 设置标题等
        initTitle();

        // 列表
        recyclerView = findViewById(R.id.action_list_recycle_view);
        // recyclerview margin
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // 18 dp converted to pixels once, when the decoration is created.
            final int padding = UnitConverter.dpToPx(SportApp.getInstance(), 18);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int position = parent.getChildAdapterPosition(view);
                final int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
                // The first item gets top padding and the last gets bottom padding; a single item
                // is both first and last and gets both.
                if (position == 0) {
                    outRect.top = padding;
                }
                if (position == itemCount - 1) {
                    outRect.bottom = padding;
                }
            }
        });

        // back
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        bottomButton = findViewById(R.id.btn_bottom);
        bottomButton.setOnClickListener(this);

        adapter = new ActionListAdapter();
        final RecyclerItemClickHelper helper = new RecyclerItemClickHelper(recyclerView, adapter);
        helper.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Request code 2 is the one onActivityResult handles by starting training when the
                // detail page returns RESULT_OK.
                ActionDetailActivity.start(getActivity(), 2, course, adapter.getItems(), position);
                // 统计click_action_action
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_ACTION_ACTION)
                        .setParam1(((Action) adapter.getItems().get(position)).getDefaultName()).send();
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DETAIL_CLICK)
                        .setParam1("4").send();
            }
        });
        adapter.setClickListener(helper);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        networkErrorView = findViewById(R.id.view_network_error);
        findViewById(R.id.tv_refresh).setOnClickListener(this);

        downloadProgressLayout = findViewById(R.id.rl_download_progress);
        downloadContentView = findViewById(R.id.tv_download_content);
        downloadProgressBar = findViewById(R.id.download_progressbar);

        loadingView = findViewById(R.id.iv_loading);
        // The spinner stays up until cached actions arrive or the network call finishes.
        showLoading();

        loadFromCache();
    }

    @Override
    void loadFromCache() {
        bottomButton.setText(R.string.start_training);

        // 检查现在有没有资源在后台下载，有则显示下载进度
        if (isResourceDownloading()) {
            int progress = DownloadManager.getInstance().getPercent();
            // Total and progress are passed along, but updateDownloadProgress uses only the
            // percent.
            updateDownloadProgress(
                    DownloadManager.getInstance().getTotal(),
                    DownloadManager.getInstance().getProgress(),
                    progress);
        }
    }

    @Override
    void onDownloadCancelled() {
        if (!ListUtils.isEmpty(actions)) {
            // 使用缓存，开始训练
            Intent intent = new Intent();
            intent.putExtra("key_course_position", coursePosition);
            setResult(RESULT_OK, intent);
            shouldPostBackEvent = false;
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 2, the action detail page, starts training here, and only while no download
        // progress is shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                boolean isDownloading = downloadProgressLayout != null
                        && downloadProgressLayout.getVisibility() == View.VISIBLE;
                if (!isDownloading) {
                    onStartTrainingClick();
                }
            }
        }
    }

    private boolean isResourceDownloading() {
        // With no camp nothing can be downloading; otherwise DownloadManager is asked about the
        // camp package URL and its cache path.
        if (trainingCamp == null) {
            return false;
        } else {
            return DownloadManager.getInstance().isDownloading(trainingCamp.getResourcePackageUrl(),
                        getCacheDir() + "/" + getCacheFileName());
        }
    }

    private void updateDownloadProgress(int total, int progress, int percent) {
        // Progress is shown unless this is the first course and its resource URL is up to date.
        // For example, a first course with current resources keeps the layout hidden, while any
        // later course shows it.
        if (!isFirstCourse || course == null || !ResourceFileManager.isUrlUpToDate(course.getId(),
                course.getResourcePackageUrl())) {
            downloadProgressLayout.setVisibility(View.VISIBLE);
            downloadProgressBar.setProgress(percent);
            downloadContentView.setText(getString(R.string.downloading, percent));
        }
    }

    private void initTitle() { // 设置自己的标题
        // The base title bar is hidden because this layout has its own title view.
        getTitleView().setVisibility(View.GONE);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.action_list_title, dayIndex + 1));
    }

    private void loadActions() {
        // Without a training day the page closes at once, before any loading or the SHOW_ACTION
        // report.
        if (trainingDay == null) {
            finish();
            return;
        }

        // A non-null new hash means a newer course version is known, so the cache is skipped and
        // the network is used.
        if (course.getNewHashString() == null) {
            // Load actions from cache
            ActionViewModel vm = ViewModelProviders.of(this).get(ActionViewModel.class);
            // The cache key is parentId/courseId.
            vm.loadActions(course.getParentId() + "/" + course.getId());
            vm.getActions().observe(this, new Observer<List<Action>>() {
                @Override
                public void onChanged(List<Action> data) {
                    ActionListActivity.this.actions = data;
                    // An empty cached list counts as no cache and falls back to the network.
                    if (data.size() > 0) {
                        LogUtils2.log("load-data", "使用缓存");
                        hideLoading();
                        loadFromCache();
                        adapter.setItems(actions);
                    } else {
                        LogUtils2.log("load-data", "刷新数据");
                        loadFromNetwork();
                    }
                }
            });
        } else {
            LogUtils2.log("load-data", "刷新数据");
            loadFromNetwork();
        }

        // 统计数据
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SHOW_ACTION).send();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_bottom:
                onStartTrainingClick();
                break;
            case R.id.tv_refresh:
                // Retry from the network error view: the spinner is shown again and the error view
                // hidden before refetching.
                showLoading();
                loadFromNetwork();
                break;
        }
    }

    @Override
    public void onDismissed() {
        // Runs when the pay guide closes: training goes on only for the first course or once the
        // user has paid. An unpaid later course stops here.
        if (isFirstCourse || GooglePayManager.getInstance().isPaid()) {
            startTrainingFlow();
        }
    }

    // 检查支付导航的打开条件: 已经支付时不展示, 第一个课程只在支付导航开关打开时展示
    private void onStartTrainingClick() {
        // For example, an unpaid user on a later course always sees the dialog, while an unpaid
        // first course sees it only when the pay-guide switch is on.
        if (!GooglePayManager.getInstance().isPaid()
                && (!isFirstCourse || AdControl.getInstance().isPayGuideOn())) {
            BottomUpPayGuideDialog.show(getActivity().getSupportFragmentManager(), this);
        } else {
            startTrainingFlow();
        }
    }

    // 记录加入my workout的时间, 然后检查资源并开始训练
    protected void startTrainingFlow() {
        // A time of zero or less means the camp was never added, so the add event is posted only
        // the first time on this camp object.
        if (trainingCamp.getAddToMyWorkoutTime() <= 0) {
            markAddedToWorkout();
        }
        checkResourceAndStart();
    }

    // 点击start training的时候, 把当前训练营记录到my workout的列表中
    private void markAddedToWorkout() {
        this.trainingCamp.setAddToMyWorkoutTime(System.currentTimeMillis());
        EventBus.getDefault().post(new AddToMyWorkoutEvent());
    }

    private void checkResourceAndStart() {
        // 获取下载链接和大小
        String dlTrainingUrl = isFirstCourse ? trainingCamp.getResourcePackageUrl() : resourceUrl;
        int dlTrainingSize = isFirstCourse ? trainingCamp.getResourcePackageSize() : resourceSize;

        // First course: every action video must already exist. Later course: any version of the
        // camp resources must exist. If neither holds, the full camp package is downloaded.
        if ((isFirstCourse && isAllActionsResourceReady())
                || (!isFirstCourse && trainingCamp.isAnyVersionResourceExist())) {
            // Trace: a first course with all videos present and an up-to-date course URL finishes
            // with a result, and so does any course whose camp resources are ready. Otherwise the
            // selected URL is downloaded.
            if ((isFirstCourse && ResourceFileManager.isUrlUpToDate(course.getId(),
                    course.getResourcePackageUrl())) || trainingCamp.isResourceReady()) {
                // 资源文件完备, 直接开始训练
                onDownloadCancelled();
            } else {
                downloadWithNetworkCheck(dlTrainingUrl, dlTrainingSize);
            }
        } else {
            downloadWithNetworkCheck(trainingCamp.getResourcePackageUrl(), trainingCamp.getResourcePackageSize());
        }
    }

    // 检查课程中每个动作的视频是否都已存在
    private boolean isAllActionsResourceReady() {
        // A null action list counts as ready, and an empty list passes the loop, so it does too.
        final List<Action> actionList = course.getActionList();
        if (actionList == null) {
            return true;
        }
        for (Action action : actionList) {
            String resPath = ResourceFileManager.getVideoPath(action.getId());
            // An empty video path means that action's video is missing.
            if (TextUtils.isEmpty(resPath)) {
                return false;
            }
        }
        return true;
    }

    private void showLoading() {
        loadingView.startRotation();
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.stopRotation();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // Posts BackToPageEvent(2) on every close except the one with a training result;
        // BaseActivity.finish then runs.
        if (shouldPostBackEvent) {
            // 统计数据: back_to_page
            EventBus.getDefault().post(new BackToPageEvent(2));
        }
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDownloadBegin(SimpleItemRecord event) {
        LogUtils2.log("onFileDownloadBegin");
        // Events for other URLs are ignored; a match tells listeners which course is downloading
        // and starts the bar at 0%.
        if (event.getTitle().equals(trainingCamp.getResourcePackageUrl())) {
            //通知有在下载的课程
            EventBus.getDefault().post(new CountHolder(coursePosition));
            updateDownloadProgress(event.getLevel(), event.getScore(), 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDownloadComplete(NamedItemRecord event) {
        LogUtils2.log("onFileDownloadComplete");
        // On completion the camp is flagged, the button restored and the progress hidden. The page
        // then finishes without setting a result, so the back event is still posted.
        if (event.getTitle().equals(trainingCamp.getResourcePackageUrl())) {
            updateCampFlag();

            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setText(R.string.start_training);
            downloadProgressLayout.setVisibility(View.GONE);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDownloadProgress(ExtraItemRecord event) {
        LogUtils2.log("onFileDownloadProgress");
        if (event.getTitle().equals(trainingCamp.getResourcePackageUrl())) {
            // Float division, so 512 of 2048 gives 25. The total (level) reads 1 when unset, so it
            // is never 0.
            int percent = (int) (event.getScore() * 100f / event.getLevel());
            updateDownloadProgress(
                    event.getLevel(),
                    event.getScore(),
                    percent);
        }
    }

    /**
     * Posts the camp with hidden set to false.
     */
    private void updateCampFlag() {
        CampFlagHolder holder = new CampFlagHolder();
        holder.setCamp(trainingCamp);
        holder.setHidden(false);
        EventBus.getDefault().post(holder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDownloadError(DetailItemRecord event) {
        downloadProgressLayout.setVisibility(View.GONE);
        bottomButton.setText(R.string.start_training);
    }
}
