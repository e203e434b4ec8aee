/*
 * Binds an exercise entry into a card row: a cover image loaded through Glide with a lighting
 * filter, the localized name, a subtitle from getSubTitle, and a rest-time line. initViews looks
 * up the views once, and bind fills them each time the holder is used, so bind relies on initViews
 * having run first.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnozo.fit.entity.model.Action;

public class ActionCardHolder extends BaseCardHolder<Action> {

    private ImageView coverImage;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView arrowImage;
    private TextView restTimeView;

    public ActionCardHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initViews() {
        coverImage = (ImageView) findView(R.id.iv_card_banner);
        titleView = (TextView) findView(R.id.tv_card_title);
        subtitleView = (TextView) findView(R.id.tv_card_sub_title);
        arrowImage = (ImageView) findView(R.id.iv_arrow);
        restTimeView = (TextView) findView(R.id.tv_rest_time);
    }

    @Override
    public void bind(Action action, int position) {
        if (action == null) {
            return;
        }

        Glide.with(getItemContext()).load(action.getPreviewUrl()).into(coverImage);
        // LightingColorFilter multiplies each colour channel by the given value and adds nothing,
        // so the cover is tinted rather than overlaid.
        coverImage.setColorFilter(new LightingColorFilter(0xECEFF1, 0));
        titleView.setText(action.getLocalName());
        subtitleView.setText(getSubTitle(action));
        // The first row gets no rest line; every later row shows the action's prepare time through
        // a formatted string.
        if (position == 0) {
            restTimeView.setVisibility(View.GONE);
        } else {
            restTimeView.setVisibility(View.VISIBLE);
            restTimeView.setText(getItemContext().getString(R.string.action_list_rest_time,
                    action.getPrepareTime()));
        }
    }

    private String getSubTitle(Action action) {
        String sub = "";
        if (action == null) {
            return sub;
        }


        // type 0 shows the total time, other types show a rep count
        if (action.getActionType() == 0) {
            sub = getItemContext().getString(R.string.action_list_card_sub_title, action.getTotalTimeInt());
        } else {
            float perTime = action.getPerTime();
            float totalTime = action.getTotalTime();
            boolean ifSymmetry = action.getIsSymmetry() == 1;
            // Multiplying both operands by 1000 cancels out, so times is totalTime / perTime; a
            // per-rep time of zero or less yields 0 instead of being divided by. Example: total 30
            // and per 2 give 15.
            float times = perTime <= 0 ? 0 : totalTime * 1000 / (perTime * 1000);
            // Symmetric actions double the count before the int cast truncates: total 15 over per
            // 2 is 7.5, shown as 15 if symmetric and 7 if not.
            sub = getItemContext().getString(R.string.tts_rest_show_second_reps,
                    (int) (ifSymmetry ? times * 2 : times));
        }
        return sub;
    }

}
