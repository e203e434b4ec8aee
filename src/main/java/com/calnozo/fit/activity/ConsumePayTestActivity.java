/*
 * On a button tap, consumes owned in-app purchases from a fixed SKU list through PayManager. The
 * tap calls setupBillingAndConsume, which makes sure billing is set up. Then queryInAppSkus asks
 * for the inventory of those SKUs as type "inapp", consumeOwnedPurchases picks the owned ones that
 * are in the list, and consumePurchase gets a private id from AccountManager before calling
 * PayManager.consume. Each step runs inside the callback of the step before it, so that chain
 * fixes the order, and results show up only as log lines and toasts posted to the UI thread.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.pay.PayManager;
import com.base.pay.entity.PurchaseInfo;
import com.base.pay.googlepay.core.Inventory;
import com.base.pay.googlepay.core.PayResult;
import com.base.pay.googlepay.core.Purchase;
import com.base.pay.googlepay.core.SkuDetails;
import com.base.pay.googlepay.core.listener.QueryInventoryListener;
import com.base.pay.googlepay.core.listener.SetupListener;
import com.base.pay.googlepay.listener.ConsumeListener;
import com.cs.account.AccountManager;
import com.cs.account.PrivateIdCallback;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsumePayTestActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_pay_test);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Launches the screen from any Context; an exception thrown while starting the activity is
     * caught and dropped, so the caller gets no signal either way.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, ConsumePayTestActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        // The btn_cancel view is the only one registered with this listener in onCreate, and it
        // starts the whole consume flow.
        if(view.getId() == R.id.btn_cancel){
            setupBillingAndConsume();
        }
    }

    /**
     * If billing is not set up yet, PayManager is initialized with the application instance and
     * debug mode, and the inventory query waits for onSetupFinished to report a non-null,
     * successful result. If setup is already done, the query runs at once, so later taps do not
     * initialize again.
     */
    public void setupBillingAndConsume(){
        if (!PayManager.isSetupDone()) {
            LogUtils2.log("ConsumePayTest","Google Pay no Setup");
            PayManager.init(SportApp.getInstance(), PayManager.APP_KEY);
            PayManager.setDebugMode(true);
            PayManager.setSetupListener(new SetupListener() {

                @Override
                public void onSetupFinished(PayResult result) {
                    if (result != null && result.isSuccess()) {
                       queryInAppSkus();
                    }
                }

                @Override
                public void onSetupFailed() {

                }
            });
        } else {
            queryInAppSkus();
        }
    }

    /**
     * The SKU list is final so the anonymous listener can pass the same list on; the callback
     * ignores the PayResult and hands the inventory straight to consumeOwnedPurchases, which
     * checks for null itself.
     */
    private void queryInAppSkus(){
        final List<String> skuList = getSkuList();
        PayManager.queryInventory(skuList, "inapp",
                new QueryInventoryListener() {
                    @Override
                    public void onQueryFinished(PayResult result, Inventory inv) {
                        consumeOwnedPurchases(inv, skuList,1);
                    }
                });
    }

    /**
     * Builds a new list of 25 in-app SKU ids on each call; it is both the query set and the filter
     * for which owned purchases get consumed, so a SKU left out of this list is never consumed.
     */
    private List<String> getSkuList() {
        List<String> skuList = new ArrayList<>();
        skuList.add("workout_vc9_a_bf_29.99_0_lifetime");
        skuList.add("workout_vc9_a_ex_59.99_0_lifetime");
        skuList.add("workout_vc9_b_bf_29.99_0_lifetime");
        skuList.add("workout_vc9_b_ex_59.99_0_lifetime");
        skuList.add("workout_vc9_c_bf_29.99_0_lifetime");
        skuList.add("workout_vc9_c_af_59.99_0_lifetime");
        skuList.add("workout_vc9_c_ex_59.99_0_lifetime");
        skuList.add("workout_vc9_d_bf_29.99_0_lifetime");
        skuList.add("workout_vc9_d_af_59.99_0_lifetime");
        skuList.add("workout_vc9_d_ex_59.99_0_lifetime");
        skuList.add("workout_vc9_w_bf_29.99_0_lifetime");
        skuList.add("workout_vc9_w_af_59.99_0_lifetime");
        skuList.add("workout_vc9_w_ex_59.99_0_lifetime");
        skuList.add("workout_vc16_a_bf_29.99_0_lifetime");
        skuList.add("workout_vc16_a_af_29.99_0_lifetime_1");
        skuList.add("workout_vc16_a_ex_29.99_0_lifetime_1");
        skuList.add("workout_vc16_b_bf_29.99_0_lifetime");
        skuList.add("workout_vc16_b_af_29.99_0_lifetime_1");
        skuList.add("workout_vc16_b_ex_29.99_0_lifetime");
        skuList.add("workout_vc16_c_bf_79.99_0_lifetime_1");
        skuList.add("workout_vc16_c_af_79.99_0_lifetime_1");
        skuList.add("workout_vc16_c_ex_79.99_0_lifetime_1");
        skuList.add("workout_vc16_d_bf_29.99_0_lifetime");
        skuList.add("workout_vc16_d_af_29.99_0_lifetime_1");
        skuList.add("workout_vc16_d_ex_29.99_0_lifetime");
        return skuList;
    }

    private void consumeOwnedPurchases(Inventory inv, List<String> skuList,int type) {
        if (inv != null) {
            // Walks the requested SKUs in order and stops, with a log line, at the first one that
            // has no details in the inventory.
            for (String sku : skuList) {
                SkuDetails skuDetails = inv.getSkuDetails(sku);
                if (skuDetails == null) {
                    LogUtils2.log("ConsumePayTest","skuDetails == null");
                    break;
                }
                skuDetails.getSku();
                type++;
            }

            // When ListUtils.isEmpty reports the owned list as empty, the flow ends here with a
            // log line and nothing is consumed.
            List<String> allOwnedSkus = inv.getAllOwnedSkus();
            if (ListUtils.isEmpty(allOwnedSkus)) {
                LogUtils2.log("ConsumePayTest","allOwnedSkus == null");
                return;
            }

            // Only owned SKUs that also appear in skuList are consumed; for example, if the
            // inventory owns workout_vc9_a_bf_29.99_0_lifetime plus one SKU outside the list, only
            // the first gets a consume request. Each request is started separately, so several can
            // be in flight at once.
            for (String sku : allOwnedSkus) {
                Purchase purchase = inv.getPurchase(sku);
                if (skuList.contains(sku)) {
                    consumePurchase(purchase,sku);
                }
            }
        } else {
            LogUtils2.log("ConsumePayTest","inv == null");
        }
    }

    /**
     * PayManager.consume is called only inside onSuccess, after the account's private id arrives;
     * on failure the purchase is left alone with no log or toast. The PurchaseInfo carries that id
     * together with the SKU passed in.
     */
    private void consumePurchase(final Purchase purchase, final String skuB) {
        AccountManager.requestPrivateId(new PrivateIdCallback() {
            @Override
            public void onSuccess(String privateId) {
                PurchaseInfo extra= new PurchaseInfo(privateId, skuB, 1L,
                        "super sport pay info");
                PayManager.consume(purchase, extra, new ConsumeListener() {
                    @Override
                    public void onConsumeStarted(PurchaseInfo purchase) {
                    }

                    @Override
                    public void onConsumeSucceeded(PurchaseInfo purchase) {
                        // The toast is posted through runOnUiThread so it is shown on the main
                        // thread whichever thread delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               ToastUtils.showLongToast("消耗成功");
                            }
                        });
                    }

                    @Override
                    public void onConsumeFailed(PurchaseInfo purchase, PayResult result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast("消耗失败");
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(int code, String reason) {
            }
        });
    }

}
