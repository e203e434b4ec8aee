/*
 * A vertical picker wheel built on RecyclerView that shows a list of strings in square cells. A
 * centre snap helper settles flings on the item nearest the middle and limits each fling to four
 * items. The scroll listener scales and fades every visible cell by its distance from the middle
 * and records the position of the exactly centred cell. setItemSize must be called before the
 * cells are created; setList replaces the data and scrolls to its end.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.graphics.Color;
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

public class HourSystemPick extends RecyclerView {

    private final LayoutManager layoutManager;
    private PickerAdapter adapter;
    /**
     * The width and height in pixels of every cell, read when a cell is created; 0 until set.
     */
    private int itemSize;
    /**
     * The adapter position of the last cell found exactly centred; only the scroll listener
     * updates it.
     */
    private int currentPosition;
    private OrientationHelper orientationHelper;
    private int subTextColor = Color.WHITE;

    public HourSystemPick(Context context, AttributeSet attrs) {
        super(context, attrs);

        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        adapter = new PickerAdapter(context);
        setAdapter(adapter);

        CenterSnapHelper snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(this);
        orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        addOnScrollListener(new CenterScrollListener());
    }


    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setSubTextColor(int subTextColor) {
        this.subTextColor = subTextColor;
    }

    public void setList(List<String> files) {
        ArrayList<String> list = new ArrayList<>();
        // Copies the caller's list, so later changes to it do not reach the adapter.
        list.addAll(files);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        scrollToPosition(adapter.data.size() - 1);
    }

    public void setPosition(final int position) {
        // Posting defers the scroll until after work already queued on the main thread, such as
        // the layout that follows setList.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(position);
            }
        }, 1);
    }

    public int getPosition() {
        // Wraps the recorded position into the data range; for example, 30 with 24 entries gives
        // 6. The list must be non-empty, since a size of zero makes the modulo throw.
        return currentPosition % adapter.data.size();
    }


    private class PickerAdapter extends RecyclerView.Adapter<PickerViewHolder> {
        private List<String> data = new ArrayList<>();
        private Context context;

        private PickerAdapter(Context context) {
            this.context = context;
        }

        private void setData(List<String> list) {
            this.data = list;
        }

        @Override
        public PickerViewHolder onCreateViewHolder(final ViewGroup parent, int position) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_picker, parent, false);
            ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
            // Both sides come from itemSize, so every cell is square.
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            inflate.setLayoutParams(layoutParams);
            return new PickerViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final PickerViewHolder holder, final int position) {
            TextView textView = (TextView) holder.itemView.findViewById(R.id.text);
            int size = data.size();
            // The modulo maps a position onto the data. Because the item count equals the data
            // size, it leaves the position unchanged.
            int index = position % size;
            String text = data.get(index);
            textView.setText(text);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private class PickerViewHolder extends RecyclerView.ViewHolder {

        PickerViewHolder(View itemView) {
            super(itemView);
        }

        void applyScale(float scale) {
            //根据scale设置透明度
            itemView.setAlpha(scale);
            // Scale 1 keeps full size and opacity, and scale 0 gives size 0.6 and full
            // transparency; for example, 0.6 gives alpha 0.6 and size 0.84.
            float v = 0.6f + 0.4f * scale;
            itemView.setScaleX(v);
            itemView.setScaleY(v);
        }
    }

    private class CenterSnapHelper extends LinearSnapHelper {

        @Override
        public int findTargetSnapPosition(LayoutManager layoutManager, int velocityX, int velocityY) {
            View centerView = findSnapView(layoutManager);
            if (centerView == null) {
                return RecyclerView.NO_POSITION;
            }

            final int currentPosition = layoutManager.getPosition(centerView);
            if (currentPosition == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }

            int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            if (targetPosition == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }

            //修改滑动范围
            if (adapter != null) {
                // With at least three entries, a fling can move the centre at most four items.
                // From position 10, a computed target of 20 becomes 14, and a target of 3 becomes
                // 6.
                if (adapter.data != null && adapter.data.size() >= 3) {
                    if (targetPosition > currentPosition + 4) {
                        targetPosition = currentPosition + 4;
                    } else if (targetPosition < currentPosition - 4) {
                        targetPosition = currentPosition - 4;
                    }
                }
            }
            return targetPosition;
        }
    }


    private class CenterScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //上下滑动的中心位置
            int center = orientationHelper.getEnd() / 2;
            // The centre is half the list's end edge. For example, with a 600 px list it is 300,
            // and a child centred at 420 is 120 away, which gives scale 0.6.
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.getChildAt(i);
                PickerViewHolder vh = (PickerViewHolder) recyclerView.getChildViewHolder(child);
                //获取view在y轴上的中心位置
                float childCenter = getViewCenter(child);
                //计算变化值
                float d = Math.abs(childCenter - center);
                //计算缩放系数
                float scale = 1 - d / (float) center;
                //根据变化系数设置透明度
                vh.applyScale(scale);
                //移动到边界值后再次移动历史位置  实现无限滚动
                if (scale == 1) {
                    // Reached only when a child's centre lands exactly on the middle pixel, as
                    // after a snap settles.
                    int position = recyclerView.getChildAdapterPosition(child);
                    currentPosition = position;
                    int dataSize = adapter.data.size();
                    if (position < dataSize) {
                        // With 24 entries, centred position 5 asks for position 30, and position
                        // 50 asks for 25.
                        scrollToPosition(position + dataSize + 1);
                    } else if (position >= dataSize * 2) {
                        scrollToPosition(position - dataSize - 1);
                    }
                }
            }
        }

        private float getViewCenter(View child) {
            // Integer division halves the decorated height, so the centre is rounded down to a
            // whole pixel.
            return orientationHelper.getDecoratedStart(child) +
                    orientationHelper.getDecoratedMeasurement(child) / 2;
        }
    }
}
