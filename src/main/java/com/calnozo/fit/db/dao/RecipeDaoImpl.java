/*
 * Persists three record types through one RoomDatabase. recipe_list_module rows are keyed by code
 * and carry an order. recipe rows are keyed by code and hold text and numeric columns. recipe_plan
 * rows are keyed by sequenceNum and hold four text columns. Each write method runs its adapter
 * inside its own transaction, so a batch delete of recipes or plans commits as a whole or not at
 * all. Reads run pooled queries, map cursor rows to new objects by column name, and close the
 * cursor and release the query in finally.
 */
package com.calnozo.fit.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.calnozo.fit.entity.model.Recipe;
import com.calnozo.fit.entity.model.RecipeListModule;
import com.calnozo.fit.entity.model.RecipePlan;

import java.util.ArrayList;
import java.util.List;

public class RecipeDaoImpl implements RecipeDao {
  private final RoomDatabase __db;

  /**
   * Each adapter is built once in the constructor and shared by every call. It pairs a fixed SQL
   * string with a bind method whose indexes follow that SQL's column order.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRecipeListModule;

  private final EntityInsertionAdapter __insertionAdapterOfRecipe;

  private final EntityInsertionAdapter __insertionAdapterOfRecipePlan;

  /**
   * Each deletion adapter binds only the key column used in its WHERE clause, so a delete needs
   * nothing but the key set on the passed object.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecipeListModule;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecipe;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecipePlan;

  public RecipeDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfRecipeListModule = new EntityInsertionAdapter<RecipeListModule>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `recipe_list_module`(`code`,`order`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecipeListModule value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        // order is bound as a long; getModule later sorts on this column to pick the row it
        // returns.
        stmt.bindLong(2, value.getOrder());
      }
    };
    this.__insertionAdapterOfRecipe = new EntityInsertionAdapter<Recipe>(database) {
      @Override
      public String createQuery() {
        // The ten placeholders take columns in this order: 1 code, 2 name, 3 ingredients, 4
        // directions, 5 previewUrl, then 6 to 10 calories, protein, fat, carbs and cookingTime.
        return "INSERT OR REPLACE INTO `recipe`(`code`,`name`,`ingredients`,`directions`,`previewUrl`,`calories`,`protein`,`fat`,`carbs`,`cookingTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Recipe value) {
        // Each text field is checked for null first, so a null is bound as SQL NULL instead of
        // being passed to bindString, which rejects null.
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIngredients() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIngredients());
        }
        if (value.getDirections() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDirections());
        }
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPreviewUrl());
        }
        // The five numeric fields are bound as longs here, and getAllRecipes and getRecipeByCode
        // read them back with getInt.
        stmt.bindLong(6, value.getCalories());
        stmt.bindLong(7, value.getProtein());
        stmt.bindLong(8, value.getFat());
        stmt.bindLong(9, value.getCarbs());
        stmt.bindLong(10, value.getCookingTime());
      }
    };
    this.__insertionAdapterOfRecipePlan = new EntityInsertionAdapter<RecipePlan>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `recipe_plan`(`sequenceNum`,`breakfast`,`lunch`,`dinner`,`snack`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecipePlan value) {
        // sequenceNum is the numeric key and is bound first. The four meal columns after it may
        // each be stored as NULL.
        stmt.bindLong(1, value.getSequenceNum());
        if (value.getBreakfast() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBreakfast());
        }
        if (value.getLunch() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLunch());
        }
        if (value.getDinner() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDinner());
        }
        if (value.getSnack() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSnack());
        }
      }
    };
    this.__deletionAdapterOfRecipeListModule = new EntityDeletionOrUpdateAdapter<RecipeListModule>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `recipe_list_module` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecipeListModule value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    this.__deletionAdapterOfRecipe = new EntityDeletionOrUpdateAdapter<Recipe>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `recipe` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Recipe value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    this.__deletionAdapterOfRecipePlan = new EntityDeletionOrUpdateAdapter<RecipePlan>(database) {
      @Override
      public String createQuery() {
        // Deletes match on sequenceNum alone, the same value the insert binds first.
        return "DELETE FROM `recipe_plan` WHERE `sequenceNum` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecipePlan value) {
        stmt.bindLong(1, value.getSequenceNum());
      }
    };
  }

  @Override
  public void insertModule(RecipeListModule recipeListModule) {
    __db.beginTransaction();
    try {
      // Because the SQL is INSERT OR REPLACE, a module that clashes with an existing row on a
      // unique key replaces that row instead of raising a constraint error.
      __insertionAdapterOfRecipeListModule.insert(recipeListModule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRecipe(Recipe recipe) {
    // setTransactionSuccessful runs only if the insert returns normally. endTransaction then
    // commits on success and rolls back when the adapter throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecipe.insert(recipe);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPlan(RecipePlan recipePlan) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecipePlan.insert(recipePlan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteModule(RecipeListModule recipeListModule) {
    __db.beginTransaction();
    try {
      // Deletes by the module's code only. A null code binds NULL, which code = ? never matches,
      // so nothing is removed.
      __deletionAdapterOfRecipeListModule.handle(recipeListModule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecipes(List<Recipe> recipes) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the bound DELETE once per recipe within this one transaction. If any
      // of them throws, none of the deletions are kept. An empty list commits without deleting
      // anything.
      __deletionAdapterOfRecipe.handleMultiple(recipes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePlans(List<RecipePlan> recipePlans) {
    __db.beginTransaction();
    try {
      // Each plan is deleted by its sequenceNum inside one transaction, with the same
      // all-or-nothing behaviour as deleteRecipes.
      __deletionAdapterOfRecipePlan.handleMultiple(recipePlans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RecipeListModule getModule() {
    // Every module is queried in ascending order, but only the first row is mapped. This returns
    // the module with the lowest order value, or null for an empty table. For orders 3, 1 and 2 it
    // returns the one with order 1. When orders tie, SQLite decides which row comes first.
    final String _sql = "SELECT * FROM recipe_list_module ORDER BY `order` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      // order is an SQL keyword, which is why the SQL text quotes it in backticks. The cursor
      // reports the plain column name used here.
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final RecipeListModule _result;
      if(_cursor.moveToFirst()) {
        _result = new RecipeListModule();
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _result.setCode(_tmpCode);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _result.setOrder(_tmpOrder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Recipe> getAllRecipes() {
    // Recipes come back sorted by code; an empty table gives an empty list.
    final String _sql = "SELECT * FROM recipe ORDER BY `code` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIngredients = _cursor.getColumnIndexOrThrow("ingredients");
      final int _cursorIndexOfDirections = _cursor.getColumnIndexOrThrow("directions");
      final int _cursorIndexOfPreviewUrl = _cursor.getColumnIndexOrThrow("previewUrl");
      final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
      final int _cursorIndexOfProtein = _cursor.getColumnIndexOrThrow("protein");
      final int _cursorIndexOfFat = _cursor.getColumnIndexOrThrow("fat");
      final int _cursorIndexOfCarbs = _cursor.getColumnIndexOrThrow("carbs");
      final int _cursorIndexOfCookingTime = _cursor.getColumnIndexOrThrow("cookingTime");
      // Capacity is taken from the cursor's row count so the list does not grow while rows are
      // added.
      final List<Recipe> _result = new ArrayList<Recipe>(_cursor.getCount());
      // Each row becomes a new Recipe filled through column indexes resolved by name once before
      // the loop, so the mapping does not depend on the table's column positions.
      while(_cursor.moveToNext()) {
        final Recipe _item;
        _item = new Recipe();
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpIngredients;
        _tmpIngredients = _cursor.getString(_cursorIndexOfIngredients);
        _item.setIngredients(_tmpIngredients);
        final String _tmpDirections;
        _tmpDirections = _cursor.getString(_cursorIndexOfDirections);
        _item.setDirections(_tmpDirections);
        final String _tmpPreviewUrl;
        _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
        _item.setPreviewUrl(_tmpPreviewUrl);
        final int _tmpCalories;
        _tmpCalories = _cursor.getInt(_cursorIndexOfCalories);
        _item.setCalories(_tmpCalories);
        final int _tmpProtein;
        _tmpProtein = _cursor.getInt(_cursorIndexOfProtein);
        _item.setProtein(_tmpProtein);
        final int _tmpFat;
        _tmpFat = _cursor.getInt(_cursorIndexOfFat);
        _item.setFat(_tmpFat);
        final int _tmpCarbs;
        _tmpCarbs = _cursor.getInt(_cursorIndexOfCarbs);
        _item.setCarbs(_tmpCarbs);
        final int _tmpCookingTime;
        _tmpCookingTime = _cursor.getInt(_cursorIndexOfCookingTime);
        _item.setCookingTime(_tmpCookingTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Recipe getRecipeByCode(String code) {
    // The code is bound as the single argument. A null code binds NULL and, since code = NULL is
    // never true, the method returns null.
    final String _sql = "SELECT * FROM `recipe` WHERE code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks any of the ten
      // columns. The finally block still closes the cursor and releases the query.
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIngredients = _cursor.getColumnIndexOrThrow("ingredients");
      final int _cursorIndexOfDirections = _cursor.getColumnIndexOrThrow("directions");
      final int _cursorIndexOfPreviewUrl = _cursor.getColumnIndexOrThrow("previewUrl");
      final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
      final int _cursorIndexOfProtein = _cursor.getColumnIndexOrThrow("protein");
      final int _cursorIndexOfFat = _cursor.getColumnIndexOrThrow("fat");
      final int _cursorIndexOfCarbs = _cursor.getColumnIndexOrThrow("carbs");
      final int _cursorIndexOfCookingTime = _cursor.getColumnIndexOrThrow("cookingTime");
      final Recipe _result;
      // Only the first row is used: if more than one row matched the code, the rest are ignored,
      // and no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new Recipe();
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _result.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpIngredients;
        _tmpIngredients = _cursor.getString(_cursorIndexOfIngredients);
        _result.setIngredients(_tmpIngredients);
        final String _tmpDirections;
        _tmpDirections = _cursor.getString(_cursorIndexOfDirections);
        _result.setDirections(_tmpDirections);
        final String _tmpPreviewUrl;
        _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
        _result.setPreviewUrl(_tmpPreviewUrl);
        final int _tmpCalories;
        _tmpCalories = _cursor.getInt(_cursorIndexOfCalories);
        _result.setCalories(_tmpCalories);
        final int _tmpProtein;
        _tmpProtein = _cursor.getInt(_cursorIndexOfProtein);
        _result.setProtein(_tmpProtein);
        final int _tmpFat;
        _tmpFat = _cursor.getInt(_cursorIndexOfFat);
        _result.setFat(_tmpFat);
        final int _tmpCarbs;
        _tmpCarbs = _cursor.getInt(_cursorIndexOfCarbs);
        _result.setCarbs(_tmpCarbs);
        final int _tmpCookingTime;
        _tmpCookingTime = _cursor.getInt(_cursorIndexOfCookingTime);
        _result.setCookingTime(_tmpCookingTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecipePlan> getAllPlans() {
    // Plans are ordered by the breakfast text, not by sequenceNum. Plans stored with sequenceNum
    // 1, 2 and 3 come back in the order their breakfast strings sort. In SQLite ascending order,
    // NULLs come first.
    final String _sql = "SELECT * FROM recipe_plan ORDER BY `breakfast` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSequenceNum = _cursor.getColumnIndexOrThrow("sequenceNum");
      final int _cursorIndexOfBreakfast = _cursor.getColumnIndexOrThrow("breakfast");
      final int _cursorIndexOfLunch = _cursor.getColumnIndexOrThrow("lunch");
      final int _cursorIndexOfDinner = _cursor.getColumnIndexOrThrow("dinner");
      final int _cursorIndexOfSnack = _cursor.getColumnIndexOrThrow("snack");
      final List<RecipePlan> _result = new ArrayList<RecipePlan>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecipePlan _item;
        _item = new RecipePlan();
        final int _tmpSequenceNum;
        // sequenceNum is read with getInt, the counterpart of the bindLong used on insert, for
        // values that fit in an int.
        _tmpSequenceNum = _cursor.getInt(_cursorIndexOfSequenceNum);
        _item.setSequenceNum(_tmpSequenceNum);
        final String _tmpBreakfast;
        _tmpBreakfast = _cursor.getString(_cursorIndexOfBreakfast);
        _item.setBreakfast(_tmpBreakfast);
        final String _tmpLunch;
        _tmpLunch = _cursor.getString(_cursorIndexOfLunch);
        _item.setLunch(_tmpLunch);
        final String _tmpDinner;
        _tmpDinner = _cursor.getString(_cursorIndexOfDinner);
        _item.setDinner(_tmpDinner);
        final String _tmpSnack;
        _tmpSnack = _cursor.getString(_cursorIndexOfSnack);
        _item.setSnack(_tmpSnack);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released here on every path, including an empty
      // table, which returns an empty list.
      _cursor.close();
      _statement.release();
    }
  }
}
