/*
 * Keeps the annotated static fields of DebugSwitchList in step with a properties file in the
 * external cache directory. If the file is absent, initRead first has initWrite dump the fields'
 * current values. It then loads the file and assigns each field back from its DebugInfo key, so
 * editing the file changes the switches on the next start.
 */
package com.calnozo.fit.engine.abtest;

import com.cs.bd.commerce.util.io.FileUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.entity.constants.AppConstants;
import com.calnozo.fit.utils.AdvertisingIdUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class DebugSwitchManager {

    private static DebugSwitchManager sIntance;

    public static DebugSwitchManager getIntance() {
        if (sIntance == null) {
            sIntance = new DebugSwitchManager();
        }
        return sIntance;
    }

    /**
     * Reading happens in the constructor, so the first getIntance call loads the switches.
     */
    public DebugSwitchManager() {
        initRead();
    }

    /**
     * The path includes the version code and name, so each app version reads its own file and a
     * new version starts from the code defaults.
     */
    private String getFileName() {
        return SportApp.getInstance().getExternalCacheDir().getPath()
                + File.separator
                + AppConstants.appName
                + "/debug_info_"
                + AdvertisingIdUtil.getVersionCode()
                + "_"
                + AdvertisingIdUtil.getVersionName();
    }

    private void initWrite() {
        Properties prop = new Properties();
        try {
            String fileName = getFileName();
            File file = new File(fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            OutputStream out = new FileOutputStream(fileName);
            Class<?> clazz = DebugSwitchList.class;
            Field[] fields = clazz.getDeclaredFields();
            for (Field f : fields) {
                // Only fields carrying DebugInfo are written, under the annotation's key. A field
                // whose value is null throws on toString, is skipped, and leaves its key out of
                // the file.
                if (!f.isAnnotationPresent(DebugSwitchList.DebugInfo.class)) {
                    continue;
                }
                DebugSwitchList.DebugInfo info = f.getAnnotation(DebugSwitchList.DebugInfo.class);
                try {
                    prop.put(info.key(), f.get(null).toString());
                } catch (Exception ignore) {
                    ThrowableExtension.printStackTrace(ignore);
                }
            }
            prop.store(out, null);
            out.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void initRead() {
        boolean isExist = FileUtil.isFileExist(getFileName());
        if (!isExist) {
            initWrite();
        }
        Properties prop = new Properties();
        try {
            InputStream in = new FileInputStream(getFileName());
            prop.load(in);
            Class<?> clazz = DebugSwitchList.class;
            Field[] fields = clazz.getDeclaredFields();
            for (Field f : fields) {
                if (!f.isAnnotationPresent(DebugSwitchList.DebugInfo.class)) {
                    continue;
                }
                DebugSwitchList.DebugInfo info = f.getAnnotation(DebugSwitchList.DebugInfo.class);
                Class<?> ft = f.getType();
                Object value;
                try {
                    f.setAccessible(true);
                    // A missing key gives null, and toString then throws; the catch leaves that
                    // field at its current value and moves on to the next one.
                    value = prop.get(info.key());
                    // Boolean fields are parsed, so any text other than "true" (case ignored)
                    // gives false. Every other field is set as a String, which throws for other
                    // types and is caught.
                    if (ft == boolean.class) {
                        f.setBoolean(null, Boolean.parseBoolean(value.toString()));
                    } else {
                        f.set(null, value.toString());
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    f.setAccessible(false);
                }
            }
        } catch (Exception ignore) {
            ThrowableExtension.printStackTrace(ignore);
        }
    }
}
