/*
 * Runs a three-page wizard (goal, activity level, muscle parts) inside a pager, collecting the
 * choices in the shared programData. The next button only acts when canProceed accepts the current
 * page's choice. It then reports an analytics event for that page, saves programData to
 * preferences, and either advances or, on the last page, opens TrainingProgramResultActivity with
 * the same entry and camp. The page-change listener is the one place that updates currentPage, the
 * back arrow, next-button visibility and the indicator dots. The back button and the hardware back
 * key step back one page before leaving. refreshPage and autoClickNext are public hooks that
 * re-check or trigger the next step from outside this class.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.uimodel.TrainingProgramData;
import com.calnozo.fit.fragment.ActiveLevelFragment;
import com.calnozo.fit.fragment.GoalFragment;
import com.calnozo.fit.fragment.MusclePartFragment;
import com.calnozo.fit.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The int arrays hold string resource ids; partOptionNames is indexed by a 1-based muscle-part
 * number minus one.
 */
public class TrainingProgramActivity extends BaseActivity {

    //按照 TrainingProgramData 中序号读取
    private static final int[] partOptionNames = {
            R.string.part_option_all,
            R.string.part_option_glutes,
            R.string.part_option_abs,
            R.string.part_option_arms,
            R.string.part_option_legs,
            R.string.part_option_back,
    };

    private static final int[] scheduleOptionNames = {
            R.string.schedule_option_1_week,
            R.string.schedule_option_2_week,
            R.string.schedule_option_3_week,
            R.string.schedule_option_4_week,
    };

    /**
     * Packs entry and the camp under the same keys that readIntent reads. Any exception from
     * building or starting the intent is swallowed, so the caller never learns whether the screen
     * opened.
     */
    public static void start(Context context, int entry, TrainingCamp currentPlan) {
        try {
            Intent starter = new Intent(context, TrainingProgramActivity.class);
            starter.putExtra("key_entry", entry);
            starter.putExtra("current_training_plan", currentPlan);
            context.startActivity(starter);
        } catch (Exception e) {
            //supress
        }
    }
    /**
     * Passed through unchanged to the result screen when the plan is created.
     */
    private int entry;
    /**
     * Holds the current selections; canProceed checks it and saveData persists it.
     */
    public TrainingProgramData programData;
    private Button nextButton;
    private ImageView backImage;
    private CustomViewPager viewPager;
    private List<Fragment> fragments;

    private LinearLayout indicatorContainer;

    /**
     * Starts at -1 so that the first updateIndicator(0) is not skipped as "unchanged".
     */
    private int indicatorPosition = -1;
    /**
     * Mirrors the pager's selected page and is changed only in onPageSelected; canProceed, the
     * tracking switches and back handling all branch on it.
     */
    private int currentPage = 0;
    private boolean showGuide = true;

    private long startTime = 0;
    private TrainingCamp camp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // programData must exist before initViews, because the click listeners and canProceed read
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_program);
        programData = new TrainingProgramData();
        readIntent();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the muscle-part page only when the activity resumes while that page is showing,
        // for example on returning from the result screen.
        if (currentPage == 2) {
            StatisticsReporter
                    .getInstance()
                    .newBuilder(StatisticOperateCode.CLICK_TRAINING_MUSCLE)
                    .send();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 1 when the extra is missing; camp stays null if no plan was passed.
            entry = intent.getIntExtra("key_entry", 1);
            camp = intent.getParcelableExtra("current_training_plan");
        }
    }

    private void initViews() {
        getTitleView().setVisibility(View.GONE);
        backImage = (ImageView) findViewById(R.id.training_program_back);
        backImage.setVisibility(View.INVISIBLE);

        // On a later page this steps back one page, and onPageSelected then records the go-back
        // event. On the first page it records the event directly and closes.
        findViewById(R.id.training_back_btn).setOnClickListener(v -> {
            if (currentPage > 0) {
                viewPager.setCurrentItem(currentPage - 1);
            } else {
                trackGobackClick();
                finish();
            }
        });
        nextButton = (Button) findViewById(R.id.trining_paogram_next);
        nextButton.setOnClickListener(v -> {
            // The button keeps receiving clicks even when it is drawn as disabled, so this check
            // is the real gate.
            if (canProceed()) {
                switch (currentPage) {
                    case 0:
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_TRAINING_GOAL).setParam2(programData.getGoalName(TrainingProgramActivity.this)).send();
                        break;
                    case 1:
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_TRAINING_LEVEL).setParam2(programData.getLevelName(TrainingProgramActivity.this)).send();
                        break;
                    case 2:
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_CREATE_PLAN).send();
                        break;
                }
                // Saving happens before navigation, because the result screen rebuilds its data
                // from preferences with initDataFromSP.
                saveData();

                // Page 2 is the last of the three fragments, so "next" there creates the plan
                // instead of paging.
                if (currentPage == 2) {
                    TrainingProgramResultActivity.start(TrainingProgramActivity.this, entry, camp);
                } else {
                    viewPager.setCurrentItem(currentPage + 1);
                }
            }

        });
        fragments = new ArrayList<>();

        fragments.add(new GoalFragment());
        fragments.add(new ActiveLevelFragment());
        fragments.add(new MusclePartFragment());

        // The dots must exist before updateIndicator runs, or it has nothing to select.
        createIndicators(fragments.size());
        viewPager = (CustomViewPager) findViewById(R.id.training_program_viewpager);
        // Returns the same fragment instances held in the list, so each page keeps its own object.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A lower position means the user moved back. trackGobackClick reads currentPage,
                // so it must run before currentPage is overwritten; this way the page being left
                // is reported.
                if (position < currentPage) {
                    trackGobackClick();
                }
                currentPage = position;
                backImage.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                // The next button is shown only on the last page; pages 0 and 1 hide it.
                if (position == 2) {
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.GONE);
                }
                // Recomputes the label and background for the newly selected page.
                initNextButton();

                updateIndicator(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager already sits on item 0, so selecting it does not fire onPageSelected; the
        // indicator is therefore set explicitly on the next line.
        viewPager.setCurrentItem(0);
        updateIndicator(0);
        viewPager.setScrollable(false);
        // Stays true until the result screen's start button stores show_training_program as true.
        showGuide = !PrefsHelper.get("training_program_data").getBoolean("show_training_program");
    }

    /**
     * Posts a click 200 ms later, so it runs the same validation, tracking, save and paging path
     * as a tap.
     */
    public void autoClickNext() {
        if (nextButton != null) {
            nextButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextButton.performClick();
                }
            }, 200);
        }
    }

    /**
     * Inflates one indicator view per page and attaches each one to the container, appending them
     * in page order.
     */
    private void createIndicators(int size) {
        if (size > 0) {
            indicatorContainer = (LinearLayout) findViewById(R.id.ll_indicator_container);
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < size; i++) {
                inflater.inflate(R.layout.layout_training_program_page_indicator, indicatorContainer, true);
            }
        }
    }

    /**
     * Ignores repeated calls for the same position. Every dot up to and including the position is
     * marked selected; for example, position 1 of 3 selects dots 0 and 1 and leaves dot 2
     * unselected. Out-of-range positions are stored but change nothing.
     */
    private void updateIndicator(int position) {
        if (indicatorContainer != null && indicatorPosition != position) {
            indicatorPosition = position;
            if (indicatorPosition >= 0 && indicatorPosition < indicatorContainer.getChildCount()) {
                int count = indicatorContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = indicatorContainer.getChildAt(i);
                    if (child != null) {
                        child.setSelected(i <= indicatorPosition);
                    }
                }
            }
        }
    }

    private void saveData() {
        programData.saveDataToSP();
    }

    /**
     * Page 0 needs a goal above 0, page 1 an activity level above 0, and page 2 at least one
     * muscle part. Any other page is refused.
     */
    private boolean canProceed() {
        switch (currentPage) {
            case 0:
                return programData.getGoal() > 0;
            case 1:
                return programData.getActive() > 0;
            case 2:
                return programData.getMuscleParts().size() > 0;
        }
        return false;
    }

    /**
     * The selection from canProceed picks either the drawable background or the flat colour used
     * for the disabled look.
     */
    private void initNextButton() {
        nextButton.setText(R.string.create_program);
        if (canProceed()) {
            nextButton.setBackgroundResource(R.drawable.training_program_bottom_btn_bg_shape);
        } else {
            nextButton.setBackgroundColor(Color.parseColor("#d7d7d7"));
        }
    }

    /**
     * Lets a page re-evaluate the button after its choice changes. The indicator call is a no-op
     * unless the page differs from the last one drawn.
     */
    public void refreshPage() {
        updateIndicator(currentPage);
        //initiate button again
        if (canProceed()) {
            nextButton.setBackgroundResource(R.drawable.training_program_bottom_btn_bg_shape);
        } else {
            nextButton.setBackgroundColor(Color.parseColor("#d7d7d7"));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On a later page, back steps one page and consumes the key. On the first page it records
        // the go-back and lets the default handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (currentPage > 0) {
                viewPager.setCurrentItem(currentPage - 1);
                return true;
            } else {
                trackGobackClick();
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onHomePressed() {
        super.onHomePressed();
        trackHomeClick();
    }

    /**
     * Reports the page currently shown, so callers must invoke it before currentPage changes.
     */
    private void trackGobackClick() {
        switch (currentPage) {
            case 0://GoalFragment
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.TRAINING_GOAL_GOBACK_CLICK)
                        .send();
                break;

            case 1://ActiveLevelFragment
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.TRAINING_LEVEL_GOBACK_CLICK)
                        .send();
                break;

            case 2://MusclePartFragment
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.TRAINING_MUSCLE_GOBACK_CLICK)
                        .send();
                break;
        }
    }

    /**
     * Same per-page mapping as trackGobackClick, but reports the home events.
     */
    private void trackHomeClick() {
        switch (currentPage) {
            case 0://GoalFragment
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.TRAINING_GOAL_HOME_CLICK)
                        .send();
                break;

            case 1://ActiveLevelFragment
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.TRAINING_LEVEL_HOME_CLICK)
                        .send();
                break;

            case 2://MusclePartFragment
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.TRAINING_MUSCLE_HOME_CLICK)
                        .send();
                break;
        }
    }

    /**
     * Requires at least one selected muscle part. Only the first one is named, mapped 1-based into
     * partOptionNames; for example, a part value of 3 reads index 2, part_option_abs.
     */
    public String getMuscleName() {
        List<Integer> muscleParts = programData.getMuscleParts();
        return getString(partOptionNames[muscleParts.get(0) - 1]);
    }
}
