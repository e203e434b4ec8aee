/*
 * Base for card view holders. The layout constructor inflates into the parent without attaching,
 * then the view constructor calls initViews so subclasses find their views once before bind runs
 * per item.
 */
package com.calnozo.fit.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCardHolder<T> extends RecyclerView.ViewHolder {
    public BaseCardHolder(ViewGroup parent, int layoutRes) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public BaseCardHolder(View itemView) {
        super(itemView);

        // This runs inside the super constructor, before the subclass constructor body, so any
        // field a subclass assigns there is still unset inside initViews.
        initViews();
    }

    protected abstract void initViews();

    protected <K extends View> K findView(int viewId) {
        return (K) itemView.findViewById(viewId);
    }

    protected Context getItemContext() {
        return itemView.getContext();
    }

    public abstract void bind(T item, int position);
}
