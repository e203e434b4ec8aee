/*
 * Base adapter in which each row stands for a whole list of items: row i is bound to
 * groups.get(i), and the row count is the number of groups. Subclasses pick the holder in
 * createHolder. buildViewHolder wraps that call and attaches the shared click and long-click
 * listeners when a click helper is present.
 */
package com.calnozo.fit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseListHolder;
import com.calnozo.fit.adapter.listener.RecyclerItemClickHelper;
import com.calnozo.fit.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class NestedListAdapter<T> extends RecyclerView.Adapter {
    /**
     * Starts empty and is refilled in place by setGroups; subclasses read it directly.
     */
    protected List<List<T>> groups = new ArrayList<>(0);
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
            // Reports the long click as handled only when a helper exists and it consumes the
            // event.
            return clickListener != null && clickListener.dispatchItemLongClick(v);
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * Copies the outer list's entries into the adapter's own list, so later changes to the
     * caller's outer list are not seen. The inner lists are shared, not copied. Null or empty
     * input leaves zero rows.
     */
    public void setGroups(List<List<T>> lists) {
        groups.clear();
        if (ListUtils.isEmpty(lists)) {
            this.notifyDataSetChanged();
            return;
        }

        groups.addAll(lists);
        this.notifyDataSetChanged();
    }

    /**
     * 创建holder
     */
    public BaseListHolder buildViewHolder(ViewGroup parent, int viewType) {
        BaseListHolder holder = createHolder(parent, viewType);
        // Listeners are attached only at creation, so whether a row reacts to taps depends on the
        // helper at that moment.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(itemClickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        }
        return holder;
    }

    abstract BaseListHolder createHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseListHolder && !ListUtils.isEmpty(groups) && groups.size() >= position)
            ((BaseListHolder) holder).bind(groups.get(position), position);
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(groups) ? 0 : groups.size();
    }
}
