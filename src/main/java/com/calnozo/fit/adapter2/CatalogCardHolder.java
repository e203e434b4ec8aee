/*
 * Shows the name of a HomeCatalogCard in a single TextView found once in initViews. bind leaves
 * the previous text in place when the card is null.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.entity.model.card.HomeCatalogCard;

public class CatalogCardHolder extends BaseCardHolder<HomeCatalogCard> {

    private TextView nameView;

    public CatalogCardHolder(ViewGroup parent) {
        super(parent, R.layout.home_catalog_card_layout);
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findView(R.id.tv_catglog_name);
    }

    @Override
    public void bind(HomeCatalogCard item, int position) {
        if (item == null) {
            return;
        }

        nameView.setText(item.getName());
    }
}
