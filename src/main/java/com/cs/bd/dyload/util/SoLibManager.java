/*
 * Extracts the native libraries for the device's primary ABI from a plugin zip into a target
 * directory. copyPluginSoLib filters the zip entries and builds a key for each from the plugin's
 * package name, version code and library file name. It skips an entry whose key is recorded in
 * shared preferences and whose file still exists. Each remaining entry is copied by a CopySoTask,
 * either inline or on one shared single-thread executor, and the task records the key only after
 * the file is written. Closing the zip is queued on the same executor after the copy tasks, so
 * their reads happen while the zip is still open.
 */
package com.cs.bd.dyload.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.cs.bd.commerce.util.LogUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * so库管理器。
 * 用来避免每次加载so库都需要读取整个插件包
 *
 */

public final class SoLibManager {
    public static final String TAG = "dysolib";
    private static final String PREFERENCE_NAME = "preference_dyload_so_lib";
    private static SoLibManager sInstance = new SoLibManager();
    /**
     * One worker thread, so queued copies and the zip close run strictly in submission order.
     */
    private ExecutorService mSoExecutor;
    public static final String CPU_ARMEABI = "armeabi";
    public static final String CPU_MIPS = "mips";
    public static final String CPU_X86 = "x86";

    public static SoLibManager getInstance() {
        return sInstance;
    }

    private SoLibManager() {
        mSoExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 读取/proc/cpuinfo文件，获取cpu型号第一行
     */
    @Deprecated
    @SuppressWarnings("unused")
    private String getCpuName() {
        String cpuName = null;
        String str1 = "/proc/cpuinfo";
        FileReader fileReader;
        try {
            fileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(fileReader);
            String str2 = localBufferedReader.readLine();
            localBufferedReader.close();
            // Splits the first line at the first colon followed by whitespace, so "name : value"
            // yields "value"; a line without that pattern leaves the result null.
            String[] split = str2.split(":\\s+", 2);
            if (split.length >= 2) {
                cpuName = split[1];
            }
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return cpuName;
    }

    /**
     * 通过Build.CPU_ABI 获取cpu型号
     */
    private String getCpuArch() {
        // Only the primary ABI string is used, for example "x86".
        return Build.CPU_ABI;
    }

    /**
     * 拷贝插件中当前cpu架构的so库到指定目录
     *
     * @param context 拷贝时候需要进行插件包信息比较，所以需要上下文
     * @param pluginPath 插件包路径
     * @param soLibDirPath so库目标目录
     * @param sync 是否在当前线程同步执行
     */
    public void copyPluginSoLib(Context context, String pluginPath, String soLibDirPath,
                                boolean sync) {
        LogUtils.d("dy0load", "SoLibManager#copyPluginSoLib: " + pluginPath + "  " + soLibDirPath);
        String cpuArch = getCpuArch();
        LogUtils.d(TAG, "cpuArchitect: " + cpuArch);

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(pluginPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // 检查是否此次复制与之前的插件包相同，防止重复复制so库
            PackageInfo dexPackageInfo = DexUtil.getDexPackageInfo(context, pluginPath);
            // Without package info there is no key to track copies, so nothing is copied; the
            // finally block still closes the zip.
            if (null == dexPackageInfo) {
                return;
            }
            // For package p.q at version code 3, libfoo.so gets the key "p.q_3_libfoo.so", so a
            // new plugin version copies its libraries again.
            String prefix = dexPackageInfo.packageName + "_" + dexPackageInfo.versionCode + "_";
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String entryName = entry.getName();
                // Matching is by substring on the whole entry path: arch "armeabi" also accepts
                // "lib/armeabi-v7a/libfoo.so", while the exclusions reject folders such as
                // "x86_64".
                if (entryName.endsWith(".so") && entryName.contains(cpuArch)
                        && !entryName.contains(cpuArch + "_64") && !entryName.contains(cpuArch + "64")) {
                    String soFileName = parseSoFileName(entryName);
                    // 标记的key
                    String key = prefix + soFileName;
                    // Both conditions are needed: a recorded key whose file has been deleted
                    // triggers a fresh copy.
                    if (isSoLibLoaded(context, key) && new File(soLibDirPath, soFileName).exists()) {
                        LogUtils.d(TAG, "so库已经存在，不重复复制 " + entryName);
                    } else {
                        CopySoTask task = new CopySoTask(context, zipFile, entry, soLibDirPath, key);
                        if (sync) {
                            task.run();
                        } else {
                            mSoExecutor.execute(task);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            LogUtils.e(TAG, "复制so库出错：" + e.getMessage());
        } finally {
            if (zipFile != null) {
                final ZipFile finalZipFile = zipFile;
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            finalZipFile.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                };
                // In async mode the close goes behind the copy tasks on the same executor; closing
                // right away would cut off their reads of the zip.
                if (sync) {
                    task.run();
                } else {
                    mSoExecutor.execute(task);
                }
            }
        }
    }

    private final String parseSoFileName(String entryName) {
        // Keeps the text after the last slash: "lib/x86/libfoo.so" becomes "libfoo.so", and a name
        // without a slash is returned whole.
        return entryName.substring(entryName.lastIndexOf("/") + 1);
    }

    /**
     * 标志指定key的so库文件已经被复制
     */
    public static void setSoLibLoaded(Context context, String key) {
        // MODE_MULTI_PROCESS makes other processes reread the file; apply writes it to disk
        // asynchronously.
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_MULTI_PROCESS);
        sp.edit().putBoolean(key, true).apply();
    }

    /**
     * 检查是否已经复制过so库
     */
    public static boolean isSoLibLoaded(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(key, false);
    }

    /**
     * 执行复制操作的任务
     */
    private class CopySoTask implements Runnable {
        private ZipFile mZipFile;
        private ZipEntry mZipEntry;
        private Context mContext;
        private String mSoFileName;
        private String mNativeLibDir;
        private String mKey;

        CopySoTask(Context context, ZipFile zipFile, ZipEntry zipEntry, String soLibDir,
                   String key) {
            this.mZipFile = zipFile;
            this.mContext = context;
            this.mZipEntry = zipEntry;
            this.mSoFileName = parseSoFileName(zipEntry.getName());
            this.mNativeLibDir = soLibDir;
            this.mKey = key;
        }

        private void writeSoFile2LibDir() throws IOException {
            InputStream is = mZipFile.getInputStream(mZipEntry);
            File soFile = new File(mNativeLibDir, mSoFileName);
            // Creates the target directory if it is missing; an existing file of the same name is
            // overwritten.
            soFile.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(soFile);
            copy(is, os);
            Log.d(TAG, "copy so lib success:" + mZipEntry.getName() + " " + soFile.getAbsolutePath());
        }

        public void copy(InputStream in, OutputStream out) throws IOException {
            if (in == null || out == null) {
                return;
            }
            BufferedInputStream bis = new BufferedInputStream(in);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            int size = getAvailableSize(bis);
            byte[] buffer = new byte[size];
            // The buffer is sized by getAvailableSize, often to the whole entry: 200000 available
            // bytes give one 200000-byte buffer.
            for (int len; (len = bis.read(buffer, 0, size)) != -1; ) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            // Closing the buffered wrappers also closes the zip entry stream and the output file.
            bos.close();
            bis.close();
        }

        private int getAvailableSize(InputStream is) throws IOException {
            if (is == null) {
                return 0;
            }
            int padding = 1024;
            int availableLen = is.available();
            // available() may report 0; the 1024-byte default keeps the buffer non-empty, because
            // a zero-length read returns 0 rather than -1 and the copy loop would never end.
            if (availableLen > 0) {
                padding = availableLen;
            }
            return padding;
        }

        @Override
        public void run() {
            try {
                writeSoFile2LibDir();
                // The key is recorded only after a successful write, so a failed copy is tried
                // again on the next call.
                setSoLibLoaded(mContext, mKey);
                LogUtils.d(TAG, "copy so lib success: " + mZipEntry.getName());
            } catch (IOException e) {
                LogUtils.e(TAG, "copy so lib failed: " + e.toString());
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

}
