/*
 * Walks the user through a series of meal plan pages, one MealPlanFragment per step, in a
 * ViewPager that does not swipe. initPages must run before initViews, because the indicator count,
 * the adapter and the next button all read the page list it builds. Each page change updates
 * currentPage, which drives the indicator row and whether the next button is enabled. Fragments
 * call onPageChanged when the user edits a page. On the last page the next button saves the shared
 * MealPlanUserData locally, uploads it, reports statistics and closes the screen.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;
import com.calnozo.fit.fragment.MealPlanFragment;
import com.calnozo.fit.utils.UnitConverter;
import com.calnozo.fit.widget.CanNotSlidingViewpager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomRecipeActivity extends BaseActivity implements MealPlanFragment.PageChangeListener {
    private CanNotSlidingViewpager viewPager;
    List<MealPlanFragment> pages;
    private LinearLayout tabLayout;
    /**
     * When there are more than this many pages, the indicators are narrowed to 30dp and the goal
     * and exercise statistics are also reported.
     */
    private final int compactTabThreshold = 3;
    private int selectedIndicator = -1;
    private Button nextButton;
    private MealPlanUserData userData;
    /**
     * Position of the page shown now, kept current by onPageSelected; the back, next and
     * canProceed logic all read it.
     */
    private int currentPage = 0;
    private int previousPage = 0;

    /**
     * Any exception from starting the activity is swallowed, so a failed start leaves the caller
     * where it was.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, CustomRecipeActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MealPlanFragment keeps its page, data and listener in fields, so the saved pages are not
        // restored: initPages builds them again.
        super.onCreate(null);
        setContentView(R.layout.activity_custom_recipe);
        initPages();
        initViews();
    }

    private void initViews() {
        getTitleView().setVisibility(View.GONE);
        findViewById(R.id.recipe_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back moves one page left, and it leaves the screen only from the first page.
                if (currentPage > 0) {
                    viewPager.setCurrentItem(currentPage - 1);
                } else {
                    finish();
                }
            }
        });
        nextButton = findViewById(R.id.recipe_paogram_next);
        nextButton.setOnClickListener(view -> {
            // On the last page the change time and update flag are set before saving, so both the
            // stored and the uploaded data carry them.
            if (currentPage == pages.size() - 1) {
                userData.setChangeSettingTime(new Date().getTime());
                userData.setUpdate(true);
                userData.saveDataToSP();
                JsonObject dataJson = userData.toJsonOj();
                WorkoutRepository.getInstance().uploadRecipeUserData(dataJson);
                reportStatistics();
                finish();
            } else {
                viewPager.setCurrentItem(currentPage + 1);
            }
        });
        // Reads pages, so initPages must already have run.
        addIndicators(pages.size());

        viewPager = findViewById(R.id.custom_recipe_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                previousPage = currentPage;
                currentPage = position;
                refreshNextButton();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // refreshNextButton is called directly below, so the indicator and button match page 0
        // without depending on a selection event.
        viewPager.setCurrentItem(0);
        // With scrolling off, the shown code changes pages only through the back and next buttons.
        viewPager.setScrollable(false);
        // canProceed is handed to the pager as its check for whether the current page may be left.
        viewPager.setCanSlidingListener(() -> canProceed());
        refreshNextButton();
    }

    private void reportStatistics() {
        StatisticsReporter reporter = StatisticsReporter.getInstance();
        reporter.newBuilder(StatisticOperateCode.FOOD_OLD)
                .setParam1(String.valueOf(userData.getAge()))
                .send();
        reporter.newBuilder(StatisticOperateCode.FOOD_HEIGHT)
                .setParam2(String.valueOf(userData.getUnit().getValue()))
                .setParam1(String.valueOf(UnitConverter.roundToInt(userData.getHeight())))
                .send();
        reporter.newBuilder(StatisticOperateCode.FOOD_WEIGHT)
                .setParam2(String.valueOf(userData.getUnit().getValue()))
                .setParam1(String.valueOf(UnitConverter.roundToInt(userData.getWeight())))
                .send();
        // More than three pages means initPages added the goal page, the activity page or both.
        // For example, a saved goal with activity 0 gives four pages, so both the goal name and
        // the exercise name are sent.
        if (pages.size() > compactTabThreshold) {
            reporter.newBuilder(StatisticOperateCode.FOOD_GOAL)
                    .setParam1(String.valueOf(userData.getGoalName(this)))
                    .send();
            reporter.newBuilder(StatisticOperateCode.FOOD_EXERCISE)
                    .setParam1(String.valueOf(userData.getLevelName(this)))
                    .send();
        }
    }

    /**
     * An age of 0 is treated as no saved data and replaced with defaults. Page types 0, 1 and 2
     * are always added. Type 4 is added only when no goal is saved and type 5 only when no
     * activity level is saved, so the list holds three to five pages.
     */
    private void initPages() {
        userData = new MealPlanUserData();
        userData.initDataFromSP();
        if (userData.getAge() == 0) {
            userData.setDefault();
        }
        pages = new ArrayList<>();
        pages.add(MealPlanFragment.newInstance(0, this, userData));
        pages.add(MealPlanFragment.newInstance(1, this, userData));
        pages.add(MealPlanFragment.newInstance(2, this, userData));
        if (userData.getGoal() == 0) {
            pages.add(MealPlanFragment.newInstance(4, this, userData));
        }
        if (userData.getActive() == 0) {
            pages.add(MealPlanFragment.newInstance(5, this, userData));
        }
    }

    private void addIndicators(int count) {
        if (count > 0) {
            tabLayout = findViewById(R.id.recipe_tab);
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < count; i++) {
                // attachToRoot adds each indicator to tabLayout, so child i is the one just
                // inflated as long as tabLayout started empty.
                inflater.inflate(R.layout.layout_training_program_page_indicator, tabLayout, true);
                if (count > compactTabThreshold) {
                    View lastChild = tabLayout.getChildAt(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lastChild.getLayoutParams();
                    params.width = UnitConverter.dpToPx(this, 30);
                    lastChild.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Selects every indicator up to and including selectIndex, which draws a progress bar. For
     * selectIndex 2 the first three are lit and the rest are cleared. An index out of range
     * changes nothing.
     */
    private void updateIndicators(int selectIndex) {
        if (tabLayout != null) {
            selectedIndicator = selectIndex;
            if (selectedIndicator < 0 || selectedIndicator >= tabLayout.getChildCount()) {
                return;
            }
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                View child = tabLayout.getChildAt(i);
                if (child != null) {
                    if (i <= selectedIndicator) {
                        child.setSelected(true);
                    } else {
                        child.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Only the goal page (type 4) and the activity page (type 5) can block. Each needs a value
     * above 0 in userData before the user may move on, and every other page may be left at once.
     */
    private boolean canProceed() {
        MealPlanFragment currentFrag = pages.get(currentPage);
        switch (currentFrag.getPageType()) {
            case 4:
                if (userData.getGoal() <= 0) {
                    return false;
                }
                break;
            case 5:
                if (userData.getActive() <= 0) {
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * When canProceed fails, the button turns grey and stops taking clicks. Otherwise its normal
     * background comes back.
     */
    private void refreshNextButton() {
        updateIndicators(currentPage);
        if (canProceed()) {
            nextButton.setBackgroundResource(R.drawable.training_program_bottom_btn_bg_shape);
            nextButton.setClickable(true);
        } else {
            nextButton.setBackgroundColor(Color.parseColor("#d7d7d7"));
            nextButton.setClickable(false);
        }
    }

    @Override
    public void onPageChanged(int oldPageType, int newPageType) {
        refreshNextButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from every page, so the fragments no longer call back into it
        // after destruction.
        for (MealPlanFragment page : pages) {
            page.clearChangeListener();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes system back through the on-screen back button, so both step back a page the same
        // way.
        findViewById(R.id.recipe_back_btn).callOnClick();
    }
}
