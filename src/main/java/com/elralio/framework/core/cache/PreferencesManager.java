/*
 * Reads and writes strings and booleans in one named SharedPreferences file, looking the file up
 * through the framework context on every call. Writes use apply, so they show in memory at once
 * and reach disk later.
 */
package com.elralio.framework.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.elralio.framework.core.KsfcFramework;

public class PreferencesManager {

    private final String name;

    public PreferencesManager(String name) {
        this.name = name;
    }

    /** The file of the current framework context (Android caches it by name). */
    private SharedPreferences sp() {
        return KsfcFramework.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        // Returns null when the key is absent.
        return sp().getString(key, null);
    }

    public boolean get(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void clearAll() {
        // Empties the whole named file, including keys written by other code.
        sp().edit().clear().apply();
    }
}
