/*
 * Declares storage for recipes, recipe list modules and recipe plans: single inserts, single or
 * batch deletes, a lookup by code, and reads of all recipes, all plans and one module.
 */
package com.calnozo.fit.db.dao;

import com.calnozo.fit.entity.model.Recipe;
import com.calnozo.fit.entity.model.RecipeListModule;
import com.calnozo.fit.entity.model.RecipePlan;

import java.util.List;

public interface RecipeDao {
  void insertRecipe(Recipe recipe);

  void insertModule(RecipeListModule recipeListModule);

  void insertPlan(RecipePlan recipePlan);

  void deleteModule(RecipeListModule recipeListModule);

  void deleteRecipes(List<Recipe> recipes);

  void deletePlans(List<RecipePlan> recipePlans);

  RecipeListModule getModule();

  List<Recipe> getAllRecipes();

  Recipe getRecipeByCode(String code);

  List<RecipePlan> getAllPlans();
}
