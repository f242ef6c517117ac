// Stand-in for Baidu Map SDK's SDKInitializer: the stand-in map and search need no key or native library.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
