/*
 * Forwards item clicks from a SingleListAdapter to listener interfaces. The constructor registers
 * the helper with the adapter through setClickListener. Each dispatch call takes the tapped row
 * view, resolves its layout position and the adapter's item id for that position, and passes all
 * four values to the matching listener.
 */
package com.calnozo.fit.adapter.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnozo.fit.adapter.SingleListAdapter;

public class RecyclerItemClickHelper {

    private RecyclerView recyclerView;
    private SingleListAdapter adapter;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public RecyclerItemClickHelper(RecyclerView recyclerView, SingleListAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        adapter.setClickListener(this);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        // A null listener is ignored, so the previously set listener stays in place.
        if (listener != null) {
            itemClickListener = listener;
        }
    }

    public void dispatchItemClick(View view) {
        if (recyclerView != null && adapter != null && itemClickListener != null) {
            int itemPosition = recyclerView.getChildLayoutPosition(view);
            long itemId = adapter.getItemId(itemPosition);
            itemClickListener.onItemClick(recyclerView, view, itemPosition, itemId);
        }
    }

    /**
     * Returns the listener's answer, or false when the view, the adapter or the listener is
     * missing, so the long press is reported as unhandled.
     */
    public boolean dispatchItemLongClick(View view) {
        if (recyclerView != null && adapter != null && itemLongClickListener != null) {
            int itemPosition = recyclerView.getChildLayoutPosition(view);
            long itemId = adapter.getItemId(itemPosition);
            return itemLongClickListener.onItemLongClick(recyclerView, view, itemPosition, itemId);
        }
        return false;
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }

}
