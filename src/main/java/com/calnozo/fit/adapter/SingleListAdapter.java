/*
 * Base adapter for a flat list: row i is bound to items.get(i), and subclasses only choose the
 * holder in createHolder. buildViewHolder attaches shared click and long-click listeners that
 * forward to a RecyclerItemClickHelper. That helper must be set with setClickListener before
 * holders are created for them to get the listeners. The item list belongs to the adapter and is
 * exposed through getItems, so edits made through it need a manual notify.
 */
package com.calnozo.fit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter.listener.RecyclerItemClickHelper;
import com.calnozo.fit.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleListAdapter<T> extends RecyclerView.Adapter {
    /**
     * Kept as the same list object throughout; setItems refills it rather than replacing it.
     */
    protected List<T> items = new ArrayList<>(0);
    private RecyclerItemClickHelper clickListener;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.dispatchItemClick(v);
            }
        }
    };
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return clickListener != null && clickListener.dispatchItemLongClick(v);
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by createHolder must be a BaseCardHolder, or this cast throws.
        bindHolder((BaseCardHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public void setItems(List<T> objects) {
        items.clear();
        // objects must not be null; the old items are already cleared by this point.
        items.addAll(objects);
        this.notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        items.add(position, item);
        // Rebinds the whole list instead of sending a single insert notification.
        this.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        // An out-of-range position throws before any notification is sent.
        this.notifyItemRemoved(position);
    }

    public List<T> getItems() {
        // Returns the live list, so edits through it change the adapter without notifying it.
        return items;
    }

    /**
     * 创建holder view
     */
    public BaseCardHolder buildViewHolder(ViewGroup parent, int viewType) {
        BaseCardHolder holder = createHolder(parent, viewType);
        if (clickListener != null) {
            holder.itemView.setOnClickListener(itemClickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        }

        return holder;
    }

    abstract BaseCardHolder createHolder(ViewGroup parent, int viewType);

    public void bindHolder(BaseCardHolder holder, int postion) {
        // Positions past the end are skipped, leaving the holder showing whatever it had before.
        if (ListUtils.isEmpty(items) || items.size() <= postion) {
            return;
        }

        holder.bind(items.get(postion), postion);
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(items) ? 0 : items.size();
    }

    public void setClickListener(RecyclerItemClickHelper helper) {
        // Takes effect only for holders created after this call, since listeners are attached in
        // buildViewHolder.
        this.clickListener = helper;
    }
}
