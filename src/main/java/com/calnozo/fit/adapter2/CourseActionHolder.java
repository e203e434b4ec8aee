/*
 * Renders one exercise of a course: cover, name and a subtitle computed the same way as the action
 * card, plus an arrow whose visibility depends on the course set through setCourse. The course is
 * held as state across binds, so setCourse has to be called before bind for the arrow to reflect
 * it; with no course the arrow is hidden.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.LightingColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;

public class CourseActionHolder extends BaseCardHolder<Action> {

    private ImageView coverImage;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView arrowImage;

    /**
     * Last course passed to setCourse; bind does not clear it, so a recycled holder keeps it until
     * it is replaced.
     */
    private Course course;

    public CourseActionHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initViews() {
        coverImage = (ImageView) findView(R.id.iv_card_banner);
        titleView = (TextView) findView(R.id.tv_card_title);
        subtitleView = (TextView) findView(R.id.tv_card_sub_title);
        arrowImage = (ImageView) findView(R.id.iv_arrow);

    }

    @Override
    public void bind(Action action, int position) {
        if (action == null) {
            return;
        }

        Glide.with(getItemContext()).load(action.getPreviewUrl()).into(coverImage);
        coverImage.setColorFilter(new LightingColorFilter(0xECEFF1, 0));
        titleView.setText(action.getLocalName());
        subtitleView.setText(getSubTitle(action));

        if (course != null) {
            // The arrow shows when the course has a non-empty parent id or a positive
            // add-to-my-workout time; a course with no parent id and time 0 hides it.
            boolean needShow = hasParentCourse() || course.getAddToMyWorkoutTime() > 0;
            arrowImage.setVisibility(needShow ? View.VISIBLE : View.GONE);
        } else {
            arrowImage.setVisibility(View.GONE);
        }
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    private boolean hasParentCourse() {
        // A null or empty parent id counts as no parent, through TextUtils.isEmpty.
        return course != null && !TextUtils.isEmpty(course.getParentId());
    }

    private String getSubTitle(Action action) {
        String sub = "";
        if (action == null) {
            return sub;
        }


        // type 0 shows the total time, other types show a rep count
        if (action.getActionType() == 0) {
            sub = getItemContext().getString(R.string.action_list_card_sub_title,
                    action.getTotalTimeInt());
        } else {
            float perTime = action.getPerTime();
            float totalTime = action.getTotalTime();
            boolean ifSymmetry = action.getIsSymmetry() == 1;
            // Equals totalTime / perTime, with 0 for a non-positive per-rep time. Example: total
            // 20 and per 3 give 6.67, shown as 6, or as 13 when symmetric after doubling to 13.33.
            float times = perTime <= 0 ? 0 : totalTime * 1000 / (perTime * 1000);
            sub = getItemContext().getString(R.string.tts_rest_show_second_reps,
                    (int)(ifSymmetry ? times * 2 : times));
        }
        return sub;
    }


}
