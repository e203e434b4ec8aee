/*
 * Shows a training camp's introduction (banner, day count, calories, level and a one-item list)
 * and gives the launching activity the course position to start from. start() opens it for a
 * result. The start button either opens the pay guide for users who have not paid, or returns
 * RESULT_OK with key_course_position. A RESULT_OK coming back with request code 3 returns the same
 * position, so getCoursePosition is the single source of that value.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnozo.fit.adapter.PlainAdapter;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainingCampDescriptionActivity extends BaseActivity implements View.OnClickListener {

    private TrainingCamp trainingCamp;
    private List<TrainingCamp> campList;
    /**
     * When true, the returned course position is always 0 instead of the finished-course count.
     */
    private boolean fromCard = false;

    private ImageView bannerView;
    private TextView dayText;
    private TextView calText;
    private TextView levelText;
    private ImageView backButton;
    private ImageView topImage;
    private TextView titleText;
    private TextView startButton;
    private PlainAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_camp_description);
        init();
    }

    private void init() {
        readArguments();
        bindViews();
        setupAdapter();
        bindData();
    }

    private void readArguments() {
        if (getIntent() != null) {
            this.trainingCamp = getIntent().getParcelableExtra("key_training_camp");
            this.fromCard = getIntent().getBooleanExtra("key_is_from_card", false);
        }
    }

    private void bindViews() {
        bannerView = findViewById(R.id.iv_banner);
        dayText = findViewById(R.id.tv_day);
        calText = findViewById(R.id.tv_cal);
        levelText = findViewById(R.id.tv_level);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);

        titleText = findViewById(R.id.tv_title);
        topImage = findViewById(R.id.iv_top);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is zero or negative, so alpha goes from 0 when expanded to 1 at 300
                // px collapsed; -150 gives 0.5. From 1 upward, the black back icon and the title
                // are shown.
                float alpha = i / -300.0f;
                topImage.setAlpha(alpha);
                boolean show = alpha >= 1.0f;
                backButton.setImageResource(show ? R.drawable.ic_title_back_black : R.drawable.ic_title_back_white);
                titleText.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

        startButton = findViewById(R.id.tv_start);
        startButton.setOnClickListener(this);
    }

    private void setupAdapter() {
        // The list holds only this camp, so the adapter shows a single item, or none when the camp
        // is missing.
        campList = new ArrayList<>();
        if (trainingCamp != null) {
            campList.add(trainingCamp);
        }
        adapter = new PlainAdapter();
    }

    private void bindData() {
        // Without a camp the screen closes; the views were already bound by then.
        if (trainingCamp == null) {
            finish();
        } else {
            getTitleView().setVisibility(View.GONE);

            Glide.with(this).load(trainingCamp.getBannerUrl()).into(bannerView);
            this.dayText.setText(String.valueOf(trainingCamp.getDaysNum()));
            this.calText.setText(String.valueOf(trainingCamp.getCalorie()));
            levelText.setText(trainingCamp.getLevel());
            titleText.setText(trainingCamp.getLocalName());

            recyclerView.setAdapter(adapter);
            adapter.setItems(campList);

            if (GooglePayManager.getInstance().isPaid()) {
                // Users who have paid see the next day number, finishedDays + 1; with 2 days
                // finished the label shows day 3.
                startButton.setText(getString(R.string.train_camp_introduce_start_course, trainingCamp.getFinishedDays() + 1));
            } else {
                startButton.setText(R.string.training_camp_intro_get_full_plan);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A RESULT_OK with request code 3 returns the course position just as the start button
            // does for a user who has paid.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra("key_course_position", getCoursePosition());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_start:
                if (!GooglePayManager.getInstance().isPaid()) {
                    startPayGuide();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("key_course_position", getCoursePosition());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                // The click statistic is sent whichever branch ran.
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.TRAIN_CAMP_INTRODUCE_CARD_CLICK_START).send();
                break;
        }
    }

    private int getCoursePosition() {
        return fromCard ? 0 : countFinishedCourses();
    }

    /**
     * Builds a flat index across the camp: it adds the course counts of every finished day, then
     * the camp's finished courses in the current day. With finished days of 3 and 4 courses and
     * finishedCourses 2, it returns 9. It returns 0 when the day list is empty.
     */
    private int countFinishedCourses() {
        int result = 0;
        if (trainingCamp != null) {
            List<TrainingDay> trainingDays = trainingCamp.getTrainingDayList();
            if (!ListUtils.isEmpty(trainingDays)) {
                for (TrainingDay trainingDay : trainingDays) {
                    if (trainingDay.isFinished()) {
                        List<Course> courses = trainingDay.getCourseList();
                        if (!ListUtils.isEmpty(courses)) {
                            result += courses.size();
                        }
                    }
                }
                result += trainingCamp.getFinishedCourses();
            }
        }
        return result;
    }

    private void startPayGuide() {
        // A paid camp (campType 1) passes 6 rather than 7 as the third argument; the other values
        // are fixed.
        PayGuideActivity.startForResult(this, 1000, isPaidCamp() ? 6 : 7, 3);
    }

    private boolean isPaidCamp() {
        return trainingCamp != null && trainingCamp.getCampType() == 1;
    }

    /**
     * The caller's requestCode is the one its onActivityResult will see together with
     * key_course_position.
     */
    public static void start(Activity activity, int requestCode, TrainingCamp trainingCamp, boolean fromCard) {
        Intent intent = new Intent(activity, TrainingCampDescriptionActivity.class);
        intent.putExtra("key_training_camp", trainingCamp);
        intent.putExtra("key_is_from_card", fromCard);
        activity.startActivityForResult(intent, requestCode);
    }
}
