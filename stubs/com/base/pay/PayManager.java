// Stand-in for com.base.pay.PayManager of the billing SDK (not served); written from its callers
// GooglePayManager and ConsumePayTestActivity. Setup succeeds; the inventory owns nothing, so the
// app stays unpaid; a purchase ends unpaid with the user-cancelled answer. Only a test's own call
// (addOwnedSkuForTest) gives it an owned item. Answers are posted to the main thread, as Play's are.
package com.base.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.pay.entity.PurchaseInfo;
import com.base.pay.googlepay.core.Inventory;
import com.base.pay.googlepay.core.PayException;
import com.base.pay.googlepay.core.PayResult;
import com.base.pay.googlepay.core.Purchase;
import com.base.pay.googlepay.core.SkuDetails;
import com.base.pay.googlepay.core.listener.QueryInventoryListener;
import com.base.pay.googlepay.core.listener.SetupListener;
import com.base.pay.googlepay.listener.ConsumeListener;
import com.base.pay.googlepay.listener.PurchaseListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayManager {

    /** The name under which the app hands its billing key to init; no signature is checked here. */
    public static final String APP_KEY = "APP_KEY";

    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();

    private static volatile boolean sSetupDone;
    private static SetupListener sSetupListener;
    private static boolean sHiddenChannel;
    private static boolean sDebugMode;

    public static boolean isSetupDone() {
        return sSetupDone;
    }

    public static void setSetupListener(SetupListener listener) {
        sSetupListener = listener;
    }

    /** Kept as given; the stand-in answers the same on every channel. */
    public static void setHiddenChannel(boolean hiddenChannel) {
        sHiddenChannel = hiddenChannel;
    }

    /** In debug mode each answer is also logged (tag "PayManager"). */
    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static void debug(String message) {
        if (sDebugMode) {
            Log.d("PayManager", message);
        }
    }

    /** Starts the setup; it succeeds and is told to the setup listener in place when it ends. */
    public static void init(Context context, String key) {
        main().post(new Runnable() {
            @Override
            public void run() {
                sSetupDone = true;
                debug("setup done");
                if (sSetupListener != null) {
                    sSetupListener.onSetupFinished(new PayResult(PayResult.OK, "Setup successful."));
                }
            }
        });
    }

    /** The queried products, and the owned items of that type ("inapp" or "subs"). */
    public static void queryInventory(final List<String> skus, final String itemType, final QueryInventoryListener listener) {
        main().post(new Runnable() {
            @Override
            public void run() {
                Map<String, SkuDetails> details = new LinkedHashMap<>();
                for (String sku : skus) {
                    details.put(sku, new SkuDetails(itemType, sku));
                }
                Map<String, Purchase> owned = new LinkedHashMap<>();
                synchronized (OWNED) {
                    for (Purchase purchase : OWNED.values()) {
                        if (purchase.getItemType().equals(itemType)) {
                            owned.put(purchase.getSku(), purchase);
                        }
                    }
                }
                debug("query " + itemType + ": owned " + owned.keySet());
                listener.onQueryFinished(new PayResult(PayResult.OK, "Inventory refresh successful."), new Inventory(details, owned));
            }
        });
    }

    /** No purchase is ever completed: the flow starts and ends as cancelled by the user. */
    public static void launchPurchase(Activity activity, int requestCode, final PurchaseInfo purchase, final PurchaseListener listener) {
        listener.onStart(purchase);
        main().post(new Runnable() {
            @Override
            public void run() {
                debug("purchase cancelled: " + purchase);
                listener.onFail(purchase, new PayResult(PayResult.USER_CANCELED, "User canceled."));
            }
        });
    }

    /** No purchase flow is ever waiting for a result, so none is handled. */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws PayException {
        return false;
    }

    /** Consumes an owned item, which can then be bought again; anything else is not owned. */
    public static void consume(final Purchase purchase, final PurchaseInfo info, final ConsumeListener listener) {
        listener.onConsumeStarted(info);
        main().post(new Runnable() {
            @Override
            public void run() {
                boolean consumed;
                synchronized (OWNED) {
                    consumed = purchase != null && OWNED.remove(purchase.getSku()) != null;
                }
                debug("consume " + info + ": " + consumed);
                if (consumed) {
                    listener.onConsumeSucceeded(info);
                } else {
                    listener.onConsumeFailed(info, new PayResult(PayResult.ITEM_NOT_OWNED, "Item not owned."));
                }
            }
        });
    }

    /** For tests only: makes the store own a SKU of the given type ("inapp" or "subs"). */
    public static void addOwnedSkuForTest(String sku, String itemType, String originalJson) {
        synchronized (OWNED) {
            OWNED.put(sku, new Purchase(itemType, sku, originalJson));
        }
    }

    /** For tests only: owns nothing again and forgets the setup. */
    public static void resetForTest() {
        synchronized (OWNED) {
            OWNED.clear();
        }
        sSetupDone = false;
        sSetupListener = null;
    }
}
