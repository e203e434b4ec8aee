/*
 * Wraps one SharedPreferences file at a time behind a single shared instance. getInstance opens
 * the named file with the given mode on the app context and returns the same object each time. Put
 * methods stage values on one shared editor, and only commit() writes them out. Because the file
 * and the editor are static, every holder of the instance sees whichever file was opened last.
 */
package com.calnozo.fit.entity.prefs;

import android.content.SharedPreferences;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.LogUtils2;

import java.lang.reflect.Method;

/**
 * 对SharePreference的封装
 */
public class SpManager {

    private static SharedPreferences sharedPreferences;
    /**
     * Shared by all callers; staged edits belong to whichever file was current when they were
     * made.
     */
    private static SharedPreferences.Editor editor;
    private static SpManager sInstance = null;
    private static String currentName;
    private static int currentMode;

    private static final Method applyMethod = findApplyMethod();

    /**
     * Switching the name or mode replaces the editor, so edits staged for the previous file are
     * never written unless they are committed before getInstance is called for another file.
     */
    public static SpManager getInstance(String name, int mode) {
        if (sInstance == null)
            sInstance = new SpManager();
        openPrefs(name, mode);
        return sInstance;
    }

    private SpManager() {

    }

    /**
     * Reopens only when the name or mode differs from the last call, so repeated calls for the
     * same file keep the current editor and its pending edits; a null name throws on the equals
     * call.
     */
    private static void openPrefs(String name, int mode) {
        if (!name.equals(currentName) || (currentMode != mode)) {
            currentName = name;
            currentMode = mode;
            try {
                sharedPreferences = SportApp.getInstance().getSharedPreferences(name, mode);
                editor = sharedPreferences.edit();
            } catch (Exception e) {
                LogUtils2.log("SpManager", "SpManager init fail throw exception = "+e);
            }
        }
    }

    /**
     * null 处理：初始化失败时 editor 为 null
     */
    public SpManager putBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
        }
        return this;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences == null ? false : sharedPreferences.getBoolean(key, defValue);
    }

    public boolean containsKey(String key) {
        return sharedPreferences == null ? false : sharedPreferences.contains(key);
    }

    /**
     * Like the puts, the removal is only staged and takes effect after commit().
     */
    public void removeKey(String key) {
        if (editor != null) {
            try {
                editor.remove(key);
            } catch (Exception ignore) {
            }
        }
    }

    public SpManager putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
        }
        return this;
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences == null ? -1 : sharedPreferences.getInt(key, defValue);
    }

    public SpManager putLong(String key, long value) {
        if (editor != null) {
            editor.putLong(key, value);
        }
        return this;
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences == null ? -1 : sharedPreferences.getLong(key, defValue);
    }

    public SpManager putFloat(String key, float value) {
        if (editor != null) {
            editor.putFloat(key, value);
        }
        return this;
    }

    public float getFloat(String key, float defValue) {
        return sharedPreferences == null ? -1 : sharedPreferences.getFloat(key, defValue);
    }

    /**
     * Writes synchronously and returns the editor's result, or false when no editor was ever
     * created.
     */
    public boolean commit() {
        return editor != null ? editor.commit() : false;
    }

    private static Method findApplyMethod() {
        try {
            Class cls = SharedPreferences.Editor.class;
            return cls.getMethod("apply");
        } catch (NoSuchMethodException unused) {
        }
        return null;
    }
}
