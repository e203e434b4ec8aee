/*
 * A vertical wheel picker built on RecyclerView. ItemAdapter shows the string list three times in
 * a row, and the scroll listener keeps the centered item inside the middle copy, so scrolling
 * wraps. A LinearSnapHelper subclass snaps an item to the center and limits a fling to four items.
 * The scroll listener fades and shrinks each child by its distance from the center and records the
 * adapter position of the exactly centered child. getPosition maps that position back into the
 * list. setItemSize must be called before items are laid out, because holders read it only when
 * created.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Picker extends RecyclerView {

    /**
     * Kept so the scroll listener can walk the laid-out children.
     */
    private final LayoutManager layoutManager;

    private ItemAdapter adapter;
    private OrientationHelper orientationHelper;

    private int currentPosition;
    private int itemSize;
    private int subTextColor = -1;

    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        adapter = new ItemAdapter(context);
        setAdapter(adapter);
        new CenterSnapHelper().attachToRecyclerView(this);
        orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        addOnScrollListener(new CenterScrollListener());
    }

    /**
     * The size is applied to the width and height of each holder only when that holder is created,
     * so holders that already exist keep their old size.
     */
    public void setItemSize(int size) {
        itemSize = size;
    }

    public void setSubTextColor(int color) {
        subTextColor = color;
    }

    public void setList(List<String> list) {
        // Copies the caller's list, so later changes to it don't reach the adapter. A null list
        // throws here.
        List<String> currentList = new ArrayList<>();
        currentList.addAll(list);
        adapter.setItems(currentList);
        adapter.notifyDataSetChanged();
        // Starts at index size - 1, the end of the first copy; with 10 items this is position 9.
        scrollToPosition(adapter.items.size() - 1);
    }

    /**
     * The scroll runs on a later turn of the message loop, not immediately. pos 5 scrolls to
     * adapter position 4.
     */
    public void setPosition(final int pos) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(pos - 1);
            }
        }, 1);
    }

    /**
     * currentPosition is an index into the tripled range, and the modulo maps it back; with 10
     * items, 14 gives 4. With an empty list the int modulo by zero throws.
     */
    public int getPosition() {
        return currentPosition % adapter.items.size();
    }

    private class CenterSnapHelper extends LinearSnapHelper {
        @Override
        public int findTargetSnapPosition(LayoutManager layoutManager, int velocityX, int velocityY) {
            // The child that snapping would center is the base that the fling is clamped around.
            View view = findSnapView(layoutManager);
            if (view == null) return RecyclerView.NO_POSITION;
            int viewPosition = layoutManager.getPosition(view);
            if (viewPosition == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION;
            int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            // Lists of fewer than 3 items, and cases with no target, keep the parent's result
            // unclamped.
            if (position == RecyclerView.NO_POSITION || adapter == null || adapter.items == null || adapter.items.size() < 3) {
                return position;
            }
            // a fling moves at most four items
            int limit = 4;
            // For example, a snapped view at 20 and a fling target of 30 are clamped to 24; a
            // target of 10 is clamped to 16.
            if (position > viewPosition + limit) {
                position = viewPosition + limit;
            } else if (position < viewPosition - limit) {
                position = viewPosition - limit;
            }
            return position;
        }
    }

    private class CenterScrollListener extends OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Half of the vertical helper's end edge, which is the middle of the list when there
            // is no bottom padding.
            int center = orientationHelper.getEnd() / 2;
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.getChildAt(i);
                PickerViewHolder holder = (PickerViewHolder) recyclerView.getChildViewHolder(child);
                float currentCenter = getChildCenter(child);
                // The scale is 1 at the center and 0 one half-height away. For example, center 300
                // and child center 450 give 1 - 150 / 300 = 0.5. Children farther out get negative
                // values.
                float scale = 1 - Math.abs(currentCenter - center) / center;
                holder.applyScaleAlpha(scale);
                // An exact float match, so only a child whose center lands precisely on the
                // middle, as after a snap, updates currentPosition.
                if (scale == 1) {
                    int adapterPosition = recyclerView.getChildAdapterPosition(child);
                    // Recorded before any jump, so getPosition reads the position that was
                    // actually centered.
                    currentPosition = adapterPosition;
                    int s = adapter.items.size();
                    // jump back into the middle copy of the list so scrolling never reaches an end
                    if (adapterPosition < s) {
                        scrollToPosition(adapterPosition + s + 1);
                    } else if (adapterPosition >= 2 * s) {
                        scrollToPosition(adapterPosition - s - 1);
                    }
                }
            }
        }

        private float getChildCenter(View child) {
            // The measurement is halved in integer math before it is added to the start.
            return orientationHelper.getDecoratedStart(child) + orientationHelper.getDecoratedMeasurement(child) / 2;
        }
    }

    private class ItemAdapter extends Adapter {

        /**
         * Holds the base list; getItemCount reports three times its size.
         */
        private List<String> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindHolder((PickerViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createHolder(parent, i);
        }

        private Context context;

        private ItemAdapter(Context context) {
            this.context = context;
        }

        private void setItems(List<String> items) {
            this.items = items;
        }

        public PickerViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent and false gives the root layout params without attaching
            // it, and those params are then resized.
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_picker, parent, false);
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            rootView.setLayoutParams(params);
            return new PickerViewHolder(rootView);
        }

        public void bindHolder(PickerViewHolder holder, int position) {
            View rootView = holder.itemView;
            TextView textView = rootView.findViewById(R.id.text);
            // The modulo shows the same string at matching positions of all three copies.
            textView.setText(items.get(position % items.size()));
        }

        // the list is repeated three times for endless scrolling
        @Override
        public int getItemCount() {
            return items.size() * 3;
        }
    }

    private class PickerViewHolder extends ViewHolder {
        PickerViewHolder(View itemView) {
            super(itemView);
        }

        void applyScaleAlpha(float scale) {
            float alpha = scale;
            itemView.setAlpha(alpha);
            // Maps alpha 0..1 to a size of 0.6..1; alpha 0.5 gives 0.8.
            float scales = 0.4F * alpha + 0.6F;
            itemView.setScaleX(scales);
            itemView.setScaleY(scales);
        }
    }
}
