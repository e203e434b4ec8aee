/*
 * Checks GooglePayManager.queryInventory, using PayManager's test hooks to control which SKUs the
 * billing layer reports as owned. Each restore collects the callback's boolean answer and then
 * idles the main looper, so the query's posted work finishes before the paid and expired flags are
 * read. tearDown resets PayManager and the three pay flags, because both outlive a single test.
 */
package com.calnozo.fit.engine.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.pay.PayManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Restoring purchases (PayGuideActivity's restore, StatisticReceiver's 8-hour check) through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RestorePurchaseTest {

    /**
     * One entry per completed query, in the order the callbacks ran.
     */
    private final List<Boolean> answers = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        PayManager.resetForTest();
        // the pay flags live in a prefs file that stays open across tests
        GooglePayManager.getInstance().setCurrentPayState(false);
        GooglePayManager.getInstance().setLastPayState(false);
        GooglePayManager.getInstance().setExpiredState(false);
    }

    @Test
    public void unpaidUserStaysUnpaidAfterARestore() {
        restore();
        assertEquals(1, answers.size());
        assertFalse(answers.get(0));
        assertFalse(GooglePayManager.getInstance().isPaid());
        assertFalse(GooglePayManager.getInstance().isExpiredState());
    }

    @Test
    public void ownedSubscriptionMakesPaidAndItsLapseRevokesIt() {
        // An owned, auto-renewing monthly subscription is present before the restore.
        PayManager.addOwnedSkuForTest("vc27_vip_month", "subs", "{\"autoRenewing\":true}");
        restore();
        assertTrue(GooglePayManager.getInstance().isPaid());
        assertFalse(GooglePayManager.getInstance().isExpiredState());

        // Removing every owned SKU and restoring again turns a paid user into an expired one: paid
        // false, expired true.
        PayManager.resetForTest();
        restore();
        assertFalse("nothing owned any more", GooglePayManager.getInstance().isPaid());
        assertTrue("a lapsed subscription reads as expired", GooglePayManager.getInstance().isExpiredState());
    }

    private void restore() {
        // The callback appends its answer; true is passed as the second argument on every restore.
        GooglePayManager.getInstance().queryInventory(answers::add, true);
        // Runs the work the query posted to the main thread before the flags are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
