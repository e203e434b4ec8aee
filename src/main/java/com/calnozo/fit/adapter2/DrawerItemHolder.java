/*
 * Renders one DrawerModel as a drawer row. initViews finds the row, icon, name and red point
 * views, and bind sets the icon and name from resource ids and shows or hides the red point.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.entity.model.DrawerModel;

public class DrawerItemHolder extends BaseCardHolder<DrawerModel> {
    private View rootView;
    private ImageView iconView;
    private TextView nameView;
    private ImageView redPointView;

    public DrawerItemHolder(ViewGroup parent) {
        super(parent, R.layout.main_drawer_item_view);
    }

    @Override
    protected void initViews() {
        rootView = findView(R.id.rl_drawer_item);

        iconView = (ImageView) findView(R.id.iv_drawer_icon);
        nameView = (TextView) findView(R.id.tv_drawer_name);
        redPointView = (ImageView) findView(R.id.iv_drawer_redpoint);
    }

    @Override
    public void bind(DrawerModel item, int position) {
        // A null model leaves whatever an earlier bind drew.
        if (item == null) {
            return;
        }

        iconView.setImageResource(item.getItemIconRes());
        nameView.setText(item.getItemStrRes());
        // GONE rather than INVISIBLE, so a hidden red point takes no space in the row.
        redPointView.setVisibility(item.isRedPointShow() ? View.VISIBLE : View.GONE);
    }
}
