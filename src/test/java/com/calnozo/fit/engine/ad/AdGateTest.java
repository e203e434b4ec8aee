/*
 * Checks AdManager.canShowAd against A/B configuration that a per-test ContentServer serves, with
 * the server's address published through the ServerConfig system property. Each test fetches the
 * served answer with OkHttp, edits one position's entry in memory, and pushes it straight into
 * AdControl through Gson, without going through the app's network path. The first test then also
 * takes the real path by starting DataService and asking WorkoutRepository to reload. AdControl
 * and AdManager are singletons and the sp_ad and sp_user preference files outlive a test, so setUp
 * clears sp_ad and tearDown clears the property and stops the server.
 */
package com.calnozo.fit.engine.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.engine.service.DataService;
import com.calnozo.fit.entity.abtest.AbTestResponse;
import com.calnozo.fit.entity.constants.ServerConfig;
import com.calnozo.fit.server.ContentServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The ad switches of AdManager.canShowAd, from the A/B answer the content stand-in server serves. */
@RunWith(RobolectricTestRunner.class)
public class AdGateTest {

    /**
     * Position id passed to canShowAd and appended to the per-position sp_ad keys used below.
     */
    private static final int HOME_CARD = 4102;
    /**
     * One minute in milliseconds, used to move stored timestamps relative to the current time.
     */
    private static final long MINUTE = 60000L;

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        // Set before any request is made, so every address the app builds points at this test's
        // server.
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.url());
        // Drops show times and counts left by an earlier test; commit writes synchronously, so the
        // cleared state is visible at once.
        PrefsHelper.get("sp_ad").getEditor().clear().commit();
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so a later test never sees an address for a server that
        // is gone.
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void servedConfigReachesAdControlThroughDataService() throws Exception {
        JsonObject off = served();
        position(off, "7").addProperty("switch", "0");
        // Loading a switched-off answer first gives a known false, so the later true can only come
        // from the reload through DataService.
        load(off);
        assertFalse(AdManager.getInstance().canShowAd(HOME_CARD));

        // Creates and starts the service under Robolectric; it is destroyed at the end so it does
        // not outlive the test.
        ServiceController<DataService> service = Robolectric.buildService(DataService.class).create().startCommand(0, 1);
        WorkoutRepository.getInstance().loadNewAbTestData();
        // The reload finishes off the test thread, so await polls until AdControl reports the
        // position enabled.
        await(() -> AdControl.getInstance().isPositionEnabled(HOME_CARD));
        // the install time was kept at the app's start, so the served first_check_time 0 has passed
        assertTrue(AdManager.getInstance().canShowAd(HOME_CARD));
        // a position the answer doesn't name is switched off
        assertFalse(AdManager.getInstance().canShowAd(4099));
        service.destroy();
    }

    @Test
    public void firstRequestDelayIntervalDailyLimitAndSwitch() throws Exception {
        JsonObject config = served();
        JsonObject home = position(config, "7");
        home.addProperty("most_open_times", 2);
        home.addProperty("split_time", 1);
        // The assertions below show how these are applied: first_check_time 60 acts as 60 minutes
        // after install, split_time 1 as one minute between shows, and most_open_times 2 as the
        // daily cap.
        home.addProperty("first_check_time", 60);
        load(config);
        AdManager ads = AdManager.getInstance();
        PrefsHelper user = PrefsHelper.get("sp_user");
        PrefsHelper ad = PrefsHelper.get("sp_ad");
        // Captured once; the install-time and earlier-day shifts are all measured from this
        // instant.
        long now = System.currentTimeMillis();

        // 30 minutes since install is still under the 60-minute first delay; 61 minutes is past
        // it.
        user.putLongSync("key_user_install_time", now - 30 * MINUTE);
        assertFalse("within the first-request delay", ads.canShowAd(HOME_CARD));
        user.putLongSync("key_user_install_time", now - 61 * MINUTE);
        assertTrue(ads.canShowAd(HOME_CARD));

        // Stamps the last show time as now, so the next check falls inside the one-minute
        // interval.
        ads.recordAdShown(HOME_CARD);
        assertFalse("within the interval", ads.canShowAd(HOME_CARD));
        // Moving the last show two minutes back clears the one-minute interval.
        ad.putLongSync("key_ad_last_show_time_prefix" + HOME_CARD, System.currentTimeMillis() - 2 * MINUTE);
        assertTrue(ads.canShowAd(HOME_CARD));

        // Three shows is above the cap of 2, so the check fails even though the interval has
        // passed.
        ad.putIntSync("key_ad_show_times_in_last_day_prefix" + HOME_CARD, 3);
        assertFalse("over the daily limit", ads.canShowAd(HOME_CARD));
        // a count of an earlier day no longer counts
        ad.putLongSync("key_ad_last_show_time_prefix" + HOME_CARD, now - 25 * 60 * MINUTE);
        assertTrue(ads.canShowAd(HOME_CARD));

        // Edits the same JsonObject that was loaded before; loading it again replaces AdControl's
        // config, so the switch applies without another request.
        home.addProperty("switch", "0");
        load(config);
        assertFalse("switched off", ads.canShowAd(HOME_CARD));
    }

    /** The A/B answer as served. */
    private JsonObject served() throws Exception {
        // The path is appended directly to server.url(), so it must not start with a slash.
        Request request = new Request.Builder().url(server.url() + "abtestcenter/cfg").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Try-with-resources closes the response once the body has been read.
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Walks datas.infos_479.cfgs and returns the first entry whose bodybuilding_ad_position equals
     * the given string. The entry is returned live, so editing it edits the whole answer. Throws
     * AssertionError when no entry matches.
     */
    private static JsonObject position(JsonObject answer, String position) {
        for (JsonElement cfg : answer.getAsJsonObject("datas").getAsJsonObject("infos_479").getAsJsonArray("cfgs")) {
            if (position.equals(cfg.getAsJsonObject().get("bodybuilding_ad_position").getAsString())) {
                return cfg.getAsJsonObject();
            }
        }
        throw new AssertionError("no position " + position);
    }

    private static void load(JsonObject answer) {
        // Gson maps the possibly edited JSON onto AbTestResponse, the type the app itself loads.
        AdControl.getInstance().loadConfig(new Gson().fromJson(answer, AbTestResponse.class));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of idling the main looper and sleeping 20 ms, so about 10 seconds,
        // before the final check fails the test.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }
}
