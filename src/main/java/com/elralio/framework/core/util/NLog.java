/*
 * Writes debug, info and error messages to logcat only while the framework reports debug mode.
 */
package com.elralio.framework.core.util;

import android.util.Log;

import com.elralio.framework.core.KsfcFramework;

public class NLog {

    public static void d(String tag, String msg) {
        if (KsfcFramework.isDebug()) {
            // String.valueOf makes a null message print as the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (KsfcFramework.isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (KsfcFramework.isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
