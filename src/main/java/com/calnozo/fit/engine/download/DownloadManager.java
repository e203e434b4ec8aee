/*
 * Runs file downloads on one background thread. Each response streams into a sibling .part file,
 * which replaces the target only when the whole body has arrived. A synchronized set of
 * url-and-path keys drops starts already queued or running, and each key is removed when its task
 * ends either way. The running download's url, path, byte count and total live in volatile fields.
 * The worker writes them, and other threads read them through isDownloading and the percent
 * getters. Progress and the outcome reach subscribers as EventBus records posted through the main
 * thread.
 */
package com.calnozo.fit.engine.download;

import com.calnozo.fit.entity.constants.ServerConfig;
import com.calnozo.fit.entity.holder.DetailItemRecord;
import com.calnozo.fit.entity.holder.ExtraItemRecord;
import com.calnozo.fit.entity.holder.ItemRecord;
import com.calnozo.fit.entity.holder.NamedItemRecord;
import com.calnozo.fit.entity.holder.SimpleItemRecord;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files one at a time, in the order they were started; a start of a download that is
 * already running or waiting is ignored. Each download posts, on the main thread, a
 * SimpleItemRecord when it begins, an ExtraItemRecord whenever its percent grows, then a
 * NamedItemRecord (name = the file path) when the file is complete, or a DetailItemRecord on an
 * error. Every record carries the url as its title, the bytes downloaded so far as its score and
 * the total bytes as its level.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * Connect and read each time out after 20 seconds; a timeout throws an IOException and ends in
     * the error record.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> pending = new HashSet<>();

    /**
     * These are written only by the single worker thread and read from other threads, hence
     * volatile; they describe just the running download.
     */
    private volatile String currentUrl;
    private volatile String currentPath;
    private volatile int total;
    private volatile int progress;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    public void start(final String url, final String path) {
        synchronized (pending) {
            // The key joins url and path with a newline, so one url sent to two different paths
            // makes two separate downloads.
            if (!pending.add(url + "\n" + path)) {
                LogUtils2.log(TAG, "already downloading " + url);
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, path);
                } finally {
                    synchronized (pending) {
                        // Removal sits in finally, so after success or any failure the same url
                        // and path can be started again.
                        pending.remove(url + "\n" + path);
                    }
                }
            }
        });
    }

    /**
     * True while this url is being downloaded to this path.
     */
    public boolean isDownloading(String url, String path) {
        return url != null && url.equals(currentUrl) && path != null && path.equals(currentPath);
    }

    /**
     * The running download's percent, 0 while its size is unknown.
     */
    public int getPercent() {
        // Example: progress 512 of a 2,048-byte total gives 25. The float multiply keeps progress
        // times 100 from overflowing int on large files.
        return total > 0 ? (int) (progress * 100f / total) : 0;
    }

    public int getTotal() {
        return total;
    }

    public int getProgress() {
        return progress;
    }

    private void download(String url, String path) {
        // Reset first so the getters never show the previous download's numbers for this one.
        total = 0;
        progress = 0;
        currentPath = path;
        currentUrl = url;
        File file = new File(path);
        // Bytes land in the .part file, so the target path never holds a half-written file.
        File partFile = new File(path + ".part");
        try {
            Request request = new Request.Builder().url(ServerConfig.resolve(url)).build();
            Response response = client.newCall(request).execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength() is -1 when the server sends no length. total then stays
                // negative, getPercent stays 0, and no ExtraItemRecord is posted.
                total = (int) body.contentLength();
                post(new SimpleItemRecord(), url);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(partFile);
                try {
                    byte[] buffer = new byte[8192];
                    int lastPercent = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        progress += read;
                        // At most one record per read. Example: with a total of 10,000, a first
                        // read of 8,192 bytes moves the percent from 0 to 81 and posts once.
                        if (getPercent() > lastPercent) {
                            lastPercent = getPercent();
                            post(new ExtraItemRecord(), url);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            // This is read as (old file exists and cannot be deleted) or (rename fails). An old
            // file that will not go away fails before any rename; otherwise the rename itself must
            // succeed.
            if (file.exists() && !file.delete() || !partFile.renameTo(file)) {
                throw new IOException("cannot write " + path);
            }
            NamedItemRecord done = new NamedItemRecord();
            done.setName(path);
            // finish runs before the done record is posted, so a subscriber asking isDownloading
            // for this url already gets false.
            finish();
            post(done, url);
        } catch (IOException e) {
            LogUtils2.log(TAG, "download failed " + url + ": " + e);
            // The partial file is removed on any IOException, including a failed final rename.
            partFile.delete();
            finish();
            post(new DetailItemRecord(), url);
        }
    }

    private void finish() {
        currentUrl = null;
        currentPath = null;
    }

    /**
     * Subscribers touch views, so the records are delivered on the main thread.
     */
    private void post(final ItemRecord record, String url) {
        // The values are copied now on the worker thread, so the record keeps them even if
        // progress moves on before the main thread delivers it.
        record.setTitle(url);
        record.setScore(progress);
        record.setLevel(total);
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(record);
            }
        });
    }

    private static class InstanceHolder {
        /**
         * The instance is created on the first getInstance call, and class initialization makes
         * that happen exactly once.
         */
        private static final DownloadManager instance = new DownloadManager();
    }
}
