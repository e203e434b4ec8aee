/*
 * Shows one week of a training camp as a vertical list of days, and each day row holds its own
 * nested vertical list of courses. bindCamp fills two parallel lists. days holds the TrainingDay
 * objects, and courseItems holds name/time maps built from each day's courses. Both adapters read
 * these lists by the same indexes. The outer adapter binds one row per day and gives that row a
 * new inner adapter over its maps. Tapping a course opens CourseDetailActivity for the matching
 * Course, after the camp id has been set as that course's parent.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.activity.CourseDetailActivity;
import com.calnozo.fit.decoration.SpaceItemDecoration;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayListFragment extends BaseFragment {
    /**
     * Index i here and index i in courseItems describe the same day of the week.
     */
    List<TrainingDay> days = new ArrayList<>();
    RecyclerView daysList;
    String campId;
    private int currentWeek;
    // Map<name = Course.name,time = time>();
    List<List<Map<String,Object>>> courseItems = new ArrayList<>();

    /**
     * Clears both lists and refills them, so a repeated call replaces the week rather than adding
     * to it, and returns this for chaining. Example: weekIndex 1 takes indexes 7 to 13, but a camp
     * with 10 days yields only indexes 7, 8 and 9, which gives three rows.
     */
    public DayListFragment bindCamp(TrainingCamp camp, int weekIndex) {
        campId = camp.getId();
        List<TrainingDay> allDays = camp.getTrainingDayList();
        days.clear();
        courseItems.clear();
        for(int i = weekIndex * 7; i < weekIndex * 7 + 7 && i < allDays.size(); i++){
            days.add(allDays.get(i));
            List<Course> courses = allDays.get(i).getCourseList();
            List<Map<String,Object>> list = new ArrayList<>();
            // A null or empty course list becomes a single placeholder map named "REST DAY" with
            // an empty time. The bind code checks that name to pick the icon and checks the empty
            // time to hide the time and arrow.
            if(courses == null || courses.size() == 0){
                Map<String, Object> item = new HashMap<>();
                item.put("name","REST DAY");
                item.put("time", "");
                list.add(item);
                courseItems.add(list);
            }else{
                for(int j = 0; j < courses.size(); j++){
                    Map<String, Object> item = new HashMap<>();
                    item.put("name",courses.get(j).getLocalName());
                    // The arithmetic runs left to right before the string join: integer division
                    // by 60, then +1. For example, 150 gives 2 + 1, which is "3 min", and 59 gives
                    // "1 min".
                    item.put("time", courses.get(j).getTotalTimeInt()/60 + 1 + " min");
                    list.add(item);
                }
                courseItems.add(list);
            }
        }
        currentWeek = weekIndex;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_day_list, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        daysList = v.findViewById(R.id.detail_days_list);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(RecyclerView.VERTICAL);
        daysList.setLayoutManager(llm);
        daysList.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                // A LayoutManager can serve only one RecyclerView, so each day row's nested list
                // gets its own manager when its holder is created.
                View v = LayoutInflater.from(getContext())
                        .inflate(R.layout.view_training_program_detail_days_item, viewGroup, false);
                DayViewHolder viewHolder = new DayViewHolder(v);
                LinearLayoutManager llm = new LinearLayoutManager(getContext());
                llm.setOrientation(RecyclerView.VERTICAL);
                viewHolder.courseList.setLayoutManager(llm);
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                DayViewHolder dayViewHolder = (DayViewHolder) viewHolder;
                // The number counts from the first row of this week, so every week's rows read DAY
                // 1 onward.
                dayViewHolder.daysText.setText("DAY " + String.valueOf(i + 1));
                if(courseItems.get(i).get(0).get("name").equals("REST DAY")){
                    dayViewHolder.logoImage.setImageResource(R.drawable.rest_orange);
                }else{
                    dayViewHolder.logoImage.setImageResource(R.drawable.train_orange);
                }

                // A new inner adapter is set on every bind. Its callbacks capture i, the outer
                // position at bind time, to pick that day's maps and courses.
                dayViewHolder.courseList.setAdapter(new RecyclerView.Adapter() {
                    @NonNull
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                        View v = LayoutInflater.from(getContext())
                                .inflate(R.layout.view_training_program_detail_course_item, viewGroup, false);
                        CourseViewHolder viewHolder = new CourseViewHolder(v);
                        return viewHolder;
                    }

                    @Override
                    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i1) {
                        CourseViewHolder courseViewHolder = (CourseViewHolder) viewHolder;
                        courseViewHolder.nameText.setText(courseItems.get(i).get(i1).get("name").toString());
                        // An empty time marks the rest-day placeholder, so the duration and arrow
                        // are hidden for it.
                        if(courseItems.get(i).get(i1).get("time").equals("")){
                            courseViewHolder.timeText.setVisibility(View.GONE);
                            courseViewHolder.arrowIcon.setVisibility(View.GONE);
                        }
                        else{
                            courseViewHolder.timeText.setText(courseItems.get(i).get(i1).get("time").toString());
                            courseViewHolder.arrowIcon.setVisibility(View.VISIBLE);
                        }

                        // The guard makes a tap on the rest-day placeholder do nothing. For real
                        // days, i1 indexes the course list directly, because the maps were built
                        // in the same order.
                        courseViewHolder.itemView.setOnClickListener((v)->{
                            if(days.get(i).getCourseList() != null && days.get(i).getCourseList().size() > 0) {
                                ((Course) days.get(i).getCourseList().get(i1)).setParentId(campId);
                                CourseDetailActivity.startWithOptions(getContext(), (Course) days.get(i).getCourseList().get(i1), false,true, 3, null, null, false,true);
                                StatisticsReporter.getInstance().newBuilder(
                                        StatisticOperateCode.CLICK_PLAN_RESULT_COURSE)
                                        .send();
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return courseItems.get(i).size();
                    }

                    class CourseViewHolder extends RecyclerView.ViewHolder {
                        TextView nameText, timeText;
                        ImageView arrowIcon;

                        public CourseViewHolder(@NonNull View itemView) {
                            super(itemView);
                            nameText = itemView.findViewById(R.id.detail_course_name_tv);
                            timeText = itemView.findViewById(R.id.detail_course_time_tv);
                            arrowIcon = itemView.findViewById(R.id.iv_arrow);
                        }
                    }
                });

            }

            @Override
            public int getItemCount() {
                return days.size();
            }

            class DayViewHolder extends RecyclerView.ViewHolder {
                RecyclerView courseList;
                TextView daysText;
                ImageView logoImage;
                DayViewHolder(View v) {
                    super(v);
                    courseList = v.findViewById(R.id.detail_course_list);
                    daysText = v.findViewById(R.id.detail_days_tv);
                    logoImage = v.findViewById(R.id.training_program_logo);
                    // The decoration is added in the constructor, which runs once per holder, so
                    // recycled holders don't stack extra spacing.
                    courseList.addItemDecoration(new SpaceItemDecoration(24));
                }
            }

        });
        // Adds the same 24 spacing between day rows as the nested lists use between courses.
        daysList.addItemDecoration(new SpaceItemDecoration(24));
    }
}
