package com.calnozo.fit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.constants.ServerConfig;
import com.calnozo.fit.entity.model.Recipe;
import com.calnozo.fit.server.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The meal-plan questionnaire, recipe detail, diet settings. */
@RunWith(RobolectricTestRunner.class)
public class DietAndRecipeTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshPrefs();
    }

    private static final String RECIPE_ANSWERS = "/api/v1/questionnaire/commitQuestionnaireRecipe";

    @Test
    public void mealPlanAnswersAreStoredAndReachTheServer() throws Exception {
        ContentServer server = ContentServer.start();
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.url());
        try {
            GooglePayManager.getInstance().ensureLoggedIn(null);
            CustomRecipeActivity questionnaire = Screens.launch(CustomRecipeActivity.class);
            View next = questionnaire.findViewById(R.id.recipe_paogram_next);
            for (int page = 0; page < 3; page++) {
                Screens.click(questionnaire, R.id.recipe_paogram_next);
            }
            // the goal page blocks Next until a goal is picked, then the exercise page does
            assertFalse(next.isClickable());
            Screens.click(questionnaire, R.id.rb_lose_weight);
            assertTrue(next.isClickable());
            Screens.click(questionnaire, R.id.recipe_paogram_next);
            Screens.click(questionnaire, R.id.one_two_times);
            Screens.click(questionnaire, R.id.recipe_paogram_next);

            assertTrue(questionnaire.isFinishing());
            Screens.await(() -> !server.posted(RECIPE_ANSWERS).isEmpty());
            assertTrue(server.posted(RECIPE_ANSWERS).get(0).contains("questionnaireRecipeData"));
        } finally {
            System.clearProperty(ServerConfig.SERVER_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void theQuestionnaireGoesOnAfterTheScreenTurns() {
        ActivityController<CustomRecipeActivity> turned = Robolectric.buildActivity(CustomRecipeActivity.class).setup();
        Screens.click(turned.get(), R.id.recipe_paogram_next);
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // back on the height page: Next leads over the weight page to the goal page, which waits for a goal
        Screens.click(turned.get(), R.id.recipe_paogram_next);
        Screens.click(turned.get(), R.id.recipe_paogram_next);
        assertFalse(turned.get().findViewById(R.id.recipe_paogram_next).isClickable());
    }

    @Test
    public void recipeDetailShowsTheRecipeAndSplitsItsLists() {
        Recipe recipe = new Recipe();
        recipe.setCode("r1");
        recipe.setName("Oat porridge");
        recipe.setCookingTime(10);
        recipe.setCalories(320);
        recipe.setIngredients("oats;milk;;honey;");
        recipe.setDirections("Boil the milk;Stir in the oats");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class)
                .putExtra("key_recipe", recipe);
        RecipeDetailActivity detail = Screens.launch(RecipeDetailActivity.class, intent);

        assertEquals("Oat porridge", Screens.text(detail, R.id.tv_name));
        assertEquals(detail.getString(R.string.recipe_detail_serving, 10, 320), Screens.text(detail, R.id.tv_recipe_detail));
        // three headings, one nutrition card, three ingredients (the blank one dropped), two directions
        assertEquals(9, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        assertTrue(Screens.launch(RecipeDetailActivity.class).isFinishing());
    }

    @Test
    public void dietSettingsShowTheDefaultsAndOpenEachRowsDialog() {
        DietSettingActivity settings = Screens.launch(DietSettingActivity.class);

        assertFalse(settings.findViewById(R.id.tv_save).isEnabled());
        assertEquals(settings.getString(R.string.goal_option_lose_weight), Screens.text(settings, R.id.tv_fitness_goal));
        Screens.click(settings, R.id.ll_age_item);
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("DietSettingSubDialog"));
        // the screen turned with a row's dialog open: the dialog comes back without its data and closes
        ActivityController<DietSettingActivity> turned = Robolectric.buildActivity(DietSettingActivity.class).setup();
        Screens.click(turned.get(), R.id.ll_height_item);
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(turned.get().getSupportFragmentManager().findFragmentByTag("DietSettingSubDialog"));
    }
}
