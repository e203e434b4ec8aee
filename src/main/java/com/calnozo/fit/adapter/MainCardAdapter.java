/*
 * Builds the home card list by mapping thirteen view types onto twelve holder classes; the two
 * recommendation types share one holder. The view-all holder is given a fold callback that removes
 * or inserts a run of cards in the shared item list. The callback sends the matching range
 * notification, so only those rows change instead of the whole list being rebound. addAd inserts
 * an ad card only when the list already has items, moving an out-of-range position to the end.
 */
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

public class MainCardAdapter extends BaseCardAdapter {
    /**
     * Called by the view-all holder with the cards it controls. When folding, those cards must
     * already be in the list; when unfolding, they must not be, since nothing here checks for
     * duplicates.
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
                // Example: cards at positions 5, 6 and 7 give position 5 and count 3, so rows 5 to
                // 7 are reported removed.
                notifyItemRangeRemoved(position, removeCount);
            } else if (foldState == 2) {
                // Example: addPosition 5 with three cards puts them at 5 to 7 and shifts the
                // former row 5 to row 8.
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
            case BaseCard.ViewType.PLAN_ITEM:
                holder = new PlanViewHolder(parent);
                break;
            case BaseCard.ViewType.PLAN_NO_CONTENT:
                holder = new AddPlanHolder(parent);
                break;
            case BaseCard.ViewType.MY_WORKOUT_COURSE:
                holder = new MyWorkoutCourseHolder(parent);
                break;
            case BaseCard.ViewType.MY_WORKOUT_NO_CONTENT:
                holder = new NoWorkoutHolder(parent);
                break;
            case BaseCard.ViewType.RECOMMEND_TRAINING_CAMP:
            // Both recommendation view types share RecommendViewHolder.
            case BaseCard.ViewType.RECOMMEND_COURSE:
                holder = new RecommendViewHolder(parent);
                break;
            case BaseCard.ViewType.HOME_CATALOG:
                holder = new CatalogCardHolder(parent);
                break;
            case BaseCard.ViewType.AD:
                holder = new AdCardHolder(parent);
                break;
            case BaseCard.ViewType.MY_WORKOUT_TRAINING_CAMP:
                holder = new TrainingCampViewHolder(parent);
                break;
            case BaseCard.ViewType.WEEKLY_GOAL_DETAIL:
                holder = new WeeklyGoalHolder(parent);
                break;
            case BaseCard.ViewType.SET_WEEKLY_GOAL:
                holder = new SetWeeklyGoalViewHolder(parent);
                break;
            case BaseCard.ViewType.MY_WORKOUT_VIEW_ALL:
                // Only this holder receives adCallback, the route by which a row can fold or
                // unfold cards in this list.
                holder = new ViewAllHolder(parent, adCallback);
                break;
            case BaseCard.ViewType.HOME_ITEM_SPACE:
                holder = new SpaceHolder(parent);
                break;
        }

        return holder;
    }

    public void addAd(int position, AdCard card) {
        // An empty list gets no ad. A position below 0 or past the end becomes the end, so
        // position 12 on 8 items appends at index 8, and addItem then refreshes the whole list.
        if (items.size() > 0) {
            addItem(position > items.size() || position < 0 ? items.size() : position, card);
        }
    }
}
