/*
 * Resolves external storage paths and reports external storage size for the app.
 * getExternalDirAuto prefers the app's external cache directory. It falls back to the shared
 * storage root only when media is mounted and write permission is granted. The size getters return
 * whole megabytes, and 0 below API level 18 or when storage is unmounted.
 */
package com.cs.bd.dyload.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public class SDCardUtil {

    /**
     * Cached obb path; a null lookup leaves it empty, so the next call tries again.
     */
    private static String sOBB_DIR = null;

    /**
     * 获取外部存储目录：
     * 优先getExternalCacheDir；为空时，若SD卡已挂载且有权限，则使用getExternalStorageDirectory
     *
     * @param context 上下文
     */
    public static String getExternalDirAuto(Context context) {
        String dir = getExternalCacheDir(context);
        // The fallback needs both checks: a mounted card without WRITE_EXTERNAL_STORAGE, or the
        // reverse, leaves the result null.
        if (dir == null && isSDCardMounted() && hasSDCardPermission(context)) {
            dir = getExternalStorageDirectory();
        }
        return dir;
    }

    /**
     * 获取外部存储根目录，未挂载时返回null
     */
    public static String getExternalStorageDirectory() {
        if (isSDCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    public static String getExternalStoragePublicDirectory(String type
            /*DIRECTORY_MUSIC ...*/) {
        // Unlike the other getters, this one makes no mount check before asking Environment.
        return Environment.getExternalStoragePublicDirectory(type).toString();
    }

    /**
     * 获取外部应用私有缓存目录：优先使用
     */
    public static String getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir.getAbsolutePath() : null;
    }

    /**
     * 获取外部应用私有文件目录
     *
     * @param type  DIRECTORY_DOWNLOADS ...
     */
    public static String getExternalFilesDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        return dir != null ? dir.getAbsolutePath() : null;
    }

    /**
     * 获取obb目录，获取失败时返回null
     */
    @SuppressLint("NewApi")
    private static String getObbDir(Context context) {
        if (TextUtils.isEmpty(sOBB_DIR)) {
            File file = null;
            // getObbDir exists from API level 11; older devices get null.
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    file = context.getApplicationContext().getObbDir();
                } catch (Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            sOBB_DIR = file != null ? file.getAbsolutePath() : null;
        }
        return sOBB_DIR;
    }

    // //////////////////////////////////////////////// 辅助方法
    /**
     * 判断SDCard是否已挂载
     */
    public static boolean isSDCardMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 是否拥有sdcard权限
     */
    public static boolean hasSDCardPermission(Context context) {
        return checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check that all given permissions have been granted by verifying that each
     * entry in the given array is of the value PackageManager.PERMISSION_GRANTED.
     */
    private static boolean checkSelfPermissions(Context context, String[] permissions) {
        if (permissions == null) {
            throw new IllegalArgumentException("permissions is null");
        }

        // An empty array passes, since no entry can fail.
        for (String permission : permissions) {
            if (checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        // Checks against this process's own pid and uid, so the answer reflects what the running
        // app has been granted.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * 外部保存空间总大小 外部保存空间可用大小（MB）
     */
    public static long getSDCardSize() {
        long sdCardSize = 0;
        // The Long StatFs getters need API level 18; below that, as when unmounted, the result
        // stays 0.
        if (Build.VERSION.SDK_INT >= 18 && isSDCardMounted()) {
            StatFs fs = new StatFs(getExternalStorageDirectory());
            // Bytes are cut down to whole megabytes by truncating division: 1,000,000 blocks of
            // 4096 bytes are 4,096,000,000 bytes, then 4,000,000 KB, then 3906 MB.
            sdCardSize = fs.getBlockCountLong() * fs.getBlockSizeLong() / 1024 / 1024;
        }
        return sdCardSize;
    }

    public static long getSDCardFreeSize() {
        long freeSize = 0;

        if (Build.VERSION.SDK_INT >= 18 && isSDCardMounted()) {
            StatFs fs = new StatFs(getExternalStorageDirectory());
            // Free blocks include those reserved from ordinary apps, so this can exceed
            // getSDCardAvailableSize.
            freeSize = fs.getFreeBlocksLong() * fs.getBlockSizeLong() / 1024 / 1024;
        }
        return freeSize;
    }

    public static long getSDCardAvailableSize() {
        long availableSize = 0;
        if (Build.VERSION.SDK_INT >= 18 && isSDCardMounted()) {
            StatFs fs = new StatFs(getExternalStorageDirectory());
            // Counts only the blocks that ordinary apps may use.
            availableSize = fs.getAvailableBlocksLong() * fs.getBlockSizeLong() / 1024 / 1024;
        }
        return availableSize;
    }

}
