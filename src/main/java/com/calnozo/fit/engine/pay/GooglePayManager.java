/*
 * Tracks whether the user has paid and starts purchases once an account access token is available.
 * The query path runs billing setup if needed, then an in-app query, then a subscription query.
 * The combined result goes to onQueryInventoryFinished, which stores current, last and expired pay
 * flags in shared preferences and posts a VisibilityHolder on EventBus when the paid flag flips. A
 * separate timeout timer and ProgressListener record whether a subscription request answered
 * within ten seconds. All state lives in the singleton and in preferences, so every caller sees
 * the same paid flag.
 */
package com.calnozo.fit.engine.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.base.pay.PayManager;
import com.base.pay.entity.PurchaseInfo;
import com.base.pay.googlepay.core.Inventory;
import com.base.pay.googlepay.core.PayException;
import com.base.pay.googlepay.core.PayResult;
import com.base.pay.googlepay.core.listener.QueryInventoryListener;
import com.base.pay.googlepay.core.listener.SetupListener;
import com.base.pay.googlepay.listener.PurchaseListener;
import com.cs.account.AccountManager;
import com.cs.account.TokenCallback;
import com.cs.account.register.callback.LoginCallback;
import com.cs.statistic.StatisticsManager;
import com.google.gson.Gson;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.listener.FlagListener;
import com.calnozo.fit.engine.listener.ProgressListener;
import com.calnozo.fit.engine.listener.ResultListener;
import com.calnozo.fit.engine.listener.ToggleListener;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.VisibilityHolder;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.entity.report.EventReport;
import com.calnozo.fit.utils.ChannelUtils;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.StringUtils;
import com.calnozo.fit.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GooglePayManager {

    /**
     * Ten seconds, as 10 * 1000 ms, before the timeout statistic is sent.
     */
    private final long timeoutMillis = 10 * 1000;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that first
     * calls getInstance, and that thread must have one.
     */
    private Handler handler = new Handler();
    /**
     * Set by startTimeoutTimer and cleared when the timeout runs. The listener reports success or
     * failure only while this is non-null, so answers that arrive after the timeout are not
     * counted.
     */
    private Runnable timeoutRunnable;
    /**
     * Handed out through getListener to the inventory query. Both callbacks cancel the pending
     * timeout before recording the outcome, and onProgress passes its code as param3.
     */
    private final ProgressListener listener = new ProgressListener() {
        @Override
        public void onStart() {
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SUBSCRIPTION_REQUEST_SUCCESS).send();
            }
        }

        @Override
        public void onProgress(int errCode) {
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SUBSCRIPTION_REQUEST_FAIL).setParam3(String.valueOf(errCode)).send();
            }
        }
    };

    public ProgressListener getListener() {
        return listener;
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private GooglePayManager() {

    }

    /**
     * Lazy singleton: the holder class, and with it the instance, is created on the first call,
     * and the JVM's class initialization makes that thread-safe.
     */
    public static GooglePayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final GooglePayManager INSTANCE = new GooglePayManager();
    }

    /**
     * Fetches a token only to record statistics, and the token itself is not kept. On failure it
     * falls back to ensureLoggedIn with a listener that ignores the outcome, and the token request
     * is not repeated.
     */
    public void requestAccessToken() {
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.ACCESS_TOKEN_REQUEST).send();
        AccountManager.getAccessToken(new TokenCallback() {
            @Override
            public void onSuccess(String accessToken) {
                LogUtils2.log("GooglePayInfo", "获取token成功 userId = " + StatisticsManager.getUserId(SportApp.getInstance()));
                LogUtils2.log("GooglePayInfo", "获取token成功 token = ***");
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.ACCESS_TOKEN_REQUEST_SUCCESS).send();
            }

            @Override
            public void onFailure(int i, String s) {
                LogUtils2.log("GooglePayInfo", "获取token失败");
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.ACCESS_TOKEN_REQUEST_FAIL).send();
                GooglePayManager.this.ensureLoggedIn(new ToggleListener() {
                    @Override
                    public void onToggle(boolean success) {
                    }
                });
            }
        });
    }

    /**
     * Call this before a subscription query that uses getListener. Each call replaces
     * timeoutRunnable, so the listener can only cancel the most recently posted runnable.
     */
    public void startTimeoutTimer() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SUBSCRIPTION_REQUEST_TIMEOUT).send();
                // Clearing the field makes later listener callbacks skip reporting for this
                // request.
                timeoutRunnable = null;
            }
        };
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }


    /**
     * Picks the login route from the statistics user id. A non-blank id logs in with that id,
     * while a blank or null one logs in as a guest. toggleListener then gets true or false, and it
     * may be null.
     */
    public void ensureLoggedIn(final ToggleListener toggleListener) {
        String userId = StatisticsManager.getUserId(SportApp.getInstance());
        LogUtils2.log("GooglePayInfo", "userId = " + userId);
        if (!StringUtils.isBlank(userId)) {
            loginWithUserId(toggleListener);
        } else {
            loginAsGuest(toggleListener);
        }
    }

    private void loginWithUserId(final ToggleListener toggleListener) {
        // Reads the user id again instead of receiving it from ensureLoggedIn.
        AccountManager.login(StatisticsManager.getUserId(SportApp.getInstance()), new LoginCallback() {
            @Override
            public void onSuccess() {
                LogUtils2.log("GooglePayInfo", "游客身份登录成功");
                if (toggleListener != null) {
                    toggleListener.onToggle(true);
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtils2.log("GooglePayInfo", "游客身份登录失败 i = " + i + " s = " + s);
                if (toggleListener != null) {
                    toggleListener.onToggle(false);
                }
            }
        });
    }

    private void loginAsGuest(final ToggleListener toggleListener) {
        // Same callback handling as loginWithUserId, but no user id is sent.
        AccountManager.loginAsGuest(new LoginCallback() {
            @Override
            public void onSuccess() {
                LogUtils2.log("GooglePayInfo", "游客身份登录成功");
                if (toggleListener != null) {
                    toggleListener.onToggle(true);
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtils2.log("GooglePayInfo", "游客身份登录失败 i = " + i + " s = " + s);
                if (toggleListener != null) {
                    toggleListener.onToggle(false);
                }
            }
        });
    }

    /**
     * 初始化支付
     */
    public void launchPurchase(final Activity activity, final int requestCode, final String sku, final ResultListener resultListener) {
        // Billing setup and account initialization are checked first, and only a missing setup
        // records PAY_WINDOW_FAIL. Every early exit and every failure calls resultListener.onDone.
        // Success calls onResult instead, so the caller gets one of the two for each attempt.
        if (!PayManager.isSetupDone()) {
            LogUtils2.log("GooglePayInfo", "Google Pay no Setup");
            if (resultListener != null) {
                resultListener.onDone();
            }
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.PAY_WINDOW_FAIL).send();
            return;
        }
        if (!AccountManager.isInitialized()) {
            LogUtils2.log("GooglePayInfo", "账号系统尚未初始化成功");
            if (resultListener != null) {
                resultListener.onDone();
            }
            return;
        }
        // The purchase needs an access token, so the billing flow starts only inside the token
        // success callback.
        AccountManager.getAccessToken(new TokenCallback() {
            @Override
            public void onSuccess(String accessToken) {
                LogUtils2.log("GooglePayInfo", "获取token成功");
                // The access token and the sku are packed into the PurchaseInfo that is handed to
                // the billing library.
                PurchaseInfo mPurchase = new PurchaseInfo(accessToken, sku, 1L,
                        "super sport pay info");
                PayManager.launchPurchase(activity, requestCode, mPurchase, new PurchaseListener() {
                    @Override
                    public void onStart(PurchaseInfo purchase) {

                    }

                    @Override
                    public void onSuccess(PurchaseInfo purchase) {
                        LogUtils2.log("GooglePayInfo", "购买成功");
                        // A null purchase still counts as success and is reported with an empty
                        // order id.
                        String orderId = purchase == null ? "" : purchase.getOrderId();
                        if (resultListener != null) {
                            resultListener.onResult(sku, orderId, false);
                        }
                        // The success event is tracked on the main thread, after resultListener
                        // has already run on the thread of this callback.
                        ThreadUtils.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                EventTracker.getInstance().newEvent("EVENT_NAME_Pay_Success").track();
                            }
                        });
                    }

                    @Override
                    public void onFail(PurchaseInfo purchase, PayResult result) {
                        LogUtils2.log("GooglePayInfo", "购买失败 result = " + result);
                        if (resultListener != null) {
                            resultListener.onDone();
                        }
                        // The failure message, or an empty string for a null result, becomes
                        // param3 of SUBSCRIPTION_PAY_FAIL.
                        String code = (result == null ? "" : result.getMessage());
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SUBSCRIPTION_PAY_FAIL).setParam3(code).send();
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                LogUtils2.log("GooglePayInfo", "获取token失败 i = " + i + " s = " + s);
                if (resultListener != null) {
                    resultListener.onDone();
                }
                // Token failure is recorded under the same SUBSCRIPTION_PAY_FAIL code, with the
                // fixed marker "get token fail".
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SUBSCRIPTION_PAY_FAIL).setParam3("get token fail").send();
            }
        });
    }

    /**
     * 查询商品
     */
    public void queryInventory(FlagListener flagListener, boolean needInit) {
        // Same query with no progress listener, so no timeout statistics are recorded.
        queryInventoryWithCallback(null, flagListener, needInit);
    }

    /**
     * 查询商品
     */
    public void queryInventoryWithCallback(final ProgressListener progressListener, final FlagListener flagListener, boolean needInit) {
        LogUtils2.log("GooglePayInfo", "queryInventory");
        // When setup is not done, the result comes either from the stored pay flag or from a setup
        // callback, and the method returns without querying directly.
        if (!PayManager.isSetupDone()) {
            if (needInit) {
                LogUtils2.log("GooglePayInfo", "Google Pay no Setup");
                try {
                    // On setup success the query continues. On any setup problem the stored pay
                    // flag is reported again, with progress code 2 or 3.
                    PayManager.setSetupListener(new SetupListener() {
                        @Override
                        public void onSetupFinished(PayResult result) {
                            if (result == null || !result.isSuccess()) {
                                // Passing the stored flag back in leaves current and last as
                                // stored, and no visibility change is posted.
                                onQueryInventoryFinished(getInstance().isPaid(), flagListener);
                                if (progressListener != null) {
                                    progressListener.onProgress(2);
                                }
                                return;
                            }
                            queryOwnedSkus(progressListener, flagListener);
                        }

                        @Override
                        public void onSetupFailed() {
                            onQueryInventoryFinished(getInstance().isPaid(), flagListener);
                            if (progressListener != null) {
                                progressListener.onProgress(3);
                            }
                        }
                    });
                    // Exceptions thrown by init or setHiddenChannel are caught and dropped.
                    PayManager.init(SportApp.getInstance(), PayManager.APP_KEY);
                    // The hidden-channel flag given to the billing library is the same check that
                    // checkOwnedSkus uses to require auto-renewing subscriptions.
                    PayManager.setHiddenChannel(ChannelUtils.isHiddenChannel(SportApp.getInstance()));
                } catch (Exception e) {}
            } else {
                // Without init, the stored flag is reported again and progress code 1 marks the
                // skipped query.
                onQueryInventoryFinished(getInstance().isPaid(), flagListener);
                if (progressListener != null) {
                    progressListener.onProgress(1);
                }
            }
            return;
        }
        queryOwnedSkus(progressListener, flagListener);
    }

    /**
     * Runs the in-app query, and from its callback the subscription query, so both results are
     * known before the pay state is written. The user counts as paid if either list yields an
     * owned product. A failed query with a null inventory contributes false, so it can clear a
     * stored paid flag.
     */
    private void queryOwnedSkus(final ProgressListener progressListener, final FlagListener flagListener) {
        final List<String> inAppSkus = getInAppSkus();
        PayManager.queryInventory(inAppSkus, "inapp", new QueryInventoryListener() {
            @Override
            public void onQueryFinished(PayResult result, Inventory inventory) {
                final boolean isInAppSubs = checkOwnedSkus(inventory, inAppSkus, true);
                // The in-app query's success only chooses between onStart and onProgress(4), and
                // does not decide ownership.
                boolean available = result != null && result.isSuccess();
                final List<String> subsSkus = getSubsSkus();
                final boolean finalAvailable = available;
                PayManager.queryInventory(subsSkus, "subs", new QueryInventoryListener() {
                    @Override
                    public void onQueryFinished(PayResult result, Inventory inventory) {
                        boolean isActiveSubs = false;
                        int subsAvailable = (result != null && result.isSuccess() ? 1 : 0);
                        // onStart, which records success, needs both queries to succeed. Either
                        // failure gives onProgress(4).
                        if (finalAvailable && subsAvailable != 0) {
                            if (progressListener != null) {
                                progressListener.onStart();
                            }
                        } else {
                            if (progressListener != null) {
                                progressListener.onProgress(4);
                            }
                        }
                        isActiveSubs = checkOwnedSkus(inventory, subsSkus, false);
                        boolean isPaid = isInAppSubs || isActiveSubs;
                        onQueryInventoryFinished(isPaid, flagListener);
                    }
                });
            }
        });
    }

    /**
     * lastPayState is read before updatePayState writes, so the comparison sees the flag as it was
     * before this query. flagListener hears every result. EventBus gets a VisibilityHolder only
     * when the flag flips; for example, stored false and current true posts visible=true.
     */
    private void onQueryInventoryFinished(boolean currentPayState, FlagListener flagListener) {
        boolean lastPayState = GooglePayManager.getInstance().isPaid();
        LogUtils2.log("GooglePayInfo", "handleQueryInventoryFinished lastPayState = " + lastPayState + " currentPayState = " + currentPayState);
        updatePayState(currentPayState);
        if (flagListener != null) {
            flagListener.onVisibilityChange(currentPayState);
        }
        if (lastPayState != currentPayState) {
            VisibilityHolder visibilityHolder = new VisibilityHolder();
            visibilityHolder.setVisible(currentPayState);
            EventBus.getDefault().post(visibilityHolder);
        }
    }

    /**
     * Writes only on a change: the old value goes to the last-state key and the new one to the
     * current key, so last holds the value before the latest flip. Expired is then recomputed as
     * last && !current. Example: stored true and query false gives last=true, current=false,
     * expired=true. A later true gives last=false, current=true, expired=false. Repeated false
     * results leave expired true.
     */
    private void updatePayState(boolean currentPayState) {
        boolean isPaid = isPaid();
        if (currentPayState) {
            if (!isPaid) {
                setLastPayState(isPaid);
                setCurrentPayState(true);
            }
        } else {
            if (isPaid) {
                setLastPayState(isPaid);
                setCurrentPayState(false);
            }
        }
        if (isLastPayState() && !isPaid()) {
            setExpiredState(true);
        } else {
            setExpiredState(false);
        }
    }

    /**
     * In-app products checked for ownership. An owned product missing from this list is ignored.
     */
    private List<String> getInAppSkus() {
        List<String> inAppSkus = new ArrayList<>();
        inAppSkus.add("workout_vc9_a_bf_29.99_0_lifetime");
        inAppSkus.add("workout_vc9_a_ex_59.99_0_lifetime");
        inAppSkus.add("workout_vc9_b_bf_29.99_0_lifetime");
        inAppSkus.add("workout_vc9_b_ex_59.99_0_lifetime");
        inAppSkus.add("workout_vc9_c_bf_29.99_0_lifetime");
        inAppSkus.add("workout_vc9_c_af_59.99_0_lifetime");
        inAppSkus.add("workout_vc9_c_ex_59.99_0_lifetime");
        inAppSkus.add("workout_vc9_d_bf_29.99_0_lifetime");
        inAppSkus.add("workout_vc9_d_af_59.99_0_lifetime");
        inAppSkus.add("workout_vc9_d_ex_59.99_0_lifetime");
        inAppSkus.add("workout_vc9_w_bf_29.99_0_lifetime");
        inAppSkus.add("workout_vc9_w_af_59.99_0_lifetime");
        inAppSkus.add("workout_vc9_w_ex_59.99_0_lifetime");
        inAppSkus.add("workout_vc16_a_bf_29.99_0_lifetime");
        inAppSkus.add("workout_vc16_a_af_29.99_0_lifetime_1");
        inAppSkus.add("workout_vc16_a_ex_29.99_0_lifetime_1");
        inAppSkus.add("workout_vc16_b_bf_29.99_0_lifetime");
        inAppSkus.add("workout_vc16_b_af_29.99_0_lifetime_1");
        inAppSkus.add("workout_vc16_b_ex_29.99_0_lifetime");
        inAppSkus.add("workout_vc16_c_bf_79.99_0_lifetime_1");
        inAppSkus.add("workout_vc16_c_af_79.99_0_lifetime_1");
        inAppSkus.add("workout_vc16_c_ex_79.99_0_lifetime_1");
        inAppSkus.add("workout_vc16_d_bf_29.99_0_lifetime");
        inAppSkus.add("workout_vc16_d_af_29.99_0_lifetime_1");
        inAppSkus.add("workout_vc16_d_ex_29.99_0_lifetime");

        return inAppSkus;
    }

    /**
     * Subscription products checked for ownership. The SKUs that ProductCatalog returns sit at the
     * end, and a purchased SKU counts as paid only if it is listed here.
     */
    private List<String> getSubsSkus() {
        List<String> subsSkus = new ArrayList<>();
        subsSkus.add("workout_vc9_a_bf_9.99_7_monthly");
        subsSkus.add("workout_vc9_a_ex_9.99_0_monthly");
        subsSkus.add("workout_vc9_a_ex_41.94_0_6months");
        subsSkus.add("workout_vc9_b_bf_15.99_7_monthly");
        subsSkus.add("workout_vc9_b_ex_15.99_0_monthly");
        subsSkus.add("workout_vc9_b_ex_59.94_0_6months");
        subsSkus.add("workout_vc9_c_bf_9.99_7_monthly");
        subsSkus.add("workout_vc9_c_af_9.99_3_monthly");
        subsSkus.add("workout_vc9_c_af_41.94_7_6months");
        subsSkus.add("workout_vc9_c_ex_9.99_0_monthly");
        subsSkus.add("workout_vc9_c_ex_41.94_0_6months");
        subsSkus.add("workout_vc9_d_bf_15.99_7_monthly");
        subsSkus.add("workout_vc9_d_af_15.99_3_monthly");
        subsSkus.add("workout_vc9_d_af_59.94_7_6months");
        subsSkus.add("workout_vc9_d_ex_15.99_0_monthly");
        subsSkus.add("workout_vc9_d_ex_59.94_0_6months");
        subsSkus.add("workout_vc9_w_bf_9.99_7_monthly");
        subsSkus.add("workout_vc9_w_af_9.99_3_monthly");
        subsSkus.add("workout_vc9_w_af_41.94_7_6months");
        subsSkus.add("workout_vc9_w_ex_9.99_0_monthly");
        subsSkus.add("workout_vc9_w_ex_41.94_0_6months");
        subsSkus.add("workout_vc16_a_bf_9.99_3_monthly");
        subsSkus.add("workout_vc16_a_af_9.99_3_monthly");
        subsSkus.add("workout_vc16_a_ex_9.99_0_monthly");
        subsSkus.add("workout_vc16_b_bf_9.99_3_monthly_1");
        subsSkus.add("workout_vc16_b_af_9.99_3_monthly_1");
        subsSkus.add("workout_vc16_b_ex_9.99_0_monthly_1");
        subsSkus.add("workout_vc16_b_bf_23.88_3_yearly_1");
        subsSkus.add("workout_vc16_b_af_23.88_3_yearly_1");
        subsSkus.add("workout_vc16_b_ex_23.88_0_yearly_1");
        subsSkus.add("workout_vc16_c_bf_9.99_3_monthly");
        subsSkus.add("workout_vc16_c_af_9.99_3_monthly_1");
        subsSkus.add("workout_vc16_c_ex_9.99_0_monthly");
        subsSkus.add("workout_vc16_c_af_59.88_3_yearly_1");
        subsSkus.add("workout_vc16_c_bf_59.88_3_yearly_1");
        subsSkus.add("workout_vc16_c_ex_59.88_0_yearly_1");
        subsSkus.add("workout_vc16_d_bf_9.99_3_monthly_1");
        subsSkus.add("workout_vc16_d_af_9.99_3_monthly_1");
        subsSkus.add("workout_vc16_d_ex_9.99_0_monthly_1");
        subsSkus.add("workout_vc16_d_af_59.88_3_yearly_1");
        subsSkus.add("workout_vc16_d_bf_59.88_3_yearly_1");
        subsSkus.add("workout_vc16_d_ex_59.88_0_yearly_1");
        subsSkus.add("workout_vc18_a_bf_12.99_3_monthly");
        subsSkus.add("workout_vc18_a_bf_41.99_3_6month");
        subsSkus.add("workout_vc18_a_bf_59.99_3_yearly");
        subsSkus.add("workout_vc18_a_af_12.99_3_monthly");
        subsSkus.add("workout_vc18_a_af_41.99_3_6month");
        subsSkus.add("workout_vc18_a_af_59.99_3_yearly");
        subsSkus.add("workout_vc18_a_ex_12.99_0_monthly");
        subsSkus.add("workout_vc18_a_ex_41.99_0_6month");
        subsSkus.add("workout_vc18_a_ex_59.99_0_yearly");
        subsSkus.add("workout_vc18_wt_bf_12.99_3_monthly");
        subsSkus.add("workout_vc18_wt_bf_41.99_3_6month");
        subsSkus.add("workout_vc18_wt_bf_59.99_3_yearly1");
        subsSkus.add("workout_vc18_wt_af_12.99_3_monthly");
        subsSkus.add("workout_vc18_wt_af_41.99_3_6month");
        subsSkus.add("workout_vc18_wt_af_59.99_3_yearly");
        subsSkus.add("workout_vc18_wt_ex_12.99_0_monthly");
        subsSkus.add("workout_vc18_wt_ex_41.99_0_6month");
        subsSkus.add("workout_vc18_wt_ex_59.99_0_yearly");
        subsSkus.add("vc23_vip_month");
        subsSkus.add("vc23_vip_6month");
        subsSkus.add("vc23_wt_vip_month");
        subsSkus.add("vc23_wt_vip_6month");
        subsSkus.add("vc23_vip_week");
        subsSkus.add("vc23_wt_vip_week");
        subsSkus.add("new2_vc22_vip_month");
        subsSkus.add("new2_vc22_vip_6month");
        subsSkus.add("new2_vc22_wt_vip_month");
        subsSkus.add("new2_vc22_wt_vip_6month");
        subsSkus.add("new2_vc22_vip_week");
        subsSkus.add("new2_vc22_wt_vip_week");
        subsSkus.add("vc25_vip_6month");
        subsSkus.add("vc25_2ndvip_6month");
        subsSkus.add("wt_vc25_vip_6month");
        subsSkus.add("wt_vc25_2ndvip_6month");
        subsSkus.add("vc27_vip_month");
        subsSkus.add("vc27_vip_6month");
        subsSkus.add("wt_vc27_vip_month");
        subsSkus.add("wt_vc27_vip_6month");
        subsSkus.add("vc27_2ndvip_6month");
        subsSkus.add("wt_vc27_2ndvip_6month");
        return subsSkus;
    }

    /**
     * Scans owned SKUs in inventory order and counts only those in skus, reporting a p001 event
     * for each match it visits. On a hidden channel, subscription matches need auto-renewing
     * purchase JSON. Otherwise the first match returns true at once. Example: on a hidden channel,
     * owned subscriptions A (not renewing) and B (renewing) give flags [false, true], which
     * returns true. A null inventory or an empty owned list returns false.
     */
    private boolean checkOwnedSkus(Inventory inventory, List<String> skus, boolean isInAPP) {
        boolean isPaid = false;
        if (inventory == null) {
            LogUtils2.log("GooglePayInfo", "inv == null");

        } else {
            List<String> allOwnedSkus = inventory.getAllOwnedSkus();
            if (!ListUtils.isEmpty(allOwnedSkus)) {
                LogUtils2.log("GooglePayInfo", "allOwnedSkus ！= null");

                List<Boolean> isRegisterAutoRenewingFlagList = new ArrayList<>();
                for (String ownedSku : allOwnedSkus) {
                    if (skus.contains(ownedSku)) {
                        reportPayEvent("p001", ownedSku, "", isInAPP);
                        if (ChannelUtils.isHiddenChannel(SportApp.getInstance())
                                && !isInAPP) {
                            boolean isRegisterAutoRenewingFlag = isSkuAutoRenewing(inventory, ownedSku);
                            isRegisterAutoRenewingFlagList.add(isRegisterAutoRenewingFlag);
                        } else {
                            isPaid = true;
                            return isPaid;
                        }
                    }
                }
                // Only subscription checks on a hidden channel add flags. In-app matches have
                // already returned above, so their list is empty here.
                if (ChannelUtils.isHiddenChannel(SportApp.getInstance())) {
                    for (boolean isRegisterAutoRenewingFlag : isRegisterAutoRenewingFlagList) {
                        if (isRegisterAutoRenewingFlag) {
                            isPaid = true;
                            return isPaid;
                        }
                    }
                }
            } else {
                LogUtils2.log("GooglePayInfo", "allOwnedSkus == null");

            }
        }

        return isPaid;
    }

    /**
     * Parses the purchase's original JSON into AutoRenewResponse. A missing purchase, null JSON or
     * parse error is caught and yields false, as does an absent autoRenewing field.
     */
    private boolean isSkuAutoRenewing(Inventory inventory, String sku) {
        boolean autoRenewing = false;
        try {
            Gson gson = new Gson();
            AutoRenewResponse autoRenewResponse = gson.fromJson(inventory.getPurchase(sku).getOriginalJson(), AutoRenewResponse.class);
            LogUtils2.log("GooglePayInfo", "response = " + autoRenewResponse.isAutoRenewing());
            autoRenewing = autoRenewResponse.isAutoRenewing();
        } catch (Exception ex) {
        }
        return autoRenewing;
    }

    /**
     * 活动回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to PayManager. A PayException is only printed.
        try {
            PayManager.handleActivityResult(requestCode, resultCode, data);
        } catch (PayException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否付了款
     */
    public boolean isPaid() {
        // Current paid flag, false until a query stores one. It shares the preferences file with
        // the last and expired flags below.
        return SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .getBoolean("sp_key_current_pay_state", false);
    }

    /**
     * Value of the paid flag before its latest change, as written by updatePayState.
     */
    public boolean isLastPayState() {
        return SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .getBoolean("sp_key_last_pay_state", false);
    }

    /**
     * True when the last flag is paid and the current one is not, as computed by updatePayState.
     */
    public boolean isExpiredState() {
        return SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .getBoolean("sp_key_exired_state", false);
    }

    /**
     * Each setter opens the same preferences file, puts one key and commits it.
     */
    public void setCurrentPayState(boolean isPaid) {
        SpManager prefs =
                SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        prefs.putBoolean("sp_key_current_pay_state", isPaid);
        prefs.commit();
    }

    public void setLastPayState(boolean isPaid) {
        SpManager prefs =
                SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        prefs.putBoolean("sp_key_last_pay_state", isPaid);
        prefs.commit();
    }

    public void setExpiredState(boolean isPaid) {
        SpManager prefs =
                SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        prefs.putBoolean("sp_key_exired_state", isPaid);
        prefs.commit();
    }

    /**
     * eventtype goes first and prefixcode second in the EventReport constructor. isInApp maps to
     * "1" and subscriptions map to "2".
     */
    private void reportPayEvent(String prefixcode, String eventtype, String abtest, boolean isInApp) {
        EventReport report = new EventReport(eventtype, prefixcode, "1", abtest, isInApp ? "1" : "2", "");
        StatisticsReporter.uploadStatisticData(report);
    }
}
