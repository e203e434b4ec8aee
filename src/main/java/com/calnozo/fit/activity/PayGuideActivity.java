/*
 * Shows a subscription screen with a looping promo video, two plan radio buttons (monthly, product
 * index 2; half-year, product index 4), policy links and an animated continue button, and starts
 * purchases through GooglePayManager. onCreate reads the entry codes from the intent, binds views
 * and builds the price strings once. Each onResume rebuilds the radio labels, logs impressions and
 * recomputes guideType, which the show, click, back and home statistics branch on. Purchase
 * outcomes arrive through onResult and onDone, and restore outcomes through onVisibilityChange.
 * Depending on entryType, leaving goes to the retention screen, the training program or
 * MainActivity in a new task, or simply finishes.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.listener.FlagListener;
import com.calnozo.fit.engine.listener.ResultListener;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.pay.ProductCatalog;
import com.calnozo.fit.entity.holder.Spacer;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.entity.report.EventReport;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.UnitConverter;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ToastUtils;
import com.calnozo.fit.utils.UriOpener;
import com.calnozo.fit.widget.PremiumVideoPlayer;
import com.calnozo.fit.db.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click, radio-change, purchase-result (ResultListener) and FlagListener
 * receiver, so all these callbacks share the state fields below.
 */
public class PayGuideActivity extends BaseActivity implements View.OnClickListener
        , RadioGroup.OnCheckedChangeListener, ResultListener, FlagListener {

    /**
     * Request codes checked in onActivityResult; REQUEST_CODE_RETENTION is the code handed to
     * PayRetentionActivity.start, and any other code is forwarded to GooglePayManager.
     */
    private static final int REQUEST_CODE_MAIN = 2;
    private static final int REQUEST_CODE_RETENTION = 3;
    /**
     * 跳转去当前界面需要传递的入口参数
     */
    protected static final String KEY_ENTRY = "key_entry";
    /**
     * The value stored under this key becomes param1 of most statistics events sent from this
     * screen.
     */
    protected static final String KEY_STATISTICS_ENTRY = "statistics_entry";

    private ImageView closeButton;
    private TextView privacyPolicyText;
    private TextView termsOfServiceText;
    private TextView bottomPolicyText;
    private TextView refundText;
    private PremiumVideoPlayer premiumVideoPlayer;
    private RadioGroup subscriptionTypeGroup;
    private RadioButton monthlyRadio;
    private RadioButton halfYearRadio;
    private RelativeLayout continueLayout;
    private TextView continueText;
    private ImageView arrowIcon;

    /**
     * scaleAnimator pulses the continue button and shakeAnimator nudges the arrow;
     * animationStarted keeps onWindowFocusChanged from starting them more than once.
     */
    private ValueAnimator scaleAnimator;
    private ValueAnimator shakeAnimator;
    private boolean animationStarted;
    /**
     * 入口参数
     */
    private int entryType;

    /**
     * 入口参数
     */
    private int statisticsEntry;

    /**
     * 是否是第一次进入当前界面
     */
    private boolean firstEnter;

    /**
     * 会员是否已过期
     */
    private boolean isSubscribed;

    /**
     * SKU of the last plan the user tapped; trackPurchase reports against it, so it is null until
     * purchaseMonthly or purchaseHalfYear has run.
     */
    private String productId;
    /**
     * 1 on a first visit, 2 on later visits, 3 when isSubscribed is true; recomputed on each
     * onResume.
     */
    private int guideType;
    /**
     * Limits PAY_GUIDE_VIDEO_PLAY_COMPLETE to at most one report per activity instance.
     */
    private boolean videoCompleteReported = false;

    /**
     * Plain label strings built once in loadPriceTexts; the monthly title and both monthly tips
     * embed the monthly price.
     */
    private String monthlyTitle;
    private String monthlyTipsActive;
    private String monthlyTipsExpired;

    /**
     * The half-year expired title embeds ProductCatalog's display price, while the tips embed the
     * formatted half-year price.
     */
    private String halfYearTitle;
    private String halfYearExpiredTitle;
    private String halfYearTips;

    /**
     * Lazily built two-line spans for a checked radio, one per plan and per isSubscribed value.
     * isSubscribed is assigned only in loadPriceTexts, so a cached span stays matching for the
     * activity's life and switching selection does not rebuild it.
     */
    private CharSequence cachedMonthlyText;
    private CharSequence cachedHalfYearText;
    private CharSequence cachedMonthlyExpiredText;
    private CharSequence cachedHalfYearExpiredText;

    /**
     * 跳转到当前界面
     *
     * @param context        上下文
     * @param entry          入口
     * @param statisticEntry 统计入口
     */
    public static void start(Context context, int entry, int statisticEntry) {
        // Any exception while starting is swallowed, so the caller gets no sign of failure.
        try {
            Intent intent = new Intent(context, PayGuideActivity.class);
            intent.putExtra(KEY_ENTRY, entry);
            intent.putExtra(KEY_STATISTICS_ENTRY, statisticEntry);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * 跳转到当前界面
     *
     * @param from        上下文
     * @param entry          入口
     * @param statisticsEntry 统计入口
     * @param requestCode 请求码
     */
    public static void startForResult(Activity from, int entry, int statisticsEntry, int requestCode) {
        // Same as start, but the caller receives RESULT_OK once finishPurchase runs; any Throwable
        // from the launch is swallowed.
        try {
            Intent intent = new Intent(from, PayGuideActivity.class);
            intent.putExtra(KEY_ENTRY, entry);
            intent.putExtra(KEY_STATISTICS_ENTRY, statisticsEntry);
            from.startActivityForResult(intent,requestCode);
        } catch (Throwable tr) {
        }
    }

    /**
     * 在新任务中打开当前界面,并清除原有任务栈
     */
    public static void startNewTask(Context context, int entry, int statisticsEntry) {
        // Unlike the other two starters there is no try block here, so a launch failure reaches
        // the caller. NEW_TASK together with CLEAR_TASK leaves this screen as the only activity in
        // the new task.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(KEY_ENTRY, entry);
        intent.putExtra(KEY_STATISTICS_ENTRY, statisticsEntry);
        intent.setClass(context, PayGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pay_guide);
        // initialize must follow setContentView because bindViews looks up views in that layout.
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshUi runs on every resume, so impression and show statistics are sent again each
        // time the screen comes back to the foreground, not only once.
        refreshUi();
        if (premiumVideoPlayer != null) {
            // Playback is paused in onPause and resumed here.
            premiumVideoPlayer.resumeIfWasPlaying(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (premiumVideoPlayer != null) {
            premiumVideoPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (premiumVideoPlayer != null) {
            premiumVideoPlayer.release();
        }
        // shakeAnimator repeats forever, so it has to be cancelled here to stop its updates once
        // the activity is gone.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Main result with RESULT_OK: the pay flags are reset to paid and the task is replaced by
        // MainActivity.
        if (requestCode == REQUEST_CODE_MAIN && resultCode == RESULT_OK) {
            resetSubscriptionFlags();
            MainActivity.startNewTask(this,entryType);
            finish();
        } else if(requestCode == REQUEST_CODE_RETENTION) {
            if (resultCode == RESULT_OK) {
                resetSubscriptionFlags();
                if (openTrainingProgramIfNeeded()) {
                    finish();
                    return;
                }
                navigateToMainIfNeeded();
            }
            finish();
        } else {
            // Any other result belongs to the billing flow and is forwarded with request code 1,
            // the same code the purchase methods pass to launchPurchase.
            GooglePayManager.getInstance().onActivityResult(1, resultCode, data);
        }
    }

    private void initialize() {
        LogUtils2.log("GooglePayInfo", "用户类型：" + ABTest.getInstance().getUser());
        // loadPriceTexts must complete before onResume, because refreshRadioLabels and
        // computeGuideType read the strings and flags it sets.
        parseIntent();
        bindViews();
        loadPriceTexts();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras default to 1 when they are missing.
            entryType = intent.getIntExtra(KEY_ENTRY, 1);
            statisticsEntry = intent.getIntExtra(KEY_STATISTICS_ENTRY, 1);
            if (statisticsEntry == 1 && firstEnter) {
                statisticsEntry = 0;
            }
        }
    }

    private void loadPriceTexts() {
        // The stored first-visit flag is read and then cleared at once, so only the first creation
        // of this screen counts as first entry; firstEnter keeps its value for the rest of this
        // instance.
        firstEnter = isFirstEnter();
        if (firstEnter) {
            markFirstEnterDone();
        }
        // isSubscribed takes GooglePayManager's expired state; it selects guide type 3, state code
        // "3" in reports and the expired label variants.
        isSubscribed = GooglePayManager.getInstance().isExpiredState();

        // Index 2 is the monthly product and index 4 the half-year product throughout this class,
        // matching the getSkuId calls in refreshUi and the purchase methods.
        float monthlyPrice = ProductCatalog.getPrice(2);
        String monthlyPriceStr = ProductCatalog.formatPrice(monthlyPrice, "USD ");
        float halfYearPrice = ProductCatalog.getPrice(4);
        String halfYearPriceStr = ProductCatalog.formatPrice(halfYearPrice, "USD ");
        String halfYearDiscountPriceStr = ProductCatalog.getDisplayPrice(4, halfYearPrice);

        monthlyTitle = getString(R.string.double_options_premium_monthly, monthlyPriceStr);
        monthlyTipsActive = getString(R.string.double_options_premium_monthly_tips_not_expired, monthlyPriceStr);
        monthlyTipsExpired = getString(R.string.double_options_premium_monthly_tips_expired, monthlyPriceStr);
        halfYearTitle = getString(R.string.double_options_premium_half_year_not_expired);
        halfYearExpiredTitle = getString(R.string.double_options_premium_half_year_expired, halfYearDiscountPriceStr);
        halfYearTips = getString(R.string.double_options_premium_half_year_tips, halfYearPriceStr);
    }

    private void refreshUi() {
        refreshRadioLabels();
        // Impressions use the SKU as scene with the fixed code f000 and report "2", meaning not
        // purchased.
        trackImpression(ProductCatalog.getSkuId(2), false);
        trackImpression(ProductCatalog.getSkuId(4), false);
        // guideType must be set before trackShowEvents, which switches on it.
        guideType = computeGuideType();
        trackShowEvents();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Animations start on the first focus gain, when the layout is on screen, rather than in
        // onCreate. scaleAnimator has no repeat count, so the button pulses once, while
        // shakeAnimator loops.
        if (hasFocus && !animationStarted) {
            scaleAnimator.start();
            shakeAnimator.start();
            animationStarted = true;
        }
    }

    @Override
    public void onBackPressed() {
        // handleExit runs first and may finish this screen or open another. super.onBackPressed is
        // never called, so back always goes through that chain. The back statistic is sent only
        // for guide types 1 and 2.
        handleExit();
        switch (guideType) {
            case 1:
            case 2:
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SUB_GUIDE_BEFORE_BACK)
                        .setParam1(String.valueOf(statisticsEntry)).send();
                break;
        }
    }

    @Override
    protected void onHomePressed() {
        // Only logs for guide types 1 and 2; this hook neither finishes nor navigates.
        switch (guideType) {
            case 1:
            case 2:
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SUB_GUIDE_BEFORE_HOME)
                        .setParam1(String.valueOf(statisticsEntry)).send();
                break;
        }
    }

    /**
     * Exit chain shared by back and the close button. Entry 1002 opens the retention screen and
     * keeps this one open until REQUEST_CODE_RETENTION returns. Otherwise the training program may
     * open; if not, MainActivity may start in a new task. This screen finishes in both of those
     * cases.
     */
    private void handleExit() {
        if (showRetentionIfNeeded()) {
            return;
        }
        if (openTrainingProgramIfNeeded()) {
            finish();
            return;
        }
        navigateToMainIfNeeded();
        finish();
    }

    private boolean isFirstEnter() {
        // A missing key reads as true, so a device that never saw this screen counts as a first
        // entry.
        return SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE).
                getBoolean("sp_key_first_time_enter_pay_guide", true);
    }

    private void markFirstEnterDone() {
        SpManager spManager = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        spManager.putBoolean("sp_key_first_time_enter_pay_guide", false);
        spManager.commit();
    }

    private int computeGuideType() {
        // Example: isSubscribed false and firstEnter true gives 1; isSubscribed true gives 3
        // whatever firstEnter is. trackImpression, trackPurchase and the close-button param6 use
        // the same mapping.
        return isSubscribed ? 3 : (firstEnter ? 1 : 2);
    }

    private boolean showRetentionIfNeeded() {
        // Only entry 1002 shows the retention offer. On true, the caller must not finish, because
        // the outcome comes back through onActivityResult.
        if (entryType == 1002) {
            PayRetentionActivity.start(this, REQUEST_CODE_RETENTION, statisticsEntry, firstEnter);
            return true;
        }
        return false;
    }

    private boolean openTrainingProgramIfNeeded() {
        // Opens only for entry 1002 when the stored show_training_program flag is false; callers
        // finish this screen when it returns true.
        if (entryType == 1002 && !PrefsHelper.get("training_program_data")
                .getBoolean("show_training_program")) {
            TrainingProgramActivity.start(this, entryType, null);
            return true;
        }
        return false;
    }

    private void navigateToMainIfNeeded() {
        // Entries 1000, 1001 and 1003 just fall back to whatever is below; any other entry,
        // including the default 1, gets a fresh MainActivity task.
        if (entryType != 1000
                && entryType != 1001
                && entryType != 1003) {
            MainActivity.startNewTask(this, entryType);
        }
    }

    private void trackShowEvents() {
        // PAY_GUIDE_SHOW goes out on every resume, followed by one extra event chosen by
        // guideType; of these, only the type 3 event carries the statistics entry.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_GUIDE_SHOW).send();
        switch (guideType) {
            case 1:
            case 2:
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_GUIDE_BEFORE_SHOW).send();
                break;
            case 3:
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_GUIDE_PAST_SHOW)
                        .setParam1(String.valueOf(statisticsEntry)).send();
                break;
            default:
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_GUIDE_SHOW_DEFALUE).send();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked state has already changed when this fires, so rebuilding both labels moves
        // the two-line styled text to the newly checked radio.
        refreshRadioLabels();
    }

    private void refreshRadioLabels() {
        monthlyRadio.setText(buildRadioLabel(monthlyRadio.getId(), monthlyRadio.isChecked()));
        halfYearRadio.setText(buildRadioLabel(halfYearRadio.getId(), halfYearRadio.isChecked()));
    }

    /**
     * A checked radio shows title plus tips as a styled span, and an unchecked one shows the plain
     * title. The monthly title is the same in both subscription states and only its tips differ,
     * while the half-year plan switches titles and keeps the same tips. An unknown id returns
     * null, which setText shows as empty text.
     */
    private CharSequence buildRadioLabel(int radioId, boolean checked) {
        CharSequence label = null;
        if (radioId == R.id.rb_monthly_subscription) {
            if (checked) {
                if (isSubscribed) {
                    if (cachedMonthlyExpiredText == null) {
                        cachedMonthlyExpiredText = buildPriceSpan(monthlyTitle, monthlyTipsExpired, true);
                    }
                    label = cachedMonthlyExpiredText;
                } else {
                    if (cachedMonthlyText == null) {
                        cachedMonthlyText = buildPriceSpan(monthlyTitle, monthlyTipsActive, true);
                    }
                    label = cachedMonthlyText;
                }
            } else {
                label = monthlyTitle;
            }
        } else if (radioId == R.id.rb_half_year_subscription) {
            if (checked) {
                if (isSubscribed) {
                    if (cachedHalfYearExpiredText == null) {
                        cachedHalfYearExpiredText = buildPriceSpan(halfYearExpiredTitle, halfYearTips, false);
                    }
                    label = cachedHalfYearExpiredText;
                } else {
                    if (cachedHalfYearText == null) {
                        cachedHalfYearText = buildPriceSpan(halfYearTitle, halfYearTips, false);
                    }
                    label = cachedHalfYearText;
                }
            } else {
                label = isSubscribed ? halfYearExpiredTitle : halfYearTitle;
            }
        }
        return label;
    }

    /**
     * Example: title "A" and tips "B" give "A\nB"; the big style covers index 0 to 1 and the small
     * style covers 2 to 3, so the newline gets no span. isFirstStyle picks the monthly small style
     * when true and the half-year one when false.
     */
    private SpannableStringBuilder buildPriceSpan(String title, String tips, boolean isFirstStyle) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(title).append('\n').append(tips);
        builder.setSpan(
                new TextAppearanceSpan(SportApp.getInstance(), R.style.PremiumStartRadioCheckedBigText),
                0,
                title.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new TextAppearanceSpan(
                        SportApp.getInstance(),
                        isFirstStyle ? R.style.PremiumStartFirstRadioCheckedSmallText : R.style.PremiumStartSecondRadioCheckedSmallText
                ),
                title.length() + 1,
                builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        switch (v.getId()) {
            // Both the button id and the payment-text id of a plan start the same purchase.
            case R.id.tv_monthly_btn:
            case R.id.tv_monthly_payment:
                purchaseMonthly();
                break;
            case R.id.tv_six_months_btn:
            case R.id.tv_six_months_payment:
                purchaseHalfYear();
                break;
            case R.id.tv_restore_purchases:
                // Restore query, with this activity (a FlagListener) passed as the receiver of the
                // result.
                GooglePayManager.getInstance().queryInventory(this, true);
                break;
            case R.id.iv_close:
                // The statistic is built after handleExit, which may already have called finish;
                // finish does not stop this method, so the event is still sent. param6 uses the
                // same 1/2/3 codes as computeGuideType.
                handleExit();
                StatisticsReporter.StatisticBuilder closeBuilder = StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_GUIDE_CLOSE_BTN_CLICK)
                        .setParam1(String.valueOf(statisticsEntry));
                if (isSubscribed) {
                    closeBuilder.setParam6("3");
                } else if (firstEnter) {
                    closeBuilder.setParam6("1");
                } else {
                    closeBuilder.setParam6("2");
                }
                closeBuilder.send();
                break;
            case R.id.tv_privacy_policy:
                // Each policy label opens its page through UriOpener.
                UriOpener.openUrl(this, "http://resource.cdn.example/privacy_statement.html");
                break;
            case R.id.tv_terms_of_service:
                UriOpener.openUrl(this, "http://resource.cdn.example/service_statement.html");
                break;
            case R.id.tv_refund_guidelines:
                UriOpener.openUrl(this, "http://resource.cdn.example/refund_service.html");
                break;
            case R.id.rl_continue_subscription:
                // Continue buys the checked plan; anything but monthly, including no selection,
                // buys the half-year plan, which bindViews checks by default.
                if (subscriptionTypeGroup.getCheckedRadioButtonId() == R.id.rb_monthly_subscription) {
                    purchaseMonthly();
                } else {
                    purchaseHalfYear();
                }
                break;
            default:
                break;
        }
    }

    private void purchaseMonthly() {
        // productId is stored before the launch so a later success report from onResult carries
        // this SKU. The j005 report sent next uses element "0" and result "2" because no outcome
        // is known yet.
        productId = ProductCatalog.getSkuId(2);
        LogUtils2.log("GooglePayInfo", "productId = " + productId);
        GooglePayManager.getInstance().launchPurchase(this, 1, productId, this);
        trackPurchase(false, "0", "");
        PayGuideActivity.this.trackClick(statisticsEntry, productId);
        EventTracker.getInstance().newEvent("EVENT_NAME_PayButton_Click").track();
    }

    private void purchaseHalfYear() {
        // Same steps as purchaseMonthly with the half-year product.
        productId = ProductCatalog.getSkuId(4);
        LogUtils2.log("GooglePayInfo", "productId = " + productId);
        GooglePayManager.getInstance().launchPurchase(this, 1, productId, this);
        trackPurchase(false, "0", "");
        trackClick(statisticsEntry, productId);
        EventTracker.getInstance().newEvent("EVENT_NAME_PayButton_Click").track();
    }

    private PremiumVideoPlayer.VideoListener createVideoListener() {
        return new PremiumVideoPlayer.VideoListener() {
            @Override
            public void onVideoRestart() {
                // A restart is taken as the end of one full play; the flag limits the report to
                // the first one.
                if (!videoCompleteReported) {
                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_GUIDE_VIDEO_PLAY_COMPLETE).send();
                    videoCompleteReported = true;
                }
            }

            @Override
            public void onStatusReport(String status) {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoPlay() {
            }
        };
    }

    // ====================== 支付监听器 ======================
    @Override
    public void onResult(String productId, String errorCode, boolean isInApp) {
        // onResult reports a purchase that succeeded (a failure comes to onDone); the flag is
        // the in-app/subscription mark the other pay screens log too.
        trackPurchase(isInApp, "1", errorCode);
        // The flag reset, the success dialog and the Spacer post on the default EventBus all run
        // on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetSubscriptionFlags();
                showExitDialog();
                EventBus.getDefault().post(new Spacer());
            }
        });
    }

    private void trackImpression(String scene, boolean isPurchased) {
        // Same 1/2/3 state as guideType, computed directly from the fields.
        String state = isSubscribed ? "3" : (firstEnter ? "1" : "2");
        EventReport report = new EventReport(
                scene,
                "f000",
                "0",
                "",
                isPurchased ? "1" : "2",
                state
        );
        StatisticsReporter.uploadStatisticData(report);
    }

    private void trackPurchase(boolean success, String element, String detail) {
        // element is "0" when the user taps a plan and "1" on success, and detail carries the
        // error code passed to onResult.
        String state = isSubscribed ? "3" : (firstEnter ? "1" : "2");
        EventReport report = new EventReport(
                productId,
                "j005",
                element,
                detail,
                success ? "1" : "2",
                state
        );
        StatisticsReporter.uploadStatisticData(report);
    }

    private void trackClick(int position, String skuId) {
        // Click events carry the entry as param1, the SKU as param2 and the ABTest user value as
        // param6; guide types other than 1 to 3 send nothing.
        String user= ABTest.getInstance().getUser();
        switch (guideType) {
            case 1:
            case 2:
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_GUIDE_BEFORE_CLICK)
                        .setParam1(String.valueOf(position))
                        .setParam2(skuId)
                        .setParam6(user)
                        .send();
                break;
            case 3:
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_GUIDE_PAST_CLICK)
                        .setParam1(String.valueOf(position))
                        .setParam2(skuId)
                        .setParam6(user)
                        .send();
                break;
        }
    }

    @Override
    public void onDone() {
        // The failure path only shows a toast, and the screen stays open for another attempt.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLongToast(getString(R.string.pay_fail_tip));
            }
        });
    }

    private void showExitDialog() {
        // Only confirming the dialog finishes the purchase; cancel and close leave the user on
        // this screen.
        DialogHelper.showPaySuccessDialog(this, new DialogHelper.DialogListener() {
            @Override
            public void onDialogConfirm(View dialogView) {
                finishPurchase();
            }

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onCloseClick() {
            }
        });
    }

    @Override
    public void onVisibilityChange(boolean isSubscribed) {
        // A subscribed restore ends the same way as a purchase; otherwise the screen stays open.
        if (isSubscribed) {
            ToastUtils.showLongToast(getString(R.string.pay_success_dialog_content));
            finishPurchase();
        } else {
            ToastUtils.showLongToast(getString(R.string.pay_query_product_not_membership_tip));
        }
    }

    private void finishPurchase() {
        // RESULT_OK is set first, so a caller that used startForResult sees success whether or not
        // the training program opens. When the training program does open, finish is not called
        // here.
        setResult(Activity.RESULT_OK);
        if (!openTrainingProgramIfNeeded()) {
            navigateToMainIfNeeded();
            finish();
        }
    }

    public static void resetSubscriptionFlags() {
        // The previous paid state is saved as the last state, then the current state is set to
        // paid and the expired flag is cleared.
        boolean currentPayState = GooglePayManager.getInstance().isPaid();
        GooglePayManager.getInstance().setLastPayState(currentPayState);
        GooglePayManager.getInstance().setCurrentPayState(true);
        GooglePayManager.getInstance().setExpiredState(false);
    }

    private void bindViews() {
        findViewById(R.id.tv_bottom_policy).setVisibility(View.GONE);
        closeButton = findViewById(R.id.iv_close);
        privacyPolicyText = (TextView) findViewById(R.id.tv_privacy_policy);
        privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsOfServiceText = (TextView) findViewById(R.id.tv_terms_of_service);
        termsOfServiceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        closeButton.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        termsOfServiceText.setOnClickListener(this);
        premiumVideoPlayer = findViewById(R.id.pvp_start_premium);
        subscriptionTypeGroup = findViewById(R.id.rg_subscription_type);
        monthlyRadio = findViewById(R.id.rb_monthly_subscription);
        halfYearRadio = findViewById(R.id.rb_half_year_subscription);
        continueLayout = findViewById(R.id.rl_continue_subscription);
        continueText = findViewById(R.id.tv_continue);
        arrowIcon = findViewById(R.id.iv_arrow);
        refundText = findViewById(R.id.tv_refund_guidelines);
        refundText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        refundText.setOnClickListener(this);
        continueLayout.setOnClickListener(this);
        // Half-year is checked before the listener is attached, so this default does not fire
        // onCheckedChanged; labels are built later, in onResume.
        subscriptionTypeGroup.check(R.id.rb_half_year_subscription);
        subscriptionTypeGroup.setOnCheckedChangeListener(this);
        premiumVideoPlayer.play();
        premiumVideoPlayer.setVideoListener(createVideoListener());

        // Scale runs 1 to 1.2 and back to 1 over 500 ms, applied to both the layout and its text,
        // and runs once per start.
        scaleAnimator = ValueAnimator.ofFloat(1f, 1.2f, 1f);
        scaleAnimator.setDuration(500);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleValue = (float) animation.getAnimatedValue();
                continueLayout.setScaleX(scaleValue);
                continueLayout.setScaleY(scaleValue);
                continueText.setScaleX(scaleValue);
                continueText.setScaleY(scaleValue);
            }
        });

        // The arrow moves 10 dp right and back every 500 ms, converted to pixels because
        // translationX is in pixels; it repeats until onDestroy cancels it.
        shakeAnimator = ValueAnimator.ofFloat(0f, UnitConverter.dpToPx(SportApp.getInstance(), 10), 0f);
        shakeAnimator.setDuration(500);
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = (float) animation.getAnimatedValue();
                arrowIcon.setTranslationX(translationX);
            }
        });
        shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bottomPolicyText = findViewById(R.id.tv_bottom_policy);

        // The policy text comes from PayRetentionActivity's builder; LinkMovementMethod makes its
        // clickable spans respond to taps.
        bottomPolicyText.setText(PayRetentionActivity.buildPolicyText(this, R.string.pay_guide_bottom_policy));
        bottomPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
