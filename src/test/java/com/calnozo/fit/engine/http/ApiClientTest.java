/*
 * Calls ApiClient's course, questionnaire and feedback endpoints against a ContentServer whose
 * address is put in the ServerConfig system property. The test blocks on each returned observable
 * with toBlocking().first(). It then reads the bodies the server recorded for a path through
 * posted(path), in the order they arrived. Those come back readable, since plain JSON is compared
 * with bodies that were sent encrypted, so each test checks both the decoded response and what
 * actually went over the wire.
 */
package com.calnozo.fit.engine.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnozo.fit.entity.constants.ServerConfig;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.server.ContentServer;
import com.calnozo.fit.utils.CipherUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP client against the content stand-in server, every address going through the server setting. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void courseByCodeIsDecryptedWithItsActions() {
        // toBlocking().first() waits for the first emission and fails if none arrives.
        Course course = ApiClient.getInstance().getCourse("abs_starter").toBlocking().first().getCourse();

        assertEquals("Abs Starter", course.getName());
        List<Action> actions = course.getActionList();
        // The served course has three actions; the second is checked for its id and type, and the
        // total time for 64.
        assertEquals(3, actions.size());
        assertEquals("crunches", actions.get(1).getId());
        assertEquals(1, actions.get(1).getActionType());
        assertEquals(64f, course.getTotalTime(), 0f);
        // The resource package URL must point at the CDN host.
        assertTrue(course.getResourcePackageUrl().startsWith("https://cdn.app.example/"));
        // the phead reached the server encrypted and holds the device's head
        String form = server.posted("/api/v1/workout/getClassInfo").get(0);
        // The form itself is the failure message, so a mismatch shows what was posted.
        assertTrue(form, form.contains("\"classCode\":\"abs_starter\"") && form.contains("\"platform\":\"android\""));
    }

    @Test
    public void absolutePostAddressLandsOnTheSetServer() throws Exception {
        String body = "{\"questionnaireData\":{\"target\":1,\"period\":2}}";
        // The body is encrypted before sending; the assertion below compares the server's decoded
        // copy with the plain JSON.
        ApiClient.getInstance().submitQuestionnaire(CipherUtils.encryptParams(body, "YOUR_KEY")).toBlocking().first();

        List<String> posted = server.posted("/api/v1/questionnaire/commitQuestionnaire");
        assertEquals(1, posted.size());
        // Comparing parsed JSON trees instead of strings makes formatting and key order
        // irrelevant.
        assertEquals(new JsonParser().parse(body), new JsonParser().parse(posted.get(0)));
    }

    @Test
    public void feedbackIsStoredAsSent() throws Exception {
        // The address names another host, yet the post is read back from this server by its path
        // alone, which shows the host comes from the server setting.
        ApiClient.getInstance().submitFeedback("https://feedback.example/userfeedback/interface/clientfeedbackdes.jsp",
                "191", "me@example.com", CipherUtils.encryptText("Great app", "YOURKEY2"), "1.0", "1", "4",
                CipherUtils.encryptText("model=x", "YOURKEY2")).toBlocking().first();

        JsonObject sent = new JsonParser().parse(server.posted("/userfeedback/interface/clientfeedbackdes.jsp").get(0))
                .getAsJsonObject();
        assertEquals("191", sent.get("pid").getAsString());
        assertEquals("me@example.com", sent.get("contact").getAsString());
        // Detail and device info were sent through encryptText but read back as plain text.
        assertEquals("Great app", sent.get("detail").getAsString());
        assertEquals("model=x", sent.get("devinfo").getAsString());
    }
}
