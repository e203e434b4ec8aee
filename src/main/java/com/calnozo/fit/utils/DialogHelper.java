/*
 * Builds and shows the app's modal dialogs from inflated layouts, and reports the user's choice
 * back through a listener with three callbacks. Many methods fill a DialogBean and pass it to a
 * shared private builder. That builder creates a Dialog in a transparent style and wires the
 * optional cancel, confirm and close views so each dismisses first and then calls the matching
 * listener method. The other methods build an AlertDialog directly and wire their buttons inline.
 * A dialog is shown only while the activity is not finishing. Some paths also write results into
 * passed-in models, post EventBus events or send statistics events.
 */
package com.calnozo.fit.utils;

import com.calnozo.fit.SportApp;
import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.adapter.SimpleAdapter;
import com.calnozo.fit.adapter.listener.RecyclerItemClickHelper;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.session.RateGuide;
import com.calnozo.fit.entity.constants.AppConstants;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.ReminderHolder;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.model.TimeBean;
import com.calnozo.fit.entity.model.uimodel.DialogBean;
import com.calnozo.fit.fragment.HomeFragment;
import com.calnozo.fit.widget.HourSystemPick;
import com.calnozo.fit.widget.TimePicker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static methods; nothing is kept between calls, so each dialog's state lives
 * only in its own listeners and views.
 */
public class DialogHelper {

    /**
     * Returns null, and shows nothing, when the bean is null or the activity is finishing; callers
     * that go on to use the result must check for null. The Dialog is built from the bean's own
     * context, not from the activity argument, so the bean must have one set.
     */
    private static Dialog showDialog(final Activity activity, final DialogBean bean) {
        Dialog dialog = null;
        if (bean != null && !activity.isFinishing()) {

            // The TransDialog style is applied here. Every bean-based dialog therefore draws only
            // what its inflated layout provides.
            dialog = new Dialog(bean.getContext(), R.style.TransDialog);
            dialog.setCancelable(bean.isCancelable());
            // The root view is attached before show(), so the button views looked up from it are
            // already on screen when the listeners below are added.
            dialog.setContentView(bean.getRootView());
            dialog.show();

            // Each of the three roles is optional; a bean without a cancel view simply gets no
            // cancel handling, and the same holds for confirm and close.
            if (bean.getCancelBtn() != null) {
                // A final copy is needed because the anonymous listener captures the dialog, and
                // the method's own variable is reassigned from null.
                final Dialog dialogRef = dialog;
                bean.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing happens before the callback, so a listener that opens another
                        // dialog or finishes the activity does so after this one is already gone.
                        DialogHelper.dismissDialogSafely(dialogRef);

                        if (bean.getOnDialogClickListener() != null) {
                            bean.getOnDialogClickListener().onCancelClick();
                        }
                    }
                });
            }
            if (bean.getConfirmBtn() != null) {
                final Dialog dialogRef = dialog;
                bean.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        DialogHelper.dismissDialogSafely(dialogRef);

                        if (bean.getOnDialogClickListener() != null) {
                            // Only the confirm callback receives a view, the same confirm view the
                            // click arrived on, so listeners can read or restyle it.
                            bean.getOnDialogClickListener().onDialogConfirm(bean.getConfirmBtn());
                        }
                    }
                });
            }
            if (bean.getCloseBtn() != null) {
                final Dialog dialogRef = dialog;
                bean.getCloseBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        DialogHelper.dismissDialogSafely(dialogRef);

                        if (bean.getOnDialogClickListener() != null) {
                            bean.getOnDialogClickListener().onCloseClick();
                        }
                    }
                });
            }
        }
        // Non-null only when the dialog was actually shown.
        return dialog;

    }

    /**
     * Rounds half up by adding 0.5 and truncating toward zero: 12.5 becomes 13 and 12.4 becomes
     * 12. For negatives, truncation moves toward zero, so -1.7 becomes -1.
     */
    private static String formatKcal(float kcal) {
        return String.valueOf((int) (kcal + 0.5f));
    }

    /**
     * Callback contract shared by every dialog here; which of the three methods fires for a given
     * button, back press or outside tap differs from method to method, as noted at each one.
     */
    public interface DialogListener {
        void onDialogConfirm(View confirmBtn);

        void onCancelClick();

        void onCloseClick();
    }

    // planFinished is not read here
    public static void showFinishPlanDialog(Activity activity, boolean planFinished, View.OnClickListener listener) {
        // The same caller-supplied click listener goes on both the restart and quit views and is
        // the only reaction wired here. Neither view dismisses the dialog, so the listener must
        // tell the two apart by view and close the dialog itself. The dialog is not cancelable, so
        // back and outside taps do nothing.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_finish_plan, null);
        contentView.findViewById(R.id.tv_restart).setOnClickListener(listener);
        contentView.findViewById(R.id.tv_quit).setOnClickListener(listener);
        DialogBean bean = new DialogBean();
        bean.setContext(activity);
        bean.setRootView(contentView);
        bean.setCancelable(false);
        showDialog(activity, bean);
    }

    /**
     * Not cancelable, so the user must pick either confirm or cancel. Both dismiss and then reach
     * the listener through the shared builder.
     */
    public static void showTrainExitDialog(Activity activity, DialogListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_train_exit, null);
        View btnConfirm = contentView.findViewById(R.id.btn_confirm);
        View btnCancel = contentView.findViewById(R.id.btn_cancel);
        DialogBean bean = new DialogBean();
        bean.setContext(activity);
        bean.setRootView(contentView);
        bean.setCancelBtn(btnCancel);
        bean.setConfirmBtn(btnConfirm);
        bean.setCancelable(false);
        bean.setOnDialogClickListener(listener);
        showDialog(activity, bean);
    }

    /**
     * Every visible text and the icon come from the config. Besides the three buttons, there are
     * two more ways out, back press or outside tap, and a tap on the empty area of the layout; all
     * three of these report onCloseClick.
     */
    public static void showRateDialog(final Activity activity, RateGuide.RateDialogConfig config, final DialogListener listener) {
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_rate, null);

        ImageView ivIcon = (ImageView) contentView.findViewById(R.id.iv_icon);
        ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);

        ivIcon.setImageResource(config.getIconRes());
        tvTitle.setText(config.getTitle());
        tvContent.setText(config.getContent());
        btnConfirm.setText(config.getConfirmText());
        btnCancel.setText(config.getCancelText());

        DialogBean bean = new DialogBean();
        bean.setContext(activity);
        bean.setRootView(contentView);
        // The close icon is registered in the close role, so a tap on it dismisses and calls
        // onCloseClick through the shared builder.
        bean.setCloseBtn(ivClose);
        bean.setCancelBtn(btnCancel);
        bean.setConfirmBtn(btnConfirm);
        bean.setCancelable(true);
        bean.setOnDialogClickListener(listener);
        final Dialog dialog = showDialog(activity, bean);

        // The builder returns null when nothing was shown; the extra handlers are added only to a
        // real dialog.
        if (dialog != null) {
            // Cancel fires on back press or an outside tap, since the bean is cancelable. A plain
            // dismiss() from the buttons does not fire it, so the close callback is not repeated
            // for them.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                    LogUtils2.log("DialogInfo", "点击了关闭");
                }
            });

            View emptyView = contentView.findViewById(R.id.view_empty);
            // view_empty is an ordinary view inside the layout, so a tap on it must be handled by
            // hand to give the same close result as the icon.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                }
            });
        }

        // Sent after the attempt to show, so it is recorded even when the activity was finishing
        // and no dialog appeared.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.RATE_DIALOG_SHOW).send();
    }


    /**
     * Confirm and cancel go to the listener through the shared builder. Back press and outside
     * taps dismiss without any callback, because no cancel listener is set.
     */
    public static void showEmailDialog(final Activity activity, final DialogListener listener) {
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_email, null);

        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        // The tip is formatted with the app name; the privacy policy text must occur inside the
        // result, because the span range is computed from where it is found.
        SpannableString spannableString = new SpannableString(activity.getString(R.string.email_tip, AppConstants.appName));
        String privacyPolicy = activity.getString(R.string.privacy_policy);
        // Only the first occurrence is linked. For example, if the phrase starts at index 20 and
        // is 14 chars long, both spans cover indices 20 to 34.
        int start = spannableString.toString().indexOf(privacyPolicy);
        String url = "http://privacy.example/statement.html";
        URLSpan urlSpan = new URLSpan(url);
        // Exclusive-exclusive bounds keep the span from growing if text is later inserted right
        // before or after the linked phrase.
        spannableString.setSpan(urlSpan, start, start + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The blue color span is separate from the link span and covers exactly the same range.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, start + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);
        // Without LinkMovementMethod the TextView would draw the link but not react to taps on it.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        View confirmBtn = contentView.findViewById(R.id.btn_confirm);
        View cancelBtn = contentView.findViewById(R.id.btn_cancel);
        DialogBean bean = new DialogBean();
        bean.setContext(activity);
        bean.setRootView(contentView);
        bean.setCancelBtn(cancelBtn);
        bean.setConfirmBtn(confirmBtn);
        bean.setCancelable(true);
        bean.setOnDialogClickListener(listener);
        showDialog(activity, bean);
    }

    /**
     * Cancel only dismisses and reports nothing; confirm dismisses and then calls onDialogConfirm
     * with the confirm view. The listener is called without a null check, so callers must pass
     * one.
     */
    public static void showDeleteDialog(Activity activity, final DialogListener listener) {
        if (!activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete, null);
            final TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
            TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
            // show() on the builder both creates and displays the dialog; the default AlertDialog
            // is cancelable, so back or an outside tap closes it with no callback.
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(contentView).show();
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onDialogConfirm(btnConfirm);
                }
            });
        }


    }

    /**
     * Edits the given reminder in place. The picker starts at its stored hour and minute, and only
     * confirm changes the reminder; closing leaves it untouched.
     */
    public static void showReminderDialog(final Activity activity, final Reminder reminder, final boolean isNew) {
        if (!activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_reminder, null);
            final TimePicker timePicker = (TimePicker) contentView.findViewById(R.id.time_picker);
            timePicker.setHour(reminder.getHour());
            timePicker.setMinute(reminder.getMinute());
            final TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(contentView).show();
            contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    // The order matters: the new time and the enabled flag are written before the
                    // event is posted, so subscribers to ReminderHolder see the updated, enabled
                    // reminder.
                    reminder.setTime(timePicker.getHour(), timePicker.getMinute());
                    reminder.setEnable(true);
                    EventBus.getDefault().post(new ReminderHolder(reminder));
                    // The same confirm path serves both creating and editing. isNew only selects
                    // which toast text is shown.
                    if (!isNew) {
                        ToastUtils.showShortToast(activity.getString(R.string.reminder_updated));
                    } else {
                        ToastUtils.showShortToast(activity.getString(R.string.toast_reminder_setup));
                    }
                }
            });
            // Reported only when the dialog was actually shown, unlike the rate dialog's report.
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SHOW_REMINDER_EDIT_DIALOG).send();
        }


    }

    /**
     * Every way out writes the picker's hour, minute and AM/PM choice back into timeBean before
     * calling onCloseClick; nothing here calls onDialogConfirm. A null timeBean or a finishing
     * activity shows nothing.
     */
    public static void showNextReminderDialog(final Activity activity, final TimeBean timeBean, final DialogListener listener) {
        if (!activity.isFinishing() && timeBean != null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_next_reminder, null);
            final TimePicker timePicker = (TimePicker) contentView.findViewById(R.id.time_picker);
            timePicker.setHour(timeBean.getHour());
            timePicker.setMinute(timeBean.getMinute());
            final TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
            final HourSystemPick hourSystemPick = (HourSystemPick) contentView.findViewById(R.id.picker_hour_system);
            // The item size and the view width share the same 45dp value converted to pixels; the
            // helper below then makes the view three items tall.
            hourSystemPick.setItemSize(UnitConverter.dpToPx(SportApp.getInstance(), 45));
            setViewSizeByWidth(hourSystemPick, UnitConverter.dpToPx(SportApp.getInstance(), 45));
            hourSystemPick.setSubTextColor(Color.parseColor("#454545"));
            // Four entries with a blank at each end; only indexes 1 and 2 hold the localized AM
            // and PM labels.
            List<String> list = new ArrayList<>();
            list.add("");
            list.add(activity.getString(R.string.am));
            list.add(activity.getString(R.string.pm));
            list.add("");
            hourSystemPick.setList(list);
            // Start position is 0 for AM and the last index, 3, for PM. On the way back, position
            // 1 is read as AM and any other position as PM.
            if (!timeBean.isAm()) {
                hourSystemPick.setPosition(list.size() - 1);
            } else {
                hourSystemPick.setPosition(0);
            }
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(contentView).show();
            // With cancelable turned off, back and outside taps do not close it, so the cancel
            // listener below runs only if cancel() is called on the dialog.
            alertDialog.setCancelable(false);
            contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon saves the picked values just as confirm does, so closing does
                    // not discard the user's edit.
                    timeBean.setHour(timePicker.getHour());
                    timeBean.setMinute(timePicker.getMinute());
                    timeBean.setIsAm(hourSystemPick.getPosition() == 1);
                    // The stored label is re-derived from the same position test as the flag, so
                    // isAm and the AM/PM text always agree.
                    timeBean.setAmOrPmStr(hourSystemPick.getPosition() == 1 ? activity.getString(R.string.am) : activity.getString(R.string.pm));
                    if (listener != null) {
                        // Here the listener is called before dismissing; the confirm button below
                        // does the reverse.
                        listener.onCloseClick();
                    }
                    alertDialog.dismiss();
                }
            });
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    timeBean.setHour(timePicker.getHour());
                    timeBean.setMinute(timePicker.getMinute());
                    timeBean.setIsAm(hourSystemPick.getPosition() == 1);
                    timeBean.setAmOrPmStr(hourSystemPick.getPosition() == 1 ? activity.getString(R.string.am) : activity.getString(R.string.pm));
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timeBean.setHour(timePicker.getHour());
                    timeBean.setMinute(timePicker.getMinute());
                    timeBean.setIsAm(hourSystemPick.getPosition() == 1);
                    timeBean.setAmOrPmStr(hourSystemPick.getPosition() == 1 ? activity.getString(R.string.am) : activity.getString(R.string.pm));

                    alertDialog.dismiss();
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                }
            });
        }
    }

    /**
     * Shows five fixed feedback reasons in a list. Tapping any row dismisses, sends a statistics
     * event with the chosen text and the course id, shows a thank-you toast and calls
     * onCloseClick.
     */
    public static void showExitTrainFeedbackDialog(final Activity activity, final String courseId, final DialogListener listener) {
        if (!activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_exit_train_feedback, null);
            final RecyclerView rvFeedbackItem = (RecyclerView) contentView.findViewById(R.id.rv_feedback_item);
            rvFeedbackItem.setLayoutManager(new LinearLayoutManager(activity));
            final SimpleAdapter simpleAdapter = new SimpleAdapter();
            rvFeedbackItem.setAdapter(simpleAdapter);
            // Kept final so the click handler can map the tapped position back to its text.
            final List<String> feedbackList = new ArrayList<>();

            feedbackList.add(activity.getString(R.string.dialog_exit_train_feedback_item_1));
            feedbackList.add(activity.getString(R.string.dialog_exit_train_feedback_item_2));
            feedbackList.add(activity.getString(R.string.dialog_exit_train_feedback_item_3));
            feedbackList.add(activity.getString(R.string.dialog_exit_train_feedback_item_4));
            feedbackList.add(activity.getString(R.string.dialog_exit_train_feedback_item_5));
            simpleAdapter.setItems(feedbackList);
            // This show event is sent before the dialog is built.
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.EXIT_TRAIN_FEEDBACK_DIALOG_SHOW).send();
            DialogBean dialogBean = new DialogBean();
            dialogBean.setContext(activity);
            dialogBean.setRootView(contentView);
            // The bean asks for a cancelable dialog, but cancelable is switched off right after it
            // is shown, so only a row tap closes it.
            dialogBean.setCancelable(true);
            final Dialog dialog = showDialog(activity, dialogBean);
            dialog.setCancelable(false);
            // The helper resolves taps on the RecyclerView into positions. It is passed to the
            // adapter below as its click listener, which is how row taps reach the handler.
            RecyclerItemClickHelper itemClickHelper = new RecyclerItemClickHelper(rvFeedbackItem, simpleAdapter);
            itemClickHelper.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                    dialog.dismiss();
                    String choiceString;
                    // A position past the end of the list falls back to the first reason, so get()
                    // is never called out of range. For example, position 7 reports item 1.
                    if (position >= feedbackList.size()) {
                        choiceString = feedbackList.get(0);
                    } else {
                        choiceString = feedbackList.get(position);
                    }

                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.EXIT_TRAIN_FEEDBACK_DIALOG_CLICK)
                            .setParam2(choiceString).setParam3(courseId).send();
                    ToastUtils.showShortToast(activity.getString(R.string.toast_exit_train_feedback_success));
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                }
            });
            simpleAdapter.setClickListener(itemClickHelper);

        }

    }

    /**
     * Sets the height to three times the given width: a 45dp width of, say, 135 px gives 405 px.
     * The view must already have layout params, since they are read and changed in place.
     */
    private static void setViewSizeByWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = width * 3;
        // Setting the params again is what makes the view take up its new size.
        view.setLayoutParams(params);
    }


    /**
     * Cancel and confirm each dismiss and then forward to the listener; back or outside taps close
     * it without any callback. The listener is used without a null check.
     */
    public static void showFeedbackExitDialog(final Activity activity, final DialogListener listener) {
        if (!activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_feedback_exit, null);
            final TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
            TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(contentView).show();
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onCancelClick();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onDialogConfirm(btnConfirm);
                }
            });
        }
    }

    /**
     * The title shows the download size, made readable by Formatter.formatFileSize, which turns a
     * byte count into a short size text with a unit. Only confirm notifies the listener; cancel
     * just dismisses.
     */
    public static void showNoWifiDownloadDialog(final Activity activity, int totalBytesNeededToBeDownloaded, final DialogListener listener) {
        if (!activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_wifi_no_connect, null);
            TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
            tvTitle.setText(activity.getString(R.string.no_wifi_download_confirm, Formatter.formatFileSize(activity, totalBytesNeededToBeDownloaded)));
            final TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
            TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(contentView).show();
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onDialogConfirm(btnConfirm);
                }
            });
        }
    }


    /**
     * Cancel reports onCancelClick and confirm reports onDialogConfirm, each after dismissing;
     * back or an outside tap gives no callback.
     */
    public static void showResourceUpdatedDialog(final Activity activity, final DialogListener listener) {
        if (!activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_resource_updated, null);
            final TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
            TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(contentView).show();
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onCancelClick();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onDialogConfirm(btnConfirm);
                }
            });
        }
    }


    /**
     * All texts come from the caller except the cancel button's, which keeps its layout text. Each
     * of the three buttons maps to one listener method: cancel to onCancelClick, confirm to
     * onDialogConfirm and close to onCloseClick.
     */
    public static void showRefusePrivacyDialog(final Activity activity, final DialogListener listener, String title, String content, String confirmText, String closeText) {
        if (!activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_refuse_privacy, null);
            TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
            tvTitle.setText(title);
            tvContent.setText(content);
            final TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
            TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
            TextView btnClose = (TextView) contentView.findViewById(R.id.btn_close);

            btnConfirm.setText(confirmText);
            btnClose.setText(closeText);

            final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(contentView).show();
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onCancelClick();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onDialogConfirm(btnConfirm);
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    listener.onCloseClick();
                }
            });
        }
    }

    /**
     * Title, message and both button labels are supplied by the caller. Cancel reports
     * onCancelClick and confirm reports onDialogConfirm, each after dismissing.
     */
    public static void showDataDeleteConfirmDialog(final Activity activity, String title, String content, String positive, String negative, final DialogListener listener) {
        if (!activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_data_confirm_delete, null);
            TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
            final TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
            TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
            tvTitle.setText(title);
            tvContent.setText(content);
            btnConfirm.setText(positive);
            btnCancel.setText(negative);

            final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(contentView).show();
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onCancelClick();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onDialogConfirm(btnConfirm);
                }
            });
        }
    }

    /**
     * Has no buttons and is made non-cancelable after showing, so it stays up until the caller
     * dismisses the returned dialog. The return value is null when the activity is finishing.
     */
    public static AlertDialog showDataDeletingDialog(final Activity activity, String content) {
        AlertDialog alertDialog = null;
        if (!activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_data_deleting, null);
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_loading_txt);
            tvContent.setText(content);
            alertDialog = new AlertDialog.Builder(activity).setView(contentView).show();
            alertDialog.setCancelable(false);
        }

        return alertDialog;
    }

    /**
     * Has a single button, which dismisses and then calls onCancelClick. Back or an outside tap
     * close it without a callback.
     */
    public static void showDeleteCompleteDialog(final Activity activity, String title, String content, final DialogListener listener) {
        if (!activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_complete, null);
            TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
            tvTitle.setText(title);
            tvContent.setText(content);
            TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);

            final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(contentView).show();

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onCancelClick();
                }
            });
        }
    }

    /**
     * The message text is caller-supplied. Cancel reports onCancelClick and confirm reports
     * onDialogConfirm, each after dismissing.
     */
    public static void showNetworkErrorDialog(final Activity activity, String content, final DialogListener listener) {
        if (!activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_network_error, null);
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
            tvContent.setText(content);
            final TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
            TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(contentView).show();

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onCancelClick();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onDialogConfirm(btnConfirm);
                }
            });
        }
    }

    /**
     * Confirm is the only exit, since the bean is not cancelable. It dismisses and then calls
     * onDialogConfirm through the shared builder.
     */
    public static void showPaySuccessDialog(final Activity activity, final DialogListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_success, null);
        View btnConfirm = contentView.findViewById(R.id.btn_confirm);

        DialogBean bean = new DialogBean();
        bean.setContext(activity);
        bean.setRootView(contentView);
        bean.setConfirmBtn(btnConfirm);
        bean.setCancelable(false);
        bean.setOnDialogClickListener(listener);

        showDialog(activity, bean);
    }

    /**
     * Reuses the delete layout inside the transparent-style dialog, so a white background is set
     * on the root to keep the content readable. The message goes into the title view, and the
     * button labels are fixed to sure and cancel.
     */
    public static void showTitledConfirmDialog(final Activity activity, int messageResId, DialogListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete, null);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);

        contentView.setBackgroundColor(Color.WHITE);
        tvTitle.setText(messageResId);
        btnConfirm.setText(R.string.sure);
        btnCancel.setText(R.string.cancel);

        DialogBean bean = new DialogBean();
        bean.setContext(activity);
        bean.setRootView(contentView);
        bean.setCancelBtn(btnCancel);
        bean.setConfirmBtn(btnConfirm);
        bean.setCancelable(true);
        bean.setOnDialogClickListener(listener);

        showDialog(activity, bean);
    }

    /**
     * Has no listener, so the confirm button only dismisses; back and outside taps also close it,
     * since the bean is cancelable.
     */
    public static void showConfirmDialog(final Activity activity, int messageResId) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm, null);

        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);

        contentView.setBackgroundColor(Color.WHITE);
        tvContent.setText(messageResId);
        btnConfirm.setText(R.string.pay_success_dialog_confirm_btn_text);

        DialogBean bean = new DialogBean();
        bean.setContext(activity);
        bean.setRootView(contentView);
        bean.setConfirmBtn(btnConfirm);
        bean.setCancelable(true);

        showDialog(activity, bean);
    }

    /**
     * Shows the total time in minutes, formatted by HomeFragment, and the rounded calories. For
     * example, 152.6 kcal is shown as 153.
     */
    public static void showGoalFinishDialog(Activity activity, float totalKcals, int totalDurationSeconds, DialogListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_goal_finish, null);

        View btnConfirm = contentView.findViewById(R.id.tv_confirm);

        TextView tvMinutes = (TextView) contentView.findViewById(R.id.tv_minutes);
        String totalDurationText = HomeFragment.formatMinutesOnly(totalDurationSeconds);
        tvMinutes.setText(totalDurationText);

        TextView tvKcals = (TextView) contentView.findViewById(R.id.tv_kcals);
        String kcalsStr = formatKcal(totalKcals);
        tvKcals.setText(kcalsStr);

        DialogBean bean = new DialogBean();
        bean.setContext(activity);
        bean.setRootView(contentView);
        bean.setConfirmBtn(btnConfirm);
        bean.setCancelable(true);
        bean.setOnDialogClickListener(listener);

        Dialog dialog = showDialog(activity, bean);
        // Confirm goes through the shared builder as onDialogConfirm; back or an outside tap
        // arrives here and is reported as onCancelClick.
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                }
            });
        }
    }

    /**
     * Reuses the feedback exit layout and replaces its title, both button labels and the confirm
     * color, so the two dialogs share structure but not wording.
     */
    public static void showSetGoalEffectiveDialog(final Activity activity, final DialogListener listener) {
        if (!activity.isFinishing()) {
            View contenView = LayoutInflater.from(activity).inflate(R.layout.dialog_feedback_exit, null);
            TextView tvTitle = (TextView) contenView.findViewById(R.id.tv_title);
            tvTitle.setText(R.string.dialog_set_goal_effective_title);

            final TextView btnConfirm = (TextView) contenView.findViewById(R.id.btn_confirm);
            btnConfirm.setTextColor(Color.parseColor("#fe774e"));
            btnConfirm.setText(R.string.dialog_set_goal_effective_confirm_text);

            TextView btnCancel = (TextView) contenView.findViewById(R.id.btn_cancel);
            btnCancel.setText(R.string.dialog_set_goal_effective_cancle_text);

            final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(contenView).show();
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onCancelClick();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    listener.onDialogConfirm(btnConfirm);
                }
            });

        }

    }


    /**
     * The label and the checkbox both start from the current paid state. Each toggle updates the
     * stored pay state through setPayEnabled and then refreshes the label to match.
     */
    public static void showTestPaySwitchDialog(final Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_test_pay_switch, null);
        final TextView tvState = (TextView) contentView.findViewById(R.id.tv_state);
        CheckBox cbState = (CheckBox) contentView.findViewById(R.id.checkbox_state);
        boolean paid = GooglePayManager.getInstance().isPaid();
        tvState.setText(paid ? "付费已经打开" : "付费已经关闭");
        cbState.setChecked(paid);
        cbState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                DialogHelper.setPayEnabled(b);
                tvState.setText(b ? "付费已经打开" : "付费已经关闭");
            }
        });

        DialogBean bean = new DialogBean();
        bean.setContext(activity);
        bean.setRootView(contentView);
        bean.setCancelable(true);
        showDialog(activity, bean);
    }

    /**
     * The previous paid flag is read and saved as the last state before anything is overwritten;
     * doing it afterwards would record the new value instead. Enabling marks the state as paid and
     * not expired, and disabling marks it as unpaid and expired.
     */
    public static void setPayEnabled(boolean b) {
        boolean paid = GooglePayManager.getInstance().isPaid();
        GooglePayManager.getInstance().setLastPayState(paid);
        if (b) {
            GooglePayManager.getInstance().setCurrentPayState(true);
            GooglePayManager.getInstance().setExpiredState(false);
        } else {
            GooglePayManager.getInstance().setCurrentPayState(false);
            GooglePayManager.getInstance().setExpiredState(true);
        }
    }

    /**
     * A null dialog is ignored. If dismiss() throws anything, cancel() is tried instead; on a
     * standard Dialog, cancel() also runs any cancel listener, so a rate or goal dialog closed
     * this way would fire its cancel callback as well.
     */
    public static void dismissDialogSafely(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                dialog.cancel();
            }
        }
    }

    /**
     * The flag chooses dismissAllowingStateLoss, which can run after the host state has been
     * saved, or the plain dismiss. Any exception from either call is swallowed and the call simply
     * returns.
     */
    public static void dismissFragmentSafely(AppCompatDialogFragment fragment, boolean allowStateLoss) {
        try {
            if (fragment != null) {
                if (allowStateLoss) {
                    fragment.dismissAllowingStateLoss();
                } else {
                    fragment.dismiss();
                }
            }
        } catch (Throwable t) {
        }
    }
}
