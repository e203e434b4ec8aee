/*
 * Base for lists that mix row kinds: each position's view type is read from its card's
 * getViewType.
 */
package com.calnozo.fit.adapter;

import com.calnozo.fit.entity.model.card.BaseCard;

/**
 * 普通适配器
 */
public abstract class BaseCardAdapter extends SingleListAdapter<BaseCard> {

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }
}
