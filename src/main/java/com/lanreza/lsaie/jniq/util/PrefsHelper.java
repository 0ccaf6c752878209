/*
 * Thin wrapper over one named, private SharedPreferences file. Each getter returns the stored
 * value, or the given default when the key is absent. Each putter writes one key through apply,
 * which updates memory at once and writes to disk in the background.
 */
package com.lanreza.lsaie.jniq.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private final String prefsName;
    private final Context context;

    public PrefsHelper(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    /**
     * Looked up on every call rather than cached; the platform returns the same instance for a
     * given name within the process.
     */
    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that was stored under a different type throws ClassCastException.
     */
    public int getInt2(String name, int defValue) {
        return getPrefs().getInt(name, defValue);
    }

    public long getLong2(String name, long defValue) {
        return getPrefs().getLong(name, defValue);
    }

    public String getString2(String name, String defValue) {
        return getPrefs().getString(name, defValue);
    }

    public boolean getBoolean2(String name, boolean defValue) {
        return getPrefs().getBoolean(name, defValue);
    }

    public void putInt2(String name, int value) {
        getEditor().putInt(name, value).apply();
    }

    public void putLong(String name, long value) {
        getEditor().putLong(name, value).apply();
    }

    public void putString2(String name, String value) {
        getEditor().putString(name, value).apply();
    }

    public void putBoolean2(String name, boolean value) {
        getEditor().putBoolean(name, value).apply();
    }
}
