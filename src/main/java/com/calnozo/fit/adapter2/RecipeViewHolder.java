/*
 * Renders a recipe tile with a meal-type label, name and preview image, and opens the recipe
 * detail screen on tap. bind stores the Recipe itself as the item's tag. Both the scroll listener
 * and onClick read the recipe back from that tag, so they see the most recent bind. The scroll
 * listener is created and registered on the first bind only, and posts a show event with the
 * recipe code and meal name when the item is nearly fully visible.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnozo.fit.activity.RecipeDetailActivity;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.ShowListItemEvent;
import com.calnozo.fit.entity.model.Recipe;

import org.greenrobot.eventbus.EventBus;

public class RecipeViewHolder extends BaseCardHolder<Recipe> implements View.OnClickListener {
    private TextView typeView;
    private TextView nameView;
    private ImageView iconView;
    /**
     * Kept so the listener is attached once per holder even though bind runs on every reuse.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public RecipeViewHolder(ViewGroup parent, int layoutID) {
        super(parent, layoutID);
    }

    @Override
    protected void initViews() {
        itemView.setOnClickListener(this);
        typeView = (TextView) findView(R.id.tv_type);
        nameView = (TextView) findView(R.id.tv_name);
        iconView = (ImageView) findView(R.id.iv_icon);
    }

    @Override
    public void bind(Recipe data, int position) {
        if (data == null) {
            return;
        }

        typeView.setText(getMealTypeName(data.getRecipeType()));
        nameView.setText(data.getName());

        Glide.with(getItemContext()).load(data.getPreviewUrl()).into(iconView);
        itemView.setTag(data);

        if (scrollListener == null) {
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int top = itemView.getTop();
                int height = itemView.getHeight();
                Rect rect = new Rect();
                ViewGroup parent = (ViewGroup) itemView.getParent();
                if (parent != null) {
                    parent.getLocalVisibleRect(rect);
                }

                // Allows slight overflow: with a visible height of 800, an item at top 620 with
                // height 189 passes (809 < 810), but height 190 does not.
                if (top >= 0 && top + height < rect.height() + 10) {
                    Recipe recipe = (Recipe) itemView.getTag();

                    // A missing recipe becomes empty strings, and the event is skipped only when
                    // both the code and the meal name are empty.
                    String showId = recipe == null ? "" : recipe.getCode();
                    String showName = recipe == null ? "" : getMealTypeName(recipe.getRecipeType());

                    if (TextUtils.isEmpty(showId) && TextUtils.isEmpty(showName)) {
                        return;
                    }

                    // For example, code r1 on a lunch recipe gives "r1#" followed by the localized
                    // lunch label; the plain code is also passed separately.
                    String mixId = showId + "#" + showName;
                    EventBus.getDefault().post(new ShowListItemEvent(7, mixId, showId));
                }
            }
        };
        itemView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * Maps meal type 1 to breakfast, 2 to lunch, 3 to snack and 4 to dinner; any other value,
     * including 0 or a negative, falls back to breakfast.
     */
    private String getMealTypeName(int mealTypeResID) {
        switch (mealTypeResID) {
            case 1: return getItemContext().getString(R.string.recipe_main_item_breakfast);
            case 2: return getItemContext().getString(R.string.recipe_main_item_lunch);
            case 3: return getItemContext().getString(R.string.recipe_main_item_snack);
            case 4: return getItemContext().getString(R.string.recipe_main_item_dinner);
        }

        return getItemContext().getString(R.string.recipe_main_item_breakfast);
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            // instanceof is false for a null tag, so taps before the first bind do nothing.
            if (!(v.getTag() instanceof Recipe)){
                return;
            }

            Recipe recipe = (Recipe) v.getTag();
            RecipeDetailActivity.start((Activity) getItemContext(), recipe);
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.FOOD_MAIN_RECIPE_CLICK).setParam3(recipe == null ? "" : recipe.getCode()).send();
        }
    }
}
