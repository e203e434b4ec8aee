/*
 * Tests the feedback form and the settings list under Robolectric. The feedback form runs against
 * a local ContentServer, the same way as the questionnaire test. A submit with empty fields must
 * be refused. A filled form, once its privacy note is confirmed, must post JSON carrying the
 * question and the contact. The settings test checks which links are listed and that About is
 * opened.
 */
package com.calnozo.fit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.View;
import android.widget.EditText;

import com.calnozo.fit.entity.constants.ServerConfig;
import com.calnozo.fit.server.ContentServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback to the server, settings and about. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndSettingsTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshPrefs();
    }

    /**
     * Path the feedback JSON is posted to.
     */
    private static final String FEEDBACK = "/userfeedback/interface/clientfeedbackdes.jsp";

    @Test
    public void anEmptyFormIsRefusedAndATypedOneReachesTheServer() throws Exception {
        ContentServer server = ContentServer.start();
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.url());
        try {
            FeedBackActivity form = Screens.launch(FeedBackActivity.class);
            View submit = form.findViewById(R.id.btn_sumbit);
            // With both fields empty, submit is disabled.
            assertFalse(submit.isEnabled());
            // The click is still made to show that it neither closes the form nor sends anything.
            Screens.click(form, R.id.btn_sumbit);
            assertFalse(form.isFinishing());

            ((EditText) form.findViewById(R.id.et_question)).setText("The rest timer does not stop");
            ((EditText) form.findViewById(R.id.et_email)).setText("me@example.com");
            Screens.click(form, R.id.btn_sumbit);
            // an email is sent only after the privacy note is confirmed
            Screens.click(Screens.dialog(), R.id.btn_confirm);
            assertTrue(form.isFinishing());

            Screens.await(() -> !server.posted(FEEDBACK).isEmpty());
            // The body is parsed as a JSON object: "detail" must hold the question text and
            // "contact" the email.
            JsonObject sent = new JsonParser().parse(server.posted(FEEDBACK).get(0)).getAsJsonObject();
            assertEquals("The rest timer does not stop", sent.get("detail").getAsString());
            assertEquals("me@example.com", sent.get("contact").getAsString());
        } finally {
            System.clearProperty(ServerConfig.SERVER_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void settingsListTheLinksAndOpenAbout() {
        SettingActivity settings = Screens.launch(SettingActivity.class);
        String shown = Screens.texts(settings.getWindow().getDecorView());
        // The whole visible text is passed as the failure message, so a failing run shows what was
        // on screen.
        assertTrue(shown, shown.contains(settings.getString(R.string.setting_privacy_policy)));
        assertTrue(shown.contains(settings.getString(R.string.setting_disclaimer)));
        // the permission policy is for GDPR users only
        assertFalse(shown.contains(settings.getString(R.string.setting_permission_policy)));

        Screens.clickText(settings, settings.getString(R.string.setting_about));
        // The About click only records a started activity, so About is then launched on its own to
        // read its version label.
        assertEquals(AboutActivity.class, Screens.nextStarted(settings));
        AboutActivity about = Screens.launch(AboutActivity.class);
        assertEquals("v1.1.11", Screens.text(about, R.id.tv_app_version_name));
    }
}
