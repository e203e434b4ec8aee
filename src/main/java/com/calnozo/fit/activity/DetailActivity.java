/*
 * Base for detail screens built on a MainItem type T. It stays registered with EventBus for its
 * lifetime, chooses between cache and network loading, and downloads resource packages into the
 * cache directory under a name each subclass supplies. loadBySource records the package URL and
 * size when a downloaded package is not ready. reloadResource later offers that download through a
 * confirmation dialog, followed by a Wi-Fi check. It also decides whether to open the pay guide,
 * and it posts workout events.
 */
package com.calnozo.fit.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.download.DownloadManager;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.holder.MyWorkoutAddedEvent;
import com.calnozo.fit.entity.holder.MyWorkoutRemovedEvent;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.utils.ChannelUtils;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.LogUtils2;

import org.greenrobot.eventbus.EventBus;

public abstract class DetailActivity<T extends MainItem> extends BaseActivity {
    /**
     * Set only by loadBySource, when a package exists but is not ready. Until then reloadResource
     * passes null and 0.
     */
    protected String resourceUrl;
    protected int resourceSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initResources();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Registers for the download events (SimpleItemRecord, ExtraItemRecord, NamedItemRecord,
     * DetailItemRecord) that the subclasses subscribe to.
     */
    protected void initResources() {
        registerEventBus();
    }

    protected void releaseResources() {
        unregisterEventBus();
    }

    /**
     * needReloadResource is true when the item has no new hash and useNetIfNoCache is set, or when
     * a downloaded package is not ready. True calls loadFromCache and false calls loadFromNetwork.
     * For example, a null hash with useNetIfNoCache true and nothing downloaded goes to
     * loadFromCache, while a non-null hash with a ready package goes to loadFromNetwork.
     */
    protected void loadBySource(T data, boolean useNetIfNoCache) {
        boolean needReloadResource = false;
        if (data.getNewHashString() == null && useNetIfNoCache) {
            needReloadResource = true;
        }
        if (data.isAnyVersionResourceExist()) {
            LogUtils2.log("load-data", "已下载");
            if (data.isResourceReady()) {
                LogUtils2.log("load-data", "资源包相同");
            } else {
                LogUtils2.log("load-data", "资源包不同");
                needReloadResource = true;
                resourceUrl = data.getResourcePackageUrl();
                resourceSize = data.getResourcePackageSize();
            }
        } else {
            LogUtils2.log("load-data", "未下载");
        }
        if (needReloadResource) {
            LogUtils2.log("load-data", "使用缓存");
            loadFromCache();
        } else {
            LogUtils2.log("load-data", "刷新数据");
            loadFromNetwork();
        }
    }

    protected void reloadResource() {
        confirmDownload(resourceUrl, resourceSize);
    }

    protected void confirmDownload(String url, int size) {
        DialogHelper.showResourceUpdatedDialog(this, new DialogHelper.DialogListener() {
            @Override
            public void onDialogConfirm(View v) {
                // Confirming loads from the network first and then starts the download. Off Wi-Fi,
                // the download still waits on a second dialog.
                loadFromNetwork();
                downloadWithNetworkCheck(url, size);
            }

            @Override
            public void onCancelClick() {
                onDownloadCancelled();
            }

            @Override
            public void onCloseClick() {

            }
        });
    }

    private void downloadResource(String url) {
        DownloadManager downloadManager = DownloadManager.getInstance();
        // The target file is getCacheDir() plus "/" plus the subclass's getCacheFileName().
        downloadManager.start(url, getCacheDir() + "/" + getCacheFileName());
    }

    protected void downloadWithNetworkCheck(String url, int size) {

        // On Wi-Fi the download starts at once. Otherwise a dialog showing the size asks first,
        // and cancel or close download nothing.
        if (ChannelUtils.isWifiConnected(getApplicationContext())) {
            downloadResource(url);
        } else {
            DialogHelper.showNoWifiDownloadDialog(this, size, new DialogHelper.DialogListener() {
                @Override
                public void onDialogConfirm(View v) {
                    downloadResource(url);
                }

                @Override
                public void onCancelClick() {

                }

                @Override
                public void onCloseClick() {

                }
            });
        }
    }

    /**
     * Does nothing for paid users or a null item. Otherwise needPay picks the paid-course or
     * free-course switch in AdControl, and that switch decides whether the pay guide opens with
     * the given request code.
     */
    protected void checkPayGuide(MainItem item, int module, int position, int requestCode) {
        if (GooglePayManager.getInstance().isPaid() || item == null) {
            return;
        }
        if (item.needPay()) {
            if (AdControl.getInstance().isPayCoursePayGuideOn()) {
                PayGuideActivity.startForResult(this, module, position, requestCode);
            }
        } else {
            if (AdControl.getInstance().isFreeCoursePayGuideOn()) {
                PayGuideActivity.startForResult(this, module, position, requestCode);
            }
        }
    }

    protected void postRefreshEvent() {
        // The Handler uses the calling thread's Looper, and the added event is posted after 100
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyWorkoutAddedEvent event = new MyWorkoutAddedEvent();
                EventBus.getDefault().post(event);
            }
        }, 100);
    }

    protected void postPlanUpdateEvent() {
        MyWorkoutRemovedEvent event = new MyWorkoutRemovedEvent();
        EventBus.getDefault().post(event);
    }

    protected void onPostLoad() {

    }

    protected void onResourceChanged(boolean changed) {

    }

    abstract String getCacheFileName();

    abstract void loadFromNetwork();

    abstract void loadFromCache();

    abstract void onDownloadCancelled();
}
