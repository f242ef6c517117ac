/*
 * Static holder for app-wide state: init stores the application context and config, which classes
 * such as APPManager read, so init must run before them. It also keeps a debug flag and one
 * PreferencesManager per name, created on first request and reused after.
 */
package com.elralio.framework.core;

import android.content.Context;

import com.elralio.framework.core.cache.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class KsfcFramework {

    private static Context context;
    private static FrameworkConfig config;
    private static boolean debug;
    private static final Map<String, PreferencesManager> preferences = new HashMap<>();

    public static void init(Context ctx, FrameworkConfig cfg) {
        // Keeps the application context, not the caller's Activity, so the static field does not
        // hold a screen alive.
        context = ctx.getApplicationContext();
        config = cfg;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Context getContext() {
        return context;
    }

    public static FrameworkConfig getConfig() {
        return config;
    }

    public static synchronized PreferencesManager getPreferencesManager(String name) {
        PreferencesManager pm = preferences.get(name);
        if (pm == null) {
            pm = new PreferencesManager(name);
            preferences.put(name, pm);
        }
        return pm;
    }
}
