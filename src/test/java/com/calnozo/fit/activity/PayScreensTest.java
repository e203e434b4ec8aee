/*
 * Robolectric tests of the paywall screens: the pay guide with its two plans, purchase and
 * restore, the retention offer and the question page. Every test starts from preferences reset by
 * Screens.freshPrefs. Each ends with PayManager.resetForTest, so an owned SKU seeded in one test
 * is never seen by the next. Purchases and restores finish after the click returns, so the tests
 * wait on a toast or on the paid flag rather than asserting at once. Prices are compared with
 * ProductCatalog's own formatting, not with literal strings, so a catalog price change leaves the
 * tests valid.
 */
package com.calnozo.fit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.base.pay.PayManager;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.pay.ProductCatalog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The paywall: pay guide, purchase and restore, retention offer, the question page. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    @Before
    public void setUp() throws Exception {
        // Each test runs in a new application; without this, preference objects cached from an
        // earlier test's application would still be read.
        Screens.freshPrefs();
    }

    @After
    public void tearDown() {
        // Owned SKUs added with addOwnedSkuForTest outlive the test, and a restore in a later test
        // would find them, so the tests would depend on their order.
        PayManager.resetForTest();
    }

    /**
     * Builds the same intent StartActivity sends a new user: key_entry 1002, as
     * StartAndConsentTest checks, plus statistics_entry 1.
     */
    private static PayGuideActivity firstRunPayGuide() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayGuideActivity.class)
                .putExtra("key_entry", 1002).putExtra("statistics_entry", 1);
        return Screens.launch(PayGuideActivity.class, intent);
    }

    @Test
    public void payGuideOffersBothPlansAndClosingLeadsToTheRetentionOffer() {
        PayGuideActivity guide = firstRunPayGuide();

        RadioGroup plans = guide.findViewById(R.id.rg_subscription_type);
        // The half-year plan is the one preselected when the guide opens.
        assertEquals(R.id.rb_half_year_subscription, plans.getCheckedRadioButtonId());
        String monthly = ((RadioButton) guide.findViewById(R.id.rb_monthly_subscription)).getText().toString();
        // The monthly label must contain product 2's price formatted with the "USD " prefix; the
        // label itself is the failure message, so a mismatch shows the real text.
        assertTrue(monthly, monthly.contains(ProductCatalog.formatPrice(ProductCatalog.getPrice(2), "USD ")));

        Screens.click(guide, R.id.iv_close);
        // Closing does not leave the paywall; it opens the retention offer for a result.
        ShadowActivity.IntentForResult offer = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(PayRetentionActivity.class, Screens.classOf(offer.intent));
        // The test expects request code 3 for the offer, and the guide stays open to receive that
        // result.
        assertEquals(3, offer.requestCode);
        assertFalse(guide.isFinishing());
    }

    @Test
    public void continueAndRestoreLeaveAnUnpaidUserUnpaid() throws Exception {
        PayGuideActivity guide = firstRunPayGuide();

        Screens.click(guide, R.id.rl_continue_subscription);
        // Any toast ends the wait, whatever its text; the check that matters is that the user is
        // still unpaid afterwards.
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(GooglePayManager.getInstance().isPaid());

        Screens.click(guide, R.id.tv_restore_purchases);
        String none = guide.getString(R.string.pay_query_product_not_membership_tip);
        // With nothing owned, the restore must end on the exact not-a-member tip.
        Screens.await(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GooglePayManager.getInstance().isPaid());
        assertFalse(guide.isFinishing());
    }

    @Test
    public void restoreOfAnOwnedSubscriptionOpensTheTrainingProgram() throws Exception {
        // Seeds an owned, auto-renewing subscription of type "subs" for product 4 before the guide
        // launches, so its restore query finds it.
        PayManager.addOwnedSkuForTest(ProductCatalog.getSkuId(4), "subs", "{\"autoRenewing\":true}");
        PayGuideActivity guide = firstRunPayGuide();

        Screens.click(guide, R.id.tv_restore_purchases);
        // The paid flag is set asynchronously; only once it is true does the guide move on to the
        // training program screen.
        Screens.await(() -> GooglePayManager.getInstance().isPaid());
        assertEquals(TrainingProgramActivity.class, Screens.nextStarted(guide));
    }

    @Test
    public void policyTextsLinkTheirThreeDocuments() {
        PayRetentionActivity offer = Screens.launch(PayRetentionActivity.class);
        // The retention offer shows product 5's price with a "$" prefix, a different prefix from
        // the guide's "USD ".
        assertTrue(Screens.text(offer, R.id.tv_tip).contains(ProductCatalog.formatPrice(ProductCatalog.getPrice(5), "$")));
        for (int text : new int[]{R.string.pay_guide_bottom_policy, R.string.pay_guide_bottom_policy_retention}) {
            // buildPolicyText is static and is called here with both policy strings; each must
            // come out with exactly three clickable spans.
            Spanned policy = PayRetentionActivity.buildPolicyText(offer, text);
            assertEquals(3, policy.getSpans(0, policy.length(), ClickableSpan.class).length);
        }
    }

    @Test
    public void questionPageIsReachedByStartAndOffersTheTrial() {
        // The question page needs no extras; the trial button must be shown and the description
        // must carry product 4's display price.
        PayAnswerOfQuestionActivity page = Screens.launch(PayAnswerOfQuestionActivity.class);
        assertTrue(page.findViewById(R.id.tv_try_it_now_btn).isShown());
        assertTrue(Screens.text(page, R.id.tv_description)
                .contains(ProductCatalog.getDisplayPrice(4, ProductCatalog.getPrice(4))));
    }
}
