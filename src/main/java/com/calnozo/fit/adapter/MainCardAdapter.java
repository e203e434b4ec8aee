package com.calnozo.fit.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.calnozo.fit.adapter2.AddPlanHolder;
import com.calnozo.fit.adapter2.AdCardHolder;
import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.CatalogCardHolder;
import com.calnozo.fit.adapter2.MyWorkoutCourseHolder;
import com.calnozo.fit.adapter2.NoWorkoutHolder;
import com.calnozo.fit.adapter2.PlanViewHolder;
import com.calnozo.fit.adapter2.RecommendViewHolder;
import com.calnozo.fit.adapter2.SetWeeklyGoalViewHolder;
import com.calnozo.fit.adapter2.SpaceHolder;
import com.calnozo.fit.adapter2.TrainingCampViewHolder;
import com.calnozo.fit.adapter2.ViewAllHolder;
import com.calnozo.fit.adapter2.WeeklyGoalHolder;
import com.calnozo.fit.entity.model.card.AdCard;
import com.calnozo.fit.entity.model.card.BaseCard;

import java.util.List;

/**
 * Home screen adapter; view types 12 and 13 share RecommendViewHolder.
 */
public class MainCardAdapter extends BaseCardAdapter {
    /**
     * Shared by every ViewAllHolder to fold or unfold ad cards in this adapter's list; state 1
     * removes them, state 2 inserts them.
     */
    private ViewAllHolder.OnFoldChangeListener adCallback = new ViewAllHolder.OnFoldChangeListener() {
        @Override
        public void onFoldChanged(int foldState, int addPosition, List<BaseCard> adCards) {
            // 1: folded, the cards are removed; 2: unfolded, they are inserted at addPosition
            if (foldState == 1) {
                int removeCount = adCards.size();
                // The unfolded cards sit together, starting where the first of them is.
                int position = items.indexOf(adCards.get(0));
                items.removeAll(adCards);
                notifyItemRangeRemoved(position, removeCount);
            } else if (foldState == 2) {
                // addPosition must lie within 0..items.size(), or ArrayList.addAll throws.
                items.addAll(addPosition, adCards);
                notifyItemRangeInserted(addPosition, adCards.size());
            }
        }
    };
    private Fragment fragment;

    public MainCardAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        BaseCardHolder holder = null;
        switch (viewType) {
            case 4:
                holder = new PlanViewHolder(parent);
                break;
            case 5:
                holder = new AddPlanHolder(parent);
                break;
            case 9:
                holder = new MyWorkoutCourseHolder(parent);
                break;
            case 10:
                holder = new NoWorkoutHolder(parent);
                break;
            case 12:
            case 13:
                holder = new RecommendViewHolder(parent);
                break;
            case 3:
                holder = new CatalogCardHolder(parent);
                break;
            case 0:
                holder = new AdCardHolder(parent);
                break;
            case 8:
                holder = new TrainingCampViewHolder(parent);
                break;
            case 19:
                holder = new WeeklyGoalHolder(parent);
                break;
            case 18:
                holder = new SetWeeklyGoalViewHolder(parent);
                break;
            case 7:
                holder = new ViewAllHolder(parent, adCallback);
                break;
            case 20:
                holder = new SpaceHolder(parent);
                break;
        }

        return holder;
    }

    /**
     * Does nothing while the list is empty. A negative or too-large position appends instead; for
     * example, position 9 with 5 items inserts at index 5.
     */
    public void addAd(int position, AdCard card) {
        if (items.size() > 0) {
            // The cast is checked at runtime, so card must be a BaseCard.
            addItem(position > items.size() || position < 0 ? items.size() : position, (BaseCard) (Object) card);
        }
    }
}
