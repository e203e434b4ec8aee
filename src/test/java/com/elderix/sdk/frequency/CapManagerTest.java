/*
 * Robolectric tests for CapManager's frequency caps. A label has windows keyed by length, each
 * with the count that caps it. persistCaps records one impression for the given labels at a time,
 * and isCapped answers whether any window of the label is full at a time. loadFromConfig rebuilds
 * a manager from what an earlier manager wrote to the same FreqConfig. The tests treat times as
 * milliseconds and window keys as seconds.
 */
package com.elderix.sdk.frequency;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.elderix.sdk.storage.db.FreqConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CapManagerTest {
    private static final long T0 = 1_000_000L;

    /**
     * One "banner" window keyed 60 with a cap of 2.
     */
    private CapManager newManagerWithCap(FreqConfig config) {
        CapManager caps = new CapManager(config);
        Map<Integer, CapManager.CapState> windows = new HashMap<>();
        windows.put(60, new CapManager.CapState("banner", 60, 2));
        caps.replaceCaps("banner", windows);
        return caps;
    }

    @Test
    public void countsImpressionsAndRefusesPastTheCap_evenAfterReload() {
        FreqConfig config = new FreqConfig(RuntimeEnvironment.getApplication());
        CapManager caps = newManagerWithCap(config);
        // First impression at T0: one of two in the window, so the label is not yet capped.
        caps.persistCaps(0, Collections.singleton("banner"), T0);
        assertFalse(caps.isCapped("banner", T0 + 1));
        caps.persistCaps(0, Collections.singleton("banner"), T0 + 1);
        // The second impression brings the count to the cap of 2; a label with no caps set is
        // never capped.
        assertTrue(caps.isCapped("banner", T0 + 2));
        assertFalse(caps.isCapped("other", T0 + 2));

        // A new manager on the same config sees both impressions, so the counts were written out.
        CapManager reloaded = new CapManager(config);
        reloaded.loadFromConfig();
        assertTrue(reloaded.isCapped("banner", T0 + 3));
    }

    @Test
    public void aNewWindowRestartsTheCount() {
        CapManager caps = newManagerWithCap(new FreqConfig(RuntimeEnvironment.getApplication()));
        caps.persistCaps(0, Collections.singleton("banner"), T0);
        caps.persistCaps(0, Collections.singleton("banner"), T0);
        // 60 001 ms after T0 is past a 60-second window, so the two impressions at T0 no longer
        // count.
        long later = T0 + 60_001L;
        assertFalse(caps.isCapped("banner", later));
        caps.persistCaps(0, Collections.singleton("banner"), later);
        // One impression in the new window is 1 of 2.
        assertFalse(caps.isCapped("banner", later));
    }

    @Test
    public void everyWindowOfALabelSurvivesAReload() {
        FreqConfig config = new FreqConfig(RuntimeEnvironment.getApplication());
        CapManager caps = new CapManager(config);
        Map<Integer, CapManager.CapState> windows = new HashMap<>();
        windows.put(60, new CapManager.CapState("banner", 60, 2));
        // Two windows on one label: 60 s capped at 2 and 3600 s capped at 3.
        windows.put(3600, new CapManager.CapState("banner", 3600, 3));
        caps.replaceCaps("banner", windows);
        caps.persistCaps(0, Collections.singleton("banner"), T0);
        caps.persistCaps(0, Collections.singleton("banner"), T0 + 1);

        CapManager reloaded = new CapManager(config);
        reloaded.loadFromConfig();
        // two in the minute reach the 60 s cap
        assertTrue(reloaded.isCapped("banner", T0 + 3));
        // A third impression, recorded through the reloaded manager, so it is persisted on top of
        // what was loaded.
        reloaded.persistCaps(0, Collections.singleton("banner"), T0 + 2);

        // By T0 + 61 000 all three impressions are older than 60 s, so only the hour window's
        // count of 3 can cap; that count survived a second reload.
        CapManager again = new CapManager(config);
        again.loadFromConfig();
        // a minute later, three in the hour reach the 3600 s cap
        assertTrue(again.isCapped("banner", T0 + 61_000L));
    }
}
