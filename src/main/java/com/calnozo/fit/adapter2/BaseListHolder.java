/*
 * Base for holders whose bind receives a whole card list plus a position rather than one item.
 * Like the card base, it inflates without attaching to the parent and calls initViews once from
 * the constructor.
 */
package com.calnozo.fit.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseListHolder<T> extends RecyclerView.ViewHolder {
    public BaseListHolder(ViewGroup parent, int layoutRes) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public BaseListHolder(View itemView) {
        super(itemView);

        // Called before the subclass constructor body runs, so fields that a subclass assigns in
        // its own constructor are not yet set here.
        initViews();
    }

    protected abstract void initViews();

    protected <K extends View> K findView(int viewId) {
        return (K) itemView.findViewById(viewId);
    }

    protected Context getItemContext() {
        return itemView.getContext();
    }

    public abstract void bind(List<T> cardList, int position);
}
