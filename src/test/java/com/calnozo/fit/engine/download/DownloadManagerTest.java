/*
 * Drives DownloadManager against course zips at ContentServer.CDN and records every ItemRecord it
 * posts on the default EventBus. The test subscribes itself in setUp, starts a download, and runs
 * the main looper until a NamedItemRecord (completion) or a DetailItemRecord (error) arrives. A
 * success must post a SimpleItemRecord first, an ExtraItemRecord next and the completion last, and
 * the file must be on disk. A failure must post only the error and leave neither the target nor
 * its .part file behind.
 */
package com.calnozo.fit.engine.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnozo.fit.entity.constants.ServerConfig;
import com.calnozo.fit.entity.holder.DetailItemRecord;
import com.calnozo.fit.entity.holder.ExtraItemRecord;
import com.calnozo.fit.entity.holder.ItemRecord;
import com.calnozo.fit.entity.holder.NamedItemRecord;
import com.calnozo.fit.entity.holder.SimpleItemRecord;
import com.calnozo.fit.server.ContentServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipFile;

/** Course zips from the content stand-in server's CDN, and the download events on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private ContentServer server;
    /**
     * Written by onRecord and read by awaitEnd and the assertions; thread-safe so reads never race
     * with delivery.
     */
    private final List<ItemRecord> records = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.url());
        // Registered before any download starts, so no early event is missed; unregistered in
        // tearDown so one test's instance never receives another test's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        server.stop();
    }

    @Subscribe
    public void onRecord(ItemRecord record) {
        // Checks that every event, progress included, reaches subscribers on the main thread.
        assertTrue("delivered on the main thread", Looper.myLooper() == Looper.getMainLooper());
        records.add(record);
    }

    @Test
    public void courseZipPostsStartProgressAndCompletionAndIsOnDisk() throws Exception {
        String url = ContentServer.CDN + "res/abs_starter.zip";
        // Target path in the app's cache directory; the download writes the final file here.
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/abs_starter";
        DownloadManager.getInstance().start(url, path);
        awaitEnd();

        assertTrue(records.get(0) instanceof SimpleItemRecord);
        assertTrue(records.get(1) instanceof ExtraItemRecord);
        // The last record must be the completion; a cast failure here means the download ended in
        // an error instead.
        NamedItemRecord done = (NamedItemRecord) records.get(records.size() - 1);
        // The completion carries the URL as its title and the target path as its name.
        assertEquals(url, done.getTitle());
        assertEquals(path, done.getName());
        File file = new File(path);
        // Score must equal the bytes on disk and level must equal score, so a finished download
        // reports matching counts.
        assertEquals(file.length(), done.getScore());
        assertEquals(done.getScore(), done.getLevel());
        // Opening the file as a ZipFile with at least one entry shows that a readable archive was
        // written.
        assertTrue(new ZipFile(file).size() > 0);
        // After completion the manager no longer reports this URL and path as in progress.
        assertFalse(DownloadManager.getInstance().isDownloading(url, path));
    }

    @Test
    public void missingFilePostsAnErrorAndLeavesNothing() throws Exception {
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/nothing";
        // The server has no file at this name, so the request fails.
        DownloadManager.getInstance().start(ContentServer.CDN + "res/no_such_course.zip", path);
        awaitEnd();

        // Exactly one record means no start or progress event was posted before the error.
        assertEquals(1, records.size());
        assertTrue(records.get(0) instanceof DetailItemRecord);
        assertFalse(new File(path).exists());
        // Neither the target nor a partial .part file may remain after the failure.
        assertFalse(new File(path + ".part").exists());
    }

    private void awaitEnd() throws Exception {
        // At most 500 rounds of idling and a 20 ms sleep, so about 10 seconds.
        for (int i = 0; i < 500 && !ended(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", ended());
    }

    /**
     * An empty list is never ended; otherwise the last record decides, completion or error.
     */
    private boolean ended() {
        return !records.isEmpty() && (records.get(records.size() - 1) instanceof NamedItemRecord
                || records.get(records.size() - 1) instanceof DetailItemRecord);
    }
}
