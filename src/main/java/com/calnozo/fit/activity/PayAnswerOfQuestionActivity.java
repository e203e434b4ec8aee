/*
 * Shows a subscription offer page and starts Google Play purchases from it. Setup reads the entry
 * extras, inflates one of two button layouts chosen by an AdControl switch and reads the last
 * payment state. It then shows either a free-trial offer when not subscribed or only a yearly
 * option when subscribed. Every purchase button launches GooglePayManager with request code 1 and
 * this activity as ResultListener, and results come back through onResult or onDone; activity
 * results are forwarded to the same manager. Page views, clicks and results are reported through
 * StatisticsReporter with a page source derived from isSubscribed and isFirstTime.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.pay.ProductCatalog;
import com.calnozo.fit.engine.listener.ResultListener;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.Spacer;
import com.calnozo.fit.entity.report.EventReport;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class PayAnswerOfQuestionActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    // 开始免费试用
    private TextView tryItNowButton;
    // 3天免费的月付金额
    private TextView freeTrialText;
    // 描述文案
    private TextView descriptionText;

    // 月付按钮
    private TextView monthlyButton;
    // 月付金额
    private TextView monthlyPriceText;
    // 年付按钮
    private TextView yearlyButton;
    // 年付金额
    private TextView yearlyPriceText;

    // 标签背景
    private ImageView flagBackground;
    // 标签
    private TextView flagText;

    // 是否 已付费
    private boolean isSubscribed;
    // 页面是否是 新页面
    private boolean isNewLayout;
    // 是否第一次进入
    private boolean isFirstTime;
    // 进入来源
    private int entryPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_answer_of_question);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume; entryPoint is already set because onCreate read the extras
        // first.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_GUIDE_QUESTION_SHOW)
                .setSource(String.valueOf(entryPoint))
                .send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes request code 1, the code every launchPurchase call here uses, whatever
        // requestCode was received.
        GooglePayManager.getInstance().onActivityResult(1, resultCode, data);
    }

    /**
     * readIntentExtras must run first so isFirstTime and entryPoint are set; loadSubscriptionState
     * must run before updateUi, which branches on isSubscribed and reports with it.
     */
    private void initViews() {
        readIntentExtras();
        bindViews();
        loadSubscriptionState();
        updateUi();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            isFirstTime = intent.getBooleanExtra("is_first_time_enter", false);
            // Defaults to 1 when the extra is missing; with no intent at all, both fields keep
            // their Java defaults, false and 0.
            entryPoint = getIntent().getIntExtra("statistics_entry", 1);
        }
    }

    private void bindViews() {
        hideTitle();

        ViewStub tryButtonStub = (ViewStub) findViewById(R.id.vs_try_it_now);
        // The switch decides which layout the stub inflates, and later which button text updateUi
        // sets and whether the flag is shown.
        isNewLayout = AdControl.getInstance().isPayGuideLayoutOn();
        tryButtonStub.setLayoutResource(isNewLayout ? R.layout.pay_try_it_now_layout : R.layout.old_pay_try_it_now_layout);
        // Inflation happens before the lookups below, because views that live in the stub layout
        // can only be found once it is inflated.
        tryButtonStub.inflate();

        tryItNowButton = (TextView) findViewById(R.id.tv_try_it_now_btn);
        freeTrialText = (TextView) findViewById(R.id.tv_monthly_3_days_free_trial);
        descriptionText = (TextView) findViewById(R.id.tv_description);

        monthlyButton = (TextView) findViewById(R.id.tv_monthly_btn);
        monthlyPriceText = (TextView) findViewById(R.id.tv_monthly_payment);

        yearlyButton = (TextView) findViewById(R.id.tv_yearly_btn);
        yearlyPriceText = (TextView) findViewById(R.id.tv_yearly_payment);

        flagBackground = (ImageView) findViewById(R.id.iv_flag_bg);
        flagText = (TextView) findViewById(R.id.tv_flag);

        tryItNowButton.setOnClickListener(this);
        freeTrialText.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        monthlyButton.setOnClickListener(this);
        monthlyPriceText.setOnClickListener(this);
        yearlyButton.setOnClickListener(this);
        yearlyPriceText.setOnClickListener(this);
    }

    private void hideTitle() {
        getTitleView().setVisibility(View.GONE);
    }


    private void loadSubscriptionState() {
        // Read once at setup and not again on resume, so the layout stays as first shown.
        isSubscribed = GooglePayManager.getInstance().isLastPayState();
    }


    private void updateUi() {
        if (isSubscribed) {
            descriptionText.setVisibility(View.GONE);
            freeTrialText.setVisibility(View.GONE);
            tryItNowButton.setVisibility(View.GONE);

            monthlyButton.setVisibility(View.GONE);
            monthlyPriceText.setVisibility(View.GONE);
            yearlyButton.setVisibility(View.VISIBLE);
            yearlyPriceText.setVisibility(View.VISIBLE);

            // Product 4 serves both the yearly option and the trial; ProductCatalog formats its
            // price before it goes into the string resource.
            float price = ProductCatalog.getPrice(4);
            yearlyPriceText.setText(getString(R.string.pay_guide_monthly_payment,
                    ProductCatalog.getDisplayPrice(4, price)));

            // The flag appears only in the old layout, and the null checks let a layout without
            // those views pass.
            if (!isNewLayout) {
                if (null != flagBackground && null != flagText) {
                    flagBackground.setVisibility(View.VISIBLE);
                    flagText.setVisibility(View.VISIBLE);
                }
            }

            // Both branches report a page view for product 4 with auto-renew false.
            reportPageEvent(ProductCatalog.getSkuId(4), false);
        } else {
            monthlyButton.setVisibility(View.GONE);
            monthlyPriceText.setVisibility(View.GONE);
            yearlyButton.setVisibility(View.GONE);
            yearlyPriceText.setVisibility(View.GONE);

            descriptionText.setVisibility(View.VISIBLE);
            freeTrialText.setVisibility(View.VISIBLE);
            tryItNowButton.setVisibility(View.VISIBLE);
            // The button text follows the same layout switch as the stub.
            tryItNowButton.setText(isNewLayout ? R.string.pay_guide_btn_try_it_now : R.string.old_pay_guide_btn_try_it_now);

            String price = ProductCatalog.getDisplayPrice(4,
                    ProductCatalog.getPrice(4));
            // The description quotes the display price of product 4.
            descriptionText.setText(getString(R.string.pay_guide_description_yearly_long_description, price));
            reportPageEvent(ProductCatalog.getSkuId(4), false);
        }
    }

    @Override
    public void onClick(View view) {
        if (null != view) {
            switch (view.getId()) {
                case R.id.tv_try_it_now_btn:
                case R.id.tv_monthly_3_days_free_trial:
                    // The trial button and the trial text both buy product 4, the same product as
                    // the yearly button.
                    String productId = ProductCatalog.getSkuId(4);
                    LogUtils2.log("GooglePayInfo", "productId = " + productId);
                    GooglePayManager.getInstance().launchPurchase(this, 1,
                            productId, PayAnswerOfQuestionActivity.this);

                    // Each purchase click is reported twice: once here with source, product and
                    // A/B user, and once through reportPayClick with status 0.
                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_GUIDE_QUESTION_PAY_CLICK)
                            .setSource(String.valueOf(entryPoint))
                            .setParam2(productId)
                            .setParam3(ABTest.getInstance().getUser())
                            .send();

                    reportPayClick(productId, "0", "", false);
                    EventTracker.getInstance().newEvent("EVENT_NAME_PayButton_Click").track();
                    break;

                case R.id.tv_monthly_btn:
                case R.id.tv_monthly_payment:
                    // The monthly button and monthly price both launch product 2, with the same
                    // reporting as the other purchase paths.
                    productId = ProductCatalog.getSkuId(2);
                    LogUtils2.log("GooglePayInfo", "productId = " + productId);
                    GooglePayManager.getInstance().launchPurchase(this, 1,
                            productId, PayAnswerOfQuestionActivity.this);

                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_GUIDE_QUESTION_PAY_CLICK)
                            .setSource(String.valueOf(entryPoint))
                            .setParam2(productId)
                            .setParam3(ABTest.getInstance().getUser())
                            .send();

                    reportPayClick(productId, "0", "", false);
                    EventTracker.getInstance().newEvent("EVENT_NAME_PayButton_Click").track();
                    break;

                case R.id.tv_yearly_btn:
                case R.id.tv_yearly_payment:
                    productId = ProductCatalog.getSkuId(4);
                    LogUtils2.log("GooglePayInfo", "productId = " + productId);
                    GooglePayManager.getInstance().launchPurchase(this, 1,
                            productId, PayAnswerOfQuestionActivity.this);

                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_GUIDE_QUESTION_PAY_CLICK)
                            .setSource(String.valueOf(entryPoint))
                            .setParam2(productId)
                            .setParam3(ABTest.getInstance().getUser())
                            .send();

                    reportPayClick(productId, "0", "", false);
                    EventTracker.getInstance().newEvent("EVENT_NAME_PayButton_Click").track();
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Page source is 3 for subscribers, 1 on a first visit and 2 otherwise, and auto-renew maps to
     * "1" or "2". Clicks pass status 0, while results pass status 1 with the error text in the
     * httpCode slot, all under code j005.
     */
    private void reportPayClick(String skuId, String statusCode, String httpCode, boolean isAutoRenew) {
        String pageSource;
        if (isSubscribed) {
            pageSource = "3";
        } else {
            pageSource = isFirstTime ? "1" : "2";
        }
        EventReport eventReport = new EventReport(skuId, "j005", statusCode, httpCode,
                isAutoRenew ? "1" : "2", pageSource);
        StatisticsReporter.uploadStatisticData(eventReport);
    }

    /**
     * Uses the same page source rules as reportPayClick, but under code f000 with status 0 and no
     * error text.
     */
    private void reportPageEvent(String skuId, boolean isAutoRenew) {
        String pageSource;
        if (isSubscribed) {
            pageSource = "3";
        } else {
            pageSource = isFirstTime ? "1" : "2";
        }
        EventReport eventReport = new EventReport(skuId, "f000", "0", "",
                isAutoRenew ? "1" : "2", pageSource);
        StatisticsReporter.uploadStatisticData(eventReport);
    }

    @Override
    public void onResult(String skuId, String resultError, boolean isAutoRenew) {
        // Logs the result with status 1 before switching threads; runOnUiThread keeps the dialog
        // and the post on the main thread whichever thread the callback arrives on.
        reportPayClick(skuId, "1", resultError, isAutoRenew);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExitDialog();
                Spacer spacer = new Spacer();
                // Posts a new Spacer event so EventBus subscribers can react to the purchase
                // result.
                EventBus.getDefault().post(spacer);
            }
        });

    }

    @Override
    public void onDone() {
        // Only shows the failure toast; this path sends no statistics.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLongToast(getString(R.string.pay_fail_tip));
            }
        });
    }

    /**
     * Confirming returns RESULT_OK to the caller and closes the page; cancel and close leave it
     * open.
     */
    private void showExitDialog() {
        DialogHelper.showPaySuccessDialog(this, new DialogHelper.DialogListener() {
            @Override
            public void onDialogConfirm(View view) {
                setResult(RESULT_OK);
                finish();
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
