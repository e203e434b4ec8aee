/*
 * Shows a training camp's long introduction as HTML in a single text view, with TitleTagHandler
 * given size 18 and a grey colour to handle tags the standard parser passes on. A null camp or a
 * blank introduction leaves the view as it was.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.Color;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.engine.html.TitleTagHandler;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.utils.StringUtils;

/**
 * Description: 训练营详情-简介
 */

public class TrainingCampIntroHolder extends BaseCardHolder<TrainingCamp> {


    private TextView introView;

    public TrainingCampIntroHolder(ViewGroup parent) {
        super(parent, R.layout.training_camp_intro_view_holder);
    }

    @Override
    protected void initViews() {
        introView = (TextView) findView(R.id.tv_introduction);
    }

    @Override
    public void bind(TrainingCamp trainingCamp, int postion) {
        if (trainingCamp == null) {
            return;
        }
        String longIntro = trainingCamp.getLongIntroduction();
        if (!StringUtils.isBlank(longIntro)) {
            introView.setText(Html.fromHtml(longIntro, null,
                    new TitleTagHandler(18, Color.parseColor("#656565"))));
        }
    }
}
