/*
 * Shows a retention offer for the product that ProductCatalog returns for 5, lets the user buy it
 * through GooglePayManager and sends statistics on each step. Callers open it with start, which
 * passes a first-entry flag and an entry code; init reads them, binds views and stores the paid
 * state that labels every report. The try button calls launchPurchase with this activity as
 * ResultListener, so the outcome comes back later in onResult or onDone, and that UI work runs on
 * the main thread. A successful result shows a dialog whose confirm sets RESULT_OK and finishes.
 * Billing results reaching onActivityResult are forwarded to GooglePayManager, and leaving with
 * back needs two presses within three seconds.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.listener.ResultListener;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.pay.ProductCatalog;
import com.calnozo.fit.entity.holder.Spacer;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.report.EventReport;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ToastUtils;
import com.calnozo.fit.utils.UriOpener;

import org.greenrobot.eventbus.EventBus;

public class PayRetentionActivity extends BaseActivity implements View.OnClickListener,
        ResultListener {
    private ImageView closeIcon;
    private TextView tryItNowButton;
    private TextView termsText;
    private TextView privacyPolicyText;
    private TextView tipText;
    private TextView bottomPolicyText;
    /**
     * Read from the launching intent; together with hasPaid it picks the user class sent in every
     * report.
     */
    private boolean isFirstTimeEnter;
    private int statisticsEntry;
    /**
     * Holds GooglePayManager.isExpiredState() as read once in init and is not read again, so every
     * report in one visit carries the same user class.
     */
    private boolean hasPaid;
    /**
     * Starts at zero, so the first back press is always more than three seconds after it and only
     * shows the toast.
     */
    private long lastBackPressTime = 0;

    /**
     * Uses startActivityForResult, so the caller gets RESULT_OK once the user confirms the success
     * dialog.
     */
    public static void start(Activity activity, int requestCode, int entry, boolean first) {
        Intent intent = new Intent(activity, PayRetentionActivity.class);
        intent.putExtra("is_first_time_enter", first);
        intent.putExtra("statistics_entry", entry);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_retention);
        init();
    }

    @Override
    protected void onResume() {
        // Both the show event and the entry report fire on every resume, not only after creation,
        // so coming back from the purchase flow or a web page counts again.
        super.onResume();
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_RETENTION_SHOW)
                .send();
        String productId = ProductCatalog.getSkuId(5);
        reportEntryEvent(productId, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Billing results go to GooglePayManager with request code 1, the code launchPurchase is
        // given in onClick, whatever requestCode arrived here.
        GooglePayManager.getInstance().onActivityResult(1, resultCode, data);
    }

    private void init() {
        // Order matters: extras are read before any report uses isFirstTimeEnter, and views are
        // bound before setupTexts styles them.
        readIntentExtras();
        bindViews();
        loadPaidState();
        setupTexts();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            isFirstTimeEnter = intent.getBooleanExtra("is_first_time_enter", false);
            statisticsEntry = getIntent().getIntExtra("statistics_entry", 1);
        }
    }

    private void bindViews() {
        getTitleView().setVisibility(View.GONE);
        closeIcon = findViewById(R.id.iv_close);
        tryItNowButton = findViewById(R.id.tv_try_it_now);
        termsText = findViewById(R.id.tv_terms_condition);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        tipText = findViewById(R.id.tv_tip);

        closeIcon.setOnClickListener(this);
        tryItNowButton.setOnClickListener(this);
        termsText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);

        bottomPolicyText = findViewById(R.id.tv_bottom_policy);
        // The links inside this text only respond to taps because LinkMovementMethod is set on the
        // next line.
        bottomPolicyText.setText(buildPolicyText(this, R.string.pay_guide_bottom_policy_retention));
        bottomPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void loadPaidState() {
        hasPaid = GooglePayManager.getInstance().isExpiredState();
    }

    private void setupTexts() {
        // setFlags replaces every paint flag with the underline flag instead of adding it.
        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The tip shows the price of the same product the try button buys, formatted with a "$"
        // symbol.
        tipText.setText(getString(R.string.retention_tip, ProductCatalog.formatPrice(ProductCatalog.getPrice(5), "$")));
    }

    @Override
    public void onBackPressed() {
        // A second back press within 3 seconds leaves the screen
        long mExitTime = System.currentTimeMillis();
        // Example: presses at t and t+2000 ms; the first stores t and shows the toast, the second
        // sees 2000, which is not above 3000, and leaves. A second press exactly 3000 ms later
        // also leaves.
        if ((mExitTime - lastBackPressTime) > 3 * 1000) {
            lastBackPressTime = mExitTime;
            ToastUtils.showShortToast(getString(R.string.retention_exit_app_toast));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_try_it_now:
                String productId = ProductCatalog.getSkuId(5);
                LogUtils2.log("GooglePayInfo", "productId = " + productId);
                // Passing this as the listener sends the outcome to onResult or onDone below.
                GooglePayManager.getInstance().launchPurchase(this, 1, productId, this);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_RETENTION_CLICK)
                        .setParam1(productId).send();
                // Type "0" marks the click report; onResult sends the same report with type "1"
                // and the order id.
                reportPaymentEvent(productId, "0", "", false);
                EventTracker.getInstance().newEvent("EVENT_NAME_PayButton_Click").track();
                break;
            case R.id.tv_terms_condition:
                UriOpener.openUrl(this, "http://cdn.app.example/terms.html");
                break;
            case R.id.tv_privacy_policy:
                UriOpener.openUrl(this, "http://cdn.app.example/privacy.html");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(String productId, String orderId, boolean isSubSuccess) {
        // The report is sent on the calling thread. The UI work is handed to runOnUiThread, which
        // runs it at once when already on the main thread.
        reportPaymentEvent(productId, "1", orderId, isSubSuccess);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears PayGuideActivity's subscription flags, shows the success dialog and posts
                // an empty Spacer on the default EventBus for any registered subscriber.
                PayGuideActivity.resetSubscriptionFlags();
                showExitDialog();
                Spacer spacer = new Spacer();
                EventBus.getDefault().post(spacer);
            }
        });
    }

    @Override
    public void onDone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a toast is shown; the screen stays open, so the user can tap the try button
                // again.
                ToastUtils.showLongToast(getString(R.string.pay_fail_tip));
            }
        });
    }

    private void showExitDialog() {
        // Only confirm closes the screen, and it returns RESULT_OK; close and cancel do nothing
        // here.
        DialogHelper.showPaySuccessDialog(this, new DialogHelper.DialogListener() {
            @Override
            public void onCloseClick() {
            }

            @Override
            public void onDialogConfirm(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    private void reportPaymentEvent(String productId, String type, String orderIdOrTiket, boolean isSubSuccess) {
        // User class is "3" when hasPaid is true, else "1" on first entry, else "2". For example,
        // hasPaid false and isFirstTimeEnter true give "1". A successful subscription is sent as
        // "1", anything else as "2".
        String newUser = hasPaid ? "3" : isFirstTimeEnter ? "1" : "2";
        StatisticsReporter.uploadStatisticData(new EventReport(productId, "j005", type, orderIdOrTiket, isSubSuccess ? "1" : "2", newUser));
    }

    private void reportEntryEvent(String productId, boolean isSubSuccess) {
        String newUser = hasPaid ? "3" : isFirstTimeEnter ? "1" : "2";
        // Entry reports always use type "0" with an empty order id.
        StatisticsReporter.uploadStatisticData(new EventReport(productId, "f000", "0", "", isSubSuccess ? "1" : "2", newUser));
    }

    /**
     * Static and given the activity as an argument. It finds three phrases inside the full string
     * and turns each one into a grey, underlined link.
     */
    public static SpannableString buildPolicyText(final Activity activity, int textId) {
        String content = activity.getString(textId);
        SpannableString spannableString = new SpannableString(content);
        try {
            String temp = activity.getString(R.string.pay_guide_privacy_policy);
            // Each span covers only the first match of the phrase. If a phrase is missing, indexOf
            // gives -1 and setSpan throws; the catch below then drops that span and all later
            // ones, but the text is still returned.
            int start1 = content.indexOf(temp);
            int end1 = start1 + temp.length();
            // ClickableSpan only reacts when the TextView has a LinkMovementMethod, as bindViews
            // sets.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UriOpener.openUrl(activity, "http://cdn.app.example/privacy.html");
                }
            }, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b5")), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String temp2 = activity.getString(R.string.pay_guide_terms_and_conditions);
            int start2 = content.indexOf(temp2);
            int end2 = start2 + temp2.length();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UriOpener.openUrl(activity, "http://cdn.app.example/terms.html");
                }
            }, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b5")), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String temp3 = activity.getString(R.string.pay_guide_cancel_and_refund_guideline);
            int start3 = content.indexOf(temp3);
            int end3 = start3 + temp3.length();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UriOpener.openUrl(activity, "http://cdn.app.example/refund.html");
                }
            }, start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b5")), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ignore) {
        }
        return spannableString;
    }
}
