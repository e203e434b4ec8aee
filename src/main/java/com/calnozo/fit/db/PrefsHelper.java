/*
 * Wraps named SharedPreferences files with typed reads and writes. Each loaded SharedPreferences
 * is kept in a static soft-reference cache keyed by file name. get resolves the file through that
 * cache or through the application context, and the returned PrefsHelper then reads and edits only
 * that file. The plain put methods write with apply, while the Sync variants write with commit.
 */
package com.calnozo.fit.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnozo.fit.SportApp;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PrefsHelper {

    /**
     * Shared by every instance. A soft reference may be cleared under memory pressure while its
     * key stays in the map, and get then reloads the file and replaces the entry.
     */
    private static Map<String, SoftReference<SharedPreferences>> sCache = new HashMap<>();
    private SharedPreferences preferences;

    private PrefsHelper(SharedPreferences sharedPreferences){
        this.preferences = sharedPreferences;
    }

    /**
     * Returns a new wrapper on each call. Two calls with the same name share one SharedPreferences
     * while its cached reference is alive. Files open in MODE_PRIVATE.
     */
    public static PrefsHelper get(String name){
        SharedPreferences _pref = null;
        if (sCache.containsKey(name)){
            _pref = sCache.get(name).get();
        }
        if (_pref == null){
            _pref = SportApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);

            sCache.put(name, new SoftReference<SharedPreferences>(_pref));
        }

        return new PrefsHelper(_pref);
    }

    /**
     * Each call creates a separate editor, so an edit persists only when apply or commit runs on
     * the same editor that made it.
     */
    public SharedPreferences.Editor getEditor(){
        return preferences.edit();
    }

    /**
     * apply updates memory at once and writes to disk in the background, reporting no failure.
     */
    public void putBoolean(String key, boolean value) {
        getEditor()
            .putBoolean(key, value)
            .apply();
    }

    /**
     * commit writes on the calling thread and returns whether it succeeded, but that result is
     * dropped here.
     */
    public void putBooleanSync(String key, boolean value) {
        getEditor()
                .putBoolean(key, value)
                .commit();
    }

    public void putInt(String key, int value) {
        getEditor()
                .putInt(key, value)
                .apply();
    }

    public void putIntSync(String key, int value) {
        getEditor()
                .putInt(key, value)
                .commit();
    }

    public void putLong(String key, long value) {
        getEditor()
                .putLong(key, value)
                .apply();
    }

    public void putLongSync(String key, long value) {
        getEditor()
                .putLong(key, value)
                .commit();
    }

    public void putString(String key, String value) {
        getEditor()
                .putString(key, value)
                .apply();
    }

    public void putStringSync(String key, String value) {
        getEditor()
                .putString(key, value)
                .commit();
    }

    public void putFloat(String key, float value) {
        getEditor()
                .putFloat(key, value)
                .apply();
    }

    public void remove(String... keys) {
        // A null or empty argument list changes nothing.
        if (keys != null && keys.length > 0) {
            // one editor for all removals, so that apply() commits them
            SharedPreferences.Editor editor = getEditor();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    /**
     * Returns null for a missing key.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defaultValue){
        return preferences.getString(key, defaultValue);
    }

    /**
     * Missing keys yield the default of false, 0 or 0.0; reading a key stored under a different
     * type throws ClassCastException.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue){
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue){
        return preferences.getLong(key, defaultValue);
    }

    public float getFloat(String key){
        return preferences.getFloat(key, 0.0f);
    }
}
