/*
 * Shows the training plan that WorkoutRepository.fetchCampFromQuestionnaire returns and lets the
 * user save it and move on. loadTrainingPlan shows a loading animation and subscribes. On success,
 * showPlan stores the camp, plays a completion animation once, and after 1500 ms fills a
 * horizontal list of week tabs and a ViewPager with one DayListFragment per week. On error, a
 * retry view calls loadTrainingPlan again. The tabs and the pager keep each other in step through
 * click and page-select callbacks. The save button stores the camp and opens MainActivity or
 * PayGuideActivity, depending on paid state, a first-time preference and an AdControl switch, with
 * statistics sent along the way.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.fragment.DayListFragment;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.RxTransformers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class PlanReadyActivity extends BaseActivity {
    private RecyclerView weeksList;
    private ViewPager daysPager;
    private Button saveButton;
    private ImageView backButton;
    private ImageView loadingView;
    private List<String> weekTitles;
    private List<Fragment> fragments;
    /**
     * Shared with the week adapter as its item count; it stays zero, and the list stays empty,
     * until fillWeekList runs.
     */
    private int weekCount = 0;
    private View networkErrorView;
    private TextView refreshText;
    /**
     * Null until showPlan runs, which is why the save handler checks it before using it.
     */
    TrainingCamp trainingCamp;
    /**
     * Set in every onStart, so each start/stop cycle reports its own stay time.
     */
    private long startTime;
    /**
     * Taken from the intent with default 1 and passed on to MainActivity and PayGuideActivity.
     */
    private int entry;
    /**
     * Read once when the activity is created. Reports send "1" when it is true, else "2". The save
     * click writes false to preferences but leaves this field as it was for the rest of the visit.
     */
    private boolean isFirstTimeShowPlanGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_ready);
        readIntentExtras();
        bindViews();
        loadTrainingPlan();
        // The screen-shown event is sent once per creation, after the plan request has started.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SHOW_PLAN_RESULT).send();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Integer division reports whole seconds, for example 4999 ms becomes "4".
        long stayMillis = SystemClock.elapsedRealtime() - startTime;
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.STAY_PLAN_RESULT).setParam1(String.valueOf(stayMillis / 1000)).send();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            entry = getIntent().getIntExtra("key_entry", 1);
            // Defaults to true, so a user with no stored value counts as a first-time viewer.
            isFirstTimeShowPlanGuide = PrefsHelper.get("training_program_data").getBoolean("is_first_time_show_plan_guide", true);
        }
    }

    private void bindViews() {
        getTitleView().setVisibility(View.GONE);
        backButton = findViewById(R.id.training_program_back);
        loadingView = findViewById(R.id.training_program_loading);
        networkErrorView = findViewById(R.id.view_network_error);
        refreshText = findViewById(R.id.tv_refresh);
        weeksList = findViewById(R.id.detail_weeks_list);
        daysPager = findViewById(R.id.detail_days_vp);
        saveButton = findViewById(R.id.trining_save_program);
        saveButton.setClickable(false);
        // A tap before the plan has loaded finds trainingCamp null and only sends the failure and
        // click events.
        saveButton.setOnClickListener(v -> {
            if (trainingCamp != null) {
                // The camp id is uploaded first, then the camp is saved locally with camp type 1,
                // and show_training_program is set to true before any screen opens.
                WorkoutRepository.getInstance().uploadTrainingProgramData(trainingCamp.getId());
                trainingCamp.setCampType(1);
                WorkoutRepository.getInstance().saveTrainingCamp(trainingCamp);
                PrefsHelper.get("training_program_data").putBooleanSync("show_training_program", true);
                //付费状态判断
                if (GooglePayManager.getInstance().isPaid()) {
                    //付费用户：直接跳转付费首页
                    LogUtils2.log("PlanGuide", "付费用户直接跳转主页面");
                    MainActivity.startClearTop(PlanReadyActivity.this, entry);
                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PLAN_PAY_SUCCESS_TO_MAIN).setParam1(isFirstTimeShowPlanGuide ? "1" : "2").send();
                } else {
                    LogUtils2.log("PlanGuide", "用户没有付费");
                    LogUtils2.log("PlanGuide", "B类型用户");
                    // The branches are: paid users go to MainActivity; unpaid users on their first
                    // time go to PayGuideActivity; later visits go to PayGuideActivity only while
                    // the AdControl switch is on, else to MainActivity.
                    if (isFirstTimePayGuide()) {
                        LogUtils2.log("PlanGuide", "首次进入付费引导");
                        // The flag is cleared before the screen opens, so a second tap falls
                        // through to the switch branch.
                        markPayGuideShown();
                        PayGuideActivity.startNewTask(PlanReadyActivity.this, entry, 1);//首次进入付费引导
                    } else {
                        if (AdControl.getInstance().isSubscribeGuideTurnOn()) {
                            LogUtils2.log("PlanGuide", "控制开关为开，非首次进入付费引导");
                            PayGuideActivity.startNewTask(PlanReadyActivity.this, entry, 1);
                        } else {
                            LogUtils2.log("PlanGuide", "控制开关为关，非首次进入主页面");
                            MainActivity.startClearTop(PlanReadyActivity.this, entry);
                            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PLAN_CONTROL_TURN_OF_TO_MAIN).setParam1(isFirstTimeShowPlanGuide ? "1" : "2").send();
                        }
                    }
                }
            } else {
                LogUtils2.log("PlanGuide", "数据为空，点击失败");
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PLAN_RESULT_START_FAIL).setParam1(isFirstTimeShowPlanGuide ? "1" : "2").send();
            }
            // Runs on every tap, including the null-camp case, so later creations of this screen
            // report "2".
            PrefsHelper.get("training_program_data").putBooleanSync("is_first_time_show_plan_guide", false);
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PLAN_RESULT_START_CLICK).setParam1(isFirstTimeShowPlanGuide ? "1" : "2").send();
        });
        backButton.setOnClickListener(v -> onBackPressed());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        weeksList.setLayoutManager(layoutManager);
        weekTitles = new ArrayList<>();
        weeksList.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_training_program_detail_weeks_item, viewGroup, false);
                return new WeekViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                WeekViewHolder holder = (WeekViewHolder) viewHolder;
                holder.weekText.setText(weekTitles.get(i));
                // Position 0 is given the selected look on bind to match the pager's first page.
                if (i == 0) {
                    holder.selectedTriangle.setVisibility(View.VISIBLE);
                    holder.weekText.setTextColor(Color.parseColor("#2a2a31"));
                }
                // The lambda keeps the position i from bind time, and that is the page it selects.
                holder.weekText.setOnClickListener(v -> {
                    // Each attached week child is first reset to the dimmed colour with its
                    // triangle hidden, then this tab is highlighted.
                    for (int j = 0; j < getItemCount(); j++) {
                        View curView = weeksList.getChildAt(j);
                        if (weeksList.getChildViewHolder(curView) != null) {
                            WeekViewHolder curViewHolder = (WeekViewHolder) (weeksList.getChildViewHolder(curView));
                            curViewHolder.selectedTriangle.setVisibility(View.INVISIBLE);
                            curViewHolder.weekText.setTextColor(Color.parseColor("#732a2a31"));
                        }
                    }
                    // If the page changes, onPageSelected clicks this same tab again. That second
                    // pass calls setCurrentItem on the page that is already current, which fires
                    // no new selection, so the loop stops.
                    daysPager.setCurrentItem(i);
                    holder.selectedTriangle.setVisibility(View.VISIBLE);
                    holder.weekText.setTextColor(Color.parseColor("#2a2a31"));
                });
            }

            @Override
            public int getItemCount() {
                return weekCount;
            }
        });
        fragments = new ArrayList<>();

        daysPager.setAdapter(new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        daysPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            //True if the user is currently dragging the ViewPager
            private boolean isDragging = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page index is used as a child index of weeksList, and the tab's click
                // handler is reused for the highlighting.
                View curView = weeksList.getChildAt(i);
                if (weeksList.getChildViewHolder(curView) != null) {
                    WeekViewHolder curViewHolder = (WeekViewHolder) (weeksList.getChildViewHolder(curView));
                    curViewHolder.weekText.callOnClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                switch (i) {

                    case ViewPager.SCROLL_STATE_IDLE:
                        //The pager is at rest.
                        if (isDragging) {
                            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SLIDE_PLAN_RESULT).send();
                        } else {
                            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_PLAN_WEEK).send();
                        }
                        // Cleared at rest so the next idle is judged only on its own scroll.
                        isDragging = false;
                        break;

                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isDragging = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:

                        // Do nothing
                        break;
                }
            }
        });

    }

    private boolean isFirstTimePayGuide() {
        // Defaults to true until markPayGuideShown writes false.
        return PrefsHelper.get("training_program_data").getBoolean("is_first_time_show_pay_guide", true);
    }

    private void markPayGuideShown() {
        PrefsHelper.get("training_program_data").putBooleanSync("is_first_time_show_pay_guide", false);
    }

    void loadTrainingPlan() {
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.TRAINING_PLAN_REQUEST).setParam1(isFirstTimeShowPlanGuide ? "1" : "2").send();
        showLoading();
        // Each call subscribes again, so a retry from the error view sends a new request event and
        // a new request.
        WorkoutRepository.getInstance().fetchCampFromQuestionnaire()
                .subscribe(new rx.Subscriber<TrainingCamp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoadError();
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.TRAINING_PLAN_REQUEST_FAIL).setParam1(isFirstTimeShowPlanGuide ? "1" : "2").send();
                    }

                    @Override
                    public void onNext(TrainingCamp trainingCamp) {
                        showPlan(trainingCamp);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The go-back event is sent after super.onBackPressed has begun finishing the activity.
        super.onBackPressed();
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PLAN_RESULT_GOBACK_CLICK).send();
    }

    @Override
    protected void onHomePressed() {
        super.onHomePressed();
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PLAN_RESULT_HOME_CLICK).send();
    }

    private void showLoadError() {
        loadingView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        // Retry hides the error view and the back button, and loadTrainingPlan shows the loading
        // animation again.
        refreshText.setOnClickListener(v -> {
            backButton.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
            loadTrainingPlan();
        });
    }

    private void showPlan(TrainingCamp trainingCamp) {
        showCompletedAnimation();
        // The emitted object wraps the camp to keep: its inner camp is taken and given the outer
        // object's day list and hash string.
        this.trainingCamp = trainingCamp.getTrainingCamp();
        this.trainingCamp.setTrainingDayList(trainingCamp.getTrainingDayList());
        this.trainingCamp.setHashString(trainingCamp.getHashString());
        // The 1500 ms delay matches the postDelayed in showCompletedAnimation, so the loading view
        // hides at about the time the plan content appears.
        Observable.timer(1500, TimeUnit.MILLISECONDS).compose(RxTransformers.getTransformer()).subscribe(new RxTransformers.SimpleSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                refreshPlanViews();
                backButton.setVisibility(View.VISIBLE);
                findViewById(R.id.training_program_plan_content).setVisibility(View.VISIBLE);
                saveButton.setBackgroundResource(R.drawable.training_program_bottom_btn_bg_shape);
                // Until this point, a tap on the button only reaches the null-camp branch of its
                // handler.
                saveButton.setClickable(true);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.TRAINING_PLAN_REQUEST_SUCCEED).setParam1(isFirstTimeShowPlanGuide ? "1" : "2").send();
            }
        });
    }

    private void showCompletedAnimation() {
        Glide.with(this)
                .asGif()
                .load(R.drawable.load_completed)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A loop count of 1 plays the completion GIF once. Returning false lets
                        // Glide still place the drawable into loadingView.
                        resource.setLoopCount(1);
                        resource.start();
                        return false;
                    }
                })
                .into(loadingView);
        // backButton only supplies a handler for the delayed hide; any attached view would do.
        backButton.postDelayed(() -> loadingView.setVisibility(View.GONE),
                1500);
    }

    private void showLoading() {
        // Skipped while the activity is finishing, so no loading animation starts on a screen that
        // is closing.
        if (!isFinishing()) {
            loadingView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the content's layout space while loading.
            findViewById(R.id.training_program_plan_content).setVisibility(View.INVISIBLE);
            Glide.with(this)
                    .asGif()
                    .load(R.drawable.loading)
                    .into(loadingView);
        }
    }

    private void refreshPlanViews() {
        fillWeekList();
        fillDayPages();
    }

    private void fillWeekList() {
        // Example: a camp with 3 weeks gives the titles "WEEK 1", "WEEK 2" and "WEEK 3" and an
        // item count of 3.
        weekCount = trainingCamp.getWeekCount();
        weekTitles.clear();
        for (int i = 1; i <= weekCount; i++) {
            weekTitles.add("WEEK " + i);
        }
        weeksList.getAdapter().notifyDataSetChanged();
    }

    private void fillDayPages() {
        fragments.clear();
        // Depends on weekCount, which fillWeekList must set first; fragment i shows week index i,
        // from 0 to weekCount-1.
        for (int i = 0; i < weekCount; ++i) {
            fragments.add(new DayListFragment().bindCamp(trainingCamp, i));
        }
        daysPager.getAdapter().notifyDataSetChanged();
        // Returns the pager to the first week to match the tab highlighted at position 0.
        daysPager.setCurrentItem(0);
    }

    /**
     * An inner class that holds the week title and the triangle marking the selected week.
     */
    class WeekViewHolder extends RecyclerView.ViewHolder {
        TextView weekText;
        ImageView selectedTriangle;

        public WeekViewHolder(View itemView) {
            super(itemView);
            weekText = itemView.findViewById(R.id.detail_weeks_tv);
            selectedTriangle = itemView.findViewById(R.id.training_program_select_triangle);
        }
    }
}
