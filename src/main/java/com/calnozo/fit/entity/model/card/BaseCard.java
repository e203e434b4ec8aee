/*
 * Abstract base for every list item, where each subclass returns one ViewType constant from
 * getViewType so a list adapter can pick a layout for it.
 */
package com.calnozo.fit.entity.model.card;

public abstract class BaseCard {

    /**
     * Constants run from 0 to 22 with no gaps or repeats, so a new card type needs an unused
     * number. The annotation itself does not limit an int to these values.
     */
    public @interface ViewType {
        int AD = 0;
        int COURSE = 1;
        int TRAINING_CAMP = 2;
        int HOME_CATALOG = 3;
        int PLAN_ITEM = 4;
        int PLAN_NO_CONTENT = 5;
        int MY_WORKOUT = 6;
        int MY_WORKOUT_VIEW_ALL = 7;
        int MY_WORKOUT_TRAINING_CAMP = 8;
        int MY_WORKOUT_COURSE = 9;
        int MY_WORKOUT_NO_CONTENT = 10;
        int RECOMMEND = 11;
        int RECOMMEND_TRAINING_CAMP = 12;
        int RECOMMEND_COURSE = 13;
        int RECIPE_DETAIL_CATALOG = 14;
        int RECIPE_DETAIL_NUTRITION_ITEM = 15;
        int RECIPE_DETAIL_INGREDIENTS_ITEM = 16;
        int RECIPE_DETAIL_METHOD_ITEM = 17;
        int SET_WEEKLY_GOAL = 18;
        int WEEKLY_GOAL_DETAIL = 19;
        int HOME_ITEM_SPACE = 20;
        int TYPE_WEEKDAY = 21;
        int TYPE_WEEKDAY_MORE = 22;
    }

    @ViewType
    public abstract int getViewType();
}
