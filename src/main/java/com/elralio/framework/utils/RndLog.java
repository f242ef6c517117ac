/*
 * Debug logging that a single static flag can switch off.
 */
package com.elralio.framework.utils;

import android.util.Log;

public class RndLog {

    public static boolean DEBUG_MODE = true;

    public static void d(String tag, String msg) {
        if (DEBUG_MODE) {
            // String.valueOf makes a null message log as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }
}
