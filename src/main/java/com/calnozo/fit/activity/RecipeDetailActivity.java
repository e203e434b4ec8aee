/*
 * Shows one recipe passed in as a Parcelable extra: a collapsing header with image, name, cooking
 * time and calories, above a RecyclerView of cards built from the recipe. Creation reads the
 * extra, binds the header and builds the card list, and finishes at once when no recipe arrived.
 * The ingredients and directions fields are semicolon-separated strings, which splitToList turns
 * into one card per non-blank piece. Each resume sends a detail-shown statistics event carrying
 * the recipe code.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.bd.daemon.util.LogUtils;
import com.calnozo.fit.adapter.RecipeAdapter;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Recipe;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.RecipeDetailCatalogCard;
import com.calnozo.fit.entity.model.card.RecipeDetailIngredientItemCard;
import com.calnozo.fit.entity.model.card.RecipeDetailMethodItemCard;
import com.calnozo.fit.entity.model.card.RecipeDetailNutritionItemCard;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 食谱列表详情页
 */
public class RecipeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by start and readRecipeFromIntent.
     */
    private static final String INTENT_KEY_RECIPE = "key_recipe";

    private ImageView mBackButton;
    private TextView mTitleText;
    private ImageView mTopImage;
    private ImageView mIconImage;
    private TextView mNameText;
    private TextView mDetailText;
    private RecyclerView mRecyclerView;

    /**
     * Recipe read from the intent; when it is null, bindRecipe finishes the screen.
     */
    private Recipe mRecipe;

    public static void start(Activity context, Recipe recipe) {
        Intent intent = new Intent(context, RecipeDetailActivity.class);
        intent.putExtra(INTENT_KEY_RECIPE, recipe);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 上报事件
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.FOOD_MAIN_DETAIL_SHOW).setParam1(mRecipe == null ? "" : mRecipe.getCode()).send();
    }

    private void init() {
        initViews();
        initData();
        // Must follow initViews and initData, because it writes to the views and reads mRecipe.
        bindRecipe();
    }

    private void initViews() {
        hideTitleBar();
        mIconImage = findViewById(R.id.iv_icon);
        mNameText = findViewById(R.id.tv_name);
        mDetailText = findViewById(R.id.tv_recipe_detail);
        mBackButton = findViewById(R.id.iv_back);
        mTitleText = findViewById(R.id.tv_title);
        mTopImage = findViewById(R.id.iv_top);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        AppBarLayout layout = findViewById(R.id.app_bar);
        layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the app bar is fully expanded and grows negative as it
                // collapses, so alpha rises linearly. An offset of -150 gives 0.5, and -300 or
                // beyond gives at least 1, which also shows the title text.
                float alpha = verticalOffset / -300.0f;
                mTopImage.setAlpha(alpha);
                boolean visible = alpha >= 1.0f;
                mTitleText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        mBackButton.setOnClickListener(this);

    }

    private void hideTitleBar() {
        getTitleView().setVisibility(View.GONE);
    }


    private void initData() {
        readRecipeFromIntent();
    }

    private void readRecipeFromIntent() {
        if (getIntent() != null) {
            mRecipe = getIntent().getParcelableExtra(INTENT_KEY_RECIPE);
        }
    }

    private void bindRecipe() {
        if (mRecipe == null) {
            finish();
            return;
        }
        Glide.with(this).load(mRecipe.getPreviewUrl()).into(mIconImage);
        mNameText.setText(mRecipe.getName());
        mDetailText.setText(getString(R.string.recipe_detail_serving, mRecipe.getCookingTime(), mRecipe.getCalories()));
        mTitleText.setText(mRecipe.getName());

        RecipeAdapter adapter = new RecipeAdapter();
        // Subtracting the direction count from the total card count gives the index of the first
        // direction card. With 3 ingredients and 4 directions the list is catalog, nutrition,
        // catalog, 3 ingredients, catalog, 4 directions: 11 cards, and 11 - 4 = 7, the first
        // direction. With no directions the value equals the card count, one past the last card.
        int selectedPosition = buildCards().size() - splitToList(mRecipe.getDirections()).size();
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }
        adapter.setSelectedPosition(selectedPosition);
        // Builds the card list a second time; the adapter receives this new list, not the one
        // counted above.
        adapter.setItems(buildCards());

        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Produces the fixed order nutrition header, nutrition card, ingredients header, ingredient
     * cards, method header, direction cards. Headers are added even when their lists are empty,
     * and a null recipe yields an empty list.
     */
    private List<BaseCard> buildCards() {
        List<BaseCard> results = null;

        if (mRecipe == null) {
            results = new ArrayList<>();
        } else {
            results = new ArrayList<>();

            // 营养信息
            RecipeDetailCatalogCard catalogCard1 = new RecipeDetailCatalogCard();
            catalogCard1.setName(getString(R.string.recipe_detail_nutrition_information));
            results.add(catalogCard1);

            RecipeDetailNutritionItemCard nutritionItemCard = new RecipeDetailNutritionItemCard();
            nutritionItemCard.setRecipe(mRecipe);
            results.add(nutritionItemCard);

            // 食材
            RecipeDetailCatalogCard catalogCard2 = new RecipeDetailCatalogCard();
            catalogCard2.setName(getString(R.string.recipe_detail_ingredients));
            results.add(catalogCard2);

            List<String> ingredients = splitToList(mRecipe.getIngredients());
            if (!ListUtils.isEmpty(ingredients)) {
                for (String ingredient : ingredients) {
                    RecipeDetailIngredientItemCard ingredientCard = new RecipeDetailIngredientItemCard();
                    ingredientCard.setItemName(ingredient);
                    results.add(ingredientCard);
                }
            }

            // 做法
            RecipeDetailCatalogCard catalogCard3 = new RecipeDetailCatalogCard();
            catalogCard3.setName(getString(R.string.recipe_detail_method));
            results.add(catalogCard3);

            List<String> directions = splitToList(mRecipe.getDirections());
            if (!ListUtils.isEmpty(directions)) {
                for (String direction : directions) {
                    RecipeDetailMethodItemCard methodItemCard = new RecipeDetailMethodItemCard();
                    methodItemCard.setItemName(direction);
                    results.add(methodItemCard);
                }
            }

        }

        return results;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Splits on semicolons and keeps only non-blank pieces without trimming them, so "a; ;b;"
     * gives ["a", "b"]. A blank source returns an empty list.
     */
    private List<String> splitToList(String source) {
        List<String> results = new ArrayList<>();
        if (!StringUtils.isBlank(source)) {
            String[] arr = source.split(";");
            // String.split drops trailing empty strings, so a source made only of separators, such
            // as ";;", yields an empty array and reaches the logging branch.
            if (arr == null || arr.length == 0) {
                LogUtils.log("RecipeInfo", "获取数据为空");
            } else {
                for (String value : arr) {
                    if (!StringUtils.isBlank(value)) {
                        results.add(value);
                    }
                }
            }
        }

        return results;
    }

}
