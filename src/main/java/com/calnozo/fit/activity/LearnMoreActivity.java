/*
 * Static information screen: it inflates its layout and sets the title, and it registers no
 * listeners, so all content comes from the layout resource.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LearnMoreActivity extends BaseActivity {
  /**
   * Exceptions from startActivity are swallowed, so a failed launch is silent.
   */
  public static void start(Context context) {
    try {
      Intent intent = new Intent(context, LearnMoreActivity.class);
      context.startActivity(intent);
    } catch (Exception e) {
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_learn_more);
    init();
  }

  private void init() {
    initViews();
    setupListeners();
  }

  private void initViews() {
    setupTitle();
  }

  private void setupTitle() {
    getTitleView().setTitleContent(R.string.learn_more_title);
  }

  private void setupListeners() {
  }
}
