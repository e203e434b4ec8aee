/*
 * Shows one row of the workout catalog: a title picked by the row's position from the titles list,
 * and a horizontal RecyclerView of at most the first five cards. bind stores the full card list
 * and puts the position in the header's tag. The click handler and a scroll listener read that
 * tag; the listener posts a ShowListItemEvent with the title when the header is fully visible.
 * Tapping the header opens WorkoutItemActivity with the title and every card turned into a
 * MainItem.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.calnozo.fit.adapter.CardAdapter;
import com.calnozo.fit.activity.WorkoutItemActivity;
import com.calnozo.fit.entity.holder.ShowListItemEvent;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.CourseCard;
import com.calnozo.fit.entity.model.card.TrainingCampCard;
import com.calnozo.fit.utils.ListUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 所以锻炼项一行所展示的item
 */
public class WorkoutCatalogHolder extends BaseListHolder implements View.OnClickListener {

    private TextView titleView;
    private RecyclerView itemRecyclerView;
    private CardAdapter catalogAdapter;
    private View catalogRow;
    private List<String> titles;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    private List workouts;

    public WorkoutCatalogHolder(ViewGroup parent, List<String> titles) {
        super(parent, R.layout.all_workout_item_view_layout);

        // Assigned after initViews has run from the super constructor, so only bind and later
        // calls may use the titles.
        this.titles = titles;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title);
        itemRecyclerView = (RecyclerView) findView(R.id.item_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getItemContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemRecyclerView.setLayoutManager(linearLayoutManager);
        catalogAdapter = new CardAdapter();
        itemRecyclerView.setAdapter(catalogAdapter);

        catalogRow = findView(R.id.rl_catalog);
        catalogRow.setOnClickListener(this);
    }

    @Override
    public void bind(List cardList, int position) {
        String title = getTitle(position);
        titleView.setText(title);

        this.workouts = cardList;
        catalogAdapter.setItems(getDisplayedWorkouts());

        // The position is kept on the row so that onClick and the scroll listener can look up the
        // title for it.
        catalogRow.setTag(position);

        // The listener is built and registered only on the first bind and then kept. It reads the
        // tag at scroll time, so it uses the position of the latest bind.
        if (scrollListener == null) {
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int top = catalogRow.getTop();
                int height = catalogRow.getHeight();
                Rect rect = new Rect();
                if (itemView.getParent() != null) {
                    ViewGroup group = (ViewGroup) itemView.getParent();
                    if (group != null) {
                        group.getLocalVisibleRect(rect);
                    }
                    // catalogRow must sit wholly within the parent's visible height. With no
                    // parent, the scroll is ignored.
                    if (top >= 0 && top + height <= rect.height()) {
                        EventBus.getDefault().post(new ShowListItemEvent(6, getTitle((Integer) catalogRow.getTag())));
                    }
                }
            }
        };
        itemView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * Caps the horizontal list at five cards. Eight cards give a new list of the first five. Five
     * or fewer give the stored list itself. An empty list gives a new empty one.
     */
    private List getDisplayedWorkouts() {
        if (ListUtils.isEmpty(workouts)) {
            return new ArrayList();
        }

        if (workouts.size() > 5) {
            List displayedWorkouts = new ArrayList();
            int offset = 0;
            for (Object t : workouts) {
                if (offset >= 5) {
                    break;
                }
                displayedWorkouts.add(t);
                offset ++;
            }
            return displayedWorkouts;
        }
        return workouts;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_catalog:
                int position = (Integer) catalogRow.getTag();
                // The click uses the full stored list, not the five shown. It does nothing when
                // there are no cards or when the position has no title.
                if (!ListUtils.isEmpty(workouts) && titles.size() > position) {
                    WorkoutItemActivity.start(getItemContext(), titles.get(position), toMainItems(workouts));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every card that is not a CourseCard is cast to TrainingCampCard, so the list may hold only
     * those two kinds; any other kind throws ClassCastException here.
     */
    private List<MainItem> toMainItems(List<BaseCard> cards) {
        List<MainItem> items = new ArrayList<>();
        for (BaseCard item : cards) {
            if (item instanceof CourseCard) {
                items.add(((CourseCard) item).getCourse());
            } else {
                items.add(((TrainingCampCard) item).getTrainingCamp());
            }
        }
        return items;
    }

    /**
     * Returns "" when titles is empty or the position is out of range. With three titles, position
     * 3 and position -1 both give an empty title.
     */
    private String getTitle(int position) {
        if (ListUtils.isEmpty(titles)) {
            return "";
        } else {
            if (position >= 0 && titles.size() > position) {
                return titles.get(position);
            } else {
                return "";
            }
        }
    }
}
