package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.TrainingCampCardHolder;
import com.calnozo.fit.adapter2.CourseCardHolder;
import com.calnozo.fit.entity.model.card.BaseCard;

/**
 * 卡片adapter
 */
public class CardAdapter extends BaseCardAdapter {

    /**
     * View type 2 (training camp) maps to TrainingCampCardHolder and 1 (course) to
     * CourseCardHolder; the type comes from each card's getViewType.
     */
    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        BaseCardHolder holder = null;
        switch (viewType) {
            case BaseCard.ViewType.TRAINING_CAMP:
                holder = new TrainingCampCardHolder(parent);
                break;
            case BaseCard.ViewType.COURSE:
                holder = new CourseCardHolder(parent);
                break;
        }

        return holder;
    }
}
