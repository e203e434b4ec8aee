/*
 * Robolectric tests of the launch path, privacy consent and data collection. The JVM's default
 * locale decides whether a launch takes the consent path. Tests that want it set Locale.GERMANY,
 * and tearDown puts US back. Preferences are fresh for each test. Started activities are read from
 * the shadow queue in order: first the routing target, then anything after it.
 */
package com.calnozo.fit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.content.Intent;

import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.cs.account.AccountHelper;
import com.cs.bd.gdpr.api.GdprApi;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Launch and routing, privacy consent, data collection. */
@RunWith(RobolectricTestRunner.class)
public class StartAndConsentTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshPrefs();
    }

    @After
    public void tearDown() {
        // The default locale is global to the JVM; a German locale left set would send later tests
        // through the privacy page.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void newUserOutsideTheEuGoesFromTheSplashToThePayGuide() {
        StartActivity start = Screens.launch(StartActivity.class);

        // The start routes a new user and finishes itself. The intent it sends must carry
        // key_entry 1002, the same value firstRunPayGuide sends.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(PayGuideActivity.class, Screens.classOf(next));
        assertEquals(1002, next.getIntExtra("key_entry", 0));
        assertTrue(start.isFinishing());
        // the start signs the account in, so purchases and recommendations get a token
        assertTrue(AccountHelper.isAvailable());
    }

    @Test
    public void theLaunchsStatisticsReachTheStatisticsService() throws Exception {
        StartActivity start = Screens.launch(StartActivity.class);
        // The pay guide is launched from the exact intent the start produced, so its show
        // statistic is logged as on a real launch.
        Screens.launch(PayGuideActivity.class, shadowOf(start).getNextStartedActivity());

        java.io.File log = new java.io.File(start.getFilesDir(), com.cs.statistic.StatisticsManager.LOG_FILE);
        // Reads the statistics log from the app's files directory as UTF-8; the whole log is the
        // failure message.
        String records = new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(records, records.contains(StatisticOperateCode.PAY_GUIDE_SHOW.getOperateCode()));
    }

    @Test
    public void gdprCountryIsAskedForConsentAndARefusalEndsTheLaunch() {
        Locale.setDefault(Locale.GERMANY);
        StartActivity start = Screens.launch(StartActivity.class);

        // Consent is asked for a result, and the start stays open while waiting for the answer.
        ShadowActivity.IntentForResult asked = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(PrivacyActivity.class, Screens.classOf(asked.intent));
        assertFalse(start.isFinishing());
        // The privacy page's cancelled result is delivered by hand; a refusal makes the start
        // finish.
        shadowOf(start).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(start.isFinishing());
        // nothing is routed to after the privacy page
        assertEquals(PrivacyActivity.class, Screens.nextStarted(start));
        assertEquals(null, Screens.nextStarted(start));
    }

    @Test
    public void agreeingSettlesConsentForTheCaller() {
        Locale.setDefault(Locale.GERMANY);
        // Launched directly, with no caller, to check the result it sets for whoever opened it.
        PrivacyActivity privacy = Screens.launch(PrivacyActivity.class);
        assertFalse(privacy.isFinishing());

        Screens.click(privacy, R.id.tv_agree);

        assertTrue(privacy.isFinishing());
        // Agreeing both returns RESULT_OK and turns data collection on.
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        assertTrue(GdprApi.getInstance().isDataCollectionEnabled());
    }

    @Test
    public void refusingTwiceDeletesTheConsentAndCloses() {
        Locale.setDefault(Locale.GERMANY);
        PrivacyActivity privacy = Screens.launch(PrivacyActivity.class);

        Screens.click(privacy, R.id.tv_disagress);
        // first dialog: "Still disagree" leads to the second one, whose "Disagree and quit" deletes
        Screens.click(Screens.dialog(), R.id.btn_close);
        // The test reads the visible texts of the dialog now on screen to confirm it is the second
        // dialog, by its title, before pressing its button.
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView())
                .contains(privacy.getString(R.string.dialog_new_user_second_time_term_confirm_title)));
        Screens.click(Screens.dialog(), R.id.btn_cancel);

        assertTrue(privacy.isFinishing());
        // The refusal is reported as RESULT_CANCELED and leaves data collection off.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(privacy).getResultCode());
        assertFalse(GdprApi.getInstance().isDataCollectionEnabled());
    }

    @Test
    public void switchingDataCollectionOffDeletesTheData() {
        Locale.setDefault(Locale.GERMANY);
        // Consent is given first, so the switch starts on and turning it off has data to delete.
        GdprApi.getInstance().agree();
        DataCollectionActivity screen = Screens.launch(DataCollectionActivity.class);

        Screens.click(screen, R.id.tv_learn_more);
        // Learn more only opens LearnMoreActivity; the screen stays open, so the switch can still
        // be used.
        assertEquals(LearnMoreActivity.class, Screens.nextStarted(screen));

        Screens.click(screen, R.id.cb_switch);
        // the switch stays on until the deletion is confirmed with "Turn off and delete"
        assertNotNull(Screens.dialog());
        Screens.click(Screens.dialog(), R.id.btn_cancel);

        // The confirmation ends with the deleted-data toast, and collection is then reported as
        // off.
        assertEquals(screen.getString(R.string.deleted_data_success), ShadowToast.getTextOfLatestToast());
        assertFalse(GdprApi.getInstance().isDataCollectionEnabled());
    }
}
