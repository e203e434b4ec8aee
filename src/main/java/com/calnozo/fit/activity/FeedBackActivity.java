/*
 * Feedback screen that collects checked question categories from a two-column grid, a free-text
 * question capped at 500 characters and an email, then submits them through WorkoutRepository.
 * Every input change (text edits and grid item clicks) runs updateSubmitButton, which enables
 * submit only while isInputEmpty finds at least one non-blank input. The same check guards
 * leaving: back or title-back with any input shows an exit confirmation dialog instead of closing.
 * Category checks are held in the static FeedbackQuestions state, so init clears them before the
 * adapter is bound and before the first button update.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnozo.fit.adapter.StringListAdapter;
import com.calnozo.fit.adapter2.FeedbackQuestionHolder;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.feedback.FeedbackQuestions;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.StringUtils;
import com.calnozo.fit.utils.ToastUtils;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
  private View contentView;

  private RecyclerView recyclerView;

  private EditText questionInput;
  private EditText emailInput;
  private TextView characterCountView;

  private TextView submitButton;

  private TextWatcher textWatcher;

  /**
   * Any exception from startActivity is caught and dropped, so callers get no signal when the
   * screen fails to open.
   */
  public static void start(Context context) {
    try {
      Intent intent = new Intent(context, FeedBackActivity.class);
      context.startActivity(intent);
    } catch (Exception e) {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    init();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Order matters: the watcher must exist and the checks must be cleared before setupListeners
   * attaches the watcher and runs the first updateSubmitButton.
   */
  private void init() {
    initViews();
    initTextWatcher();
    setupListeners();
  }

  private void initViews() {
    setupTitle();

    contentView = getWindow().getDecorView().findViewById(android.R.id.content);

    recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
    // Two columns for the feedback category items.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

    questionInput = (EditText) findViewById(R.id.et_question);
    emailInput = (EditText) findViewById(R.id.et_email);

    characterCountView = (TextView) findViewById(R.id.tv_question_character_cnt);

    submitButton = (TextView) findViewById(R.id.btn_sumbit);
    submitButton.setOnClickListener(this);
  }

  private void setupTitle() {
    getTitleView().setTitleContent(R.string.feedback_title);
  }

  private void initTextWatcher() {
    textWatcher = createTextWatcher();
    FeedbackQuestions.clearChecks();
  }

  private void setupListeners() {
    questionInput.addTextChangedListener(textWatcher);

    questionInput.setOnFocusChangeListener(this);

    emailInput.setOnFocusChangeListener(this);
    // Any item click re-evaluates the submit button, since a checked category alone counts as
    // input.
    StringListAdapter stringListAdapter = new StringListAdapter(
        new FeedbackQuestionHolder.OnItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
            updateSubmitButton();
          }
        });
    stringListAdapter.setItems(FeedbackQuestions.getQuestions());
    recyclerView.setAdapter(stringListAdapter);
    // Sets the initial button state from the freshly cleared checks and the current field text.
    updateSubmitButton();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_sumbit:
        // A blank email submits at once; a non-blank one goes through the email dialog first and
        // submits only on confirm, while cancel or close leave the screen open with its input.
        if (!isInputEmpty()) {
          final String email = emailInput.getText().toString();
          if (StringUtils.isBlank(email)) {
            submitFeedback(email);
          } else {
            DialogHelper.showEmailDialog(this, new DialogHelper.DialogListener() {
              @Override
              public void onDialogConfirm(View v) {
                submitFeedback(email);
              }

              @Override
              public void onCancelClick() {
              }

              @Override
              public void onCloseClick() {
              }
            });
          }
        }
        break;
    }
  }

  /**
   * The repository callback ignores the result: the toast, the FEEDBACK_SUMBIT statistic and
   * finish all run right after the request is handed off, whatever its outcome.
   */
  private void submitFeedback(String email) {
    String feedbackOption = FeedbackQuestions.getCheckedLabels();
    String feedbackContent = questionInput.getText().toString();
    WorkoutRepository.getInstance()
        .submitFeedback(feedbackContent, email, feedbackOption, new WorkoutRepository.FeedbackCallback() {
          @Override
          public void onResult(boolean isSuccess) {

          }
        });
    ToastUtils.showShortToast(getString(R.string.feedback_toast));
    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.FEEDBACK_SUMBIT).send();
    finish();
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // A blank field that loses focus has its text centered; a focused or non-blank field is
    // left-aligned.
    int leftGravity = Gravity.LEFT;
    switch (v.getId()) {
      case R.id.et_question:
        if (StringUtils.isBlank(questionInput.getText().toString()) && !hasFocus) {
          questionInput.setGravity(Gravity.CENTER);
        } else {
          questionInput.setGravity(leftGravity);
        }
        break;
      case R.id.et_email:
        if (StringUtils.isBlank(emailInput.getText().toString()) && !hasFocus) {
          emailInput.setGravity(Gravity.CENTER);
        } else {
          emailInput.setGravity(leftGravity);
        }
        break;
    }
  }

  private TextWatcher createTextWatcher() {
    return new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Truncates to 500 characters. Deleting inside afterTextChanged changes the Editable
        // again, so this method re-runs on the shortened text; for example, pasting up to 520
        // characters deletes 500..520 and the counter shows 500/500.
        if (s.length() > 500) {
          s.delete(500, s.length());
        }
        characterCountView.setText(String.valueOf(s.length()) + "/500");
        updateSubmitButton();
      }
    };
  }

  /**
   * The disabled state uses a flat grey background, and the enabled state restores the drawable
   * background.
   */
  private void updateSubmitButton() {
    if (isInputEmpty()) {
      submitButton.setBackgroundColor(Color.parseColor("#d7d7d7"));
      submitButton.setEnabled(false);
    } else {
      submitButton.setBackgroundResource(R.drawable.action_list_bottom_btn_bg_shape);
      submitButton.setEnabled(true);
    }
  }

  @Override
  public void onBackPressed() {
    if (!interceptExit()) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onBackClick() {
    if (!interceptExit()) {
      super.onBackClick();
    }
  }

  /**
   * Returns true after showing the exit dialog when any input is present, so both back paths skip
   * their default close; with nothing entered it returns false and the screen closes normally.
   */
  private boolean interceptExit() {
    boolean intercept = false;
    // 如果有内容输入的话，点击的话显示对话框
    if (!isInputEmpty()) {
      intercept = true;
      showExitDialog();
    }
    return intercept;
  }

  private void showExitDialog() {
    // Confirm finishes the screen and discards the input; cancel only logs a statistic and leaves
    // the screen open.
    DialogHelper.showFeedbackExitDialog(this, new DialogHelper.DialogListener() {
      @Override
      public void onDialogConfirm(View v) {
        FeedBackActivity.this.finish();
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.FEEDBACK_EXIT_DIALOG_CLICK_CONFIRM).send();
      }

      @Override
      public void onCancelClick() {
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.FEEDBACK_EXIT_DIALOG_CLICK_CANCEL).send();
      }

      @Override
      public void onCloseClick() {

      }
    });
  }

  /**
   * True only when the email, the checked category labels and the question text are all blank; any
   * one non-blank value makes the form submittable.
   */
  private boolean isInputEmpty() {
    String email = emailInput.getText().toString();
    String chooseQuestionType = FeedbackQuestions.getCheckedLabels();
    String question = questionInput.getText().toString();

    return StringUtils.isBlank(email)
        && StringUtils.isBlank(chooseQuestionType)
        && StringUtils.isBlank(question);
  }
}
