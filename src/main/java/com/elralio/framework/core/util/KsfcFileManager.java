/*
 * Returns named subfolders of the app cache, using external cache storage when it is available and
 * internal cache otherwise.
 */
package com.elralio.framework.core.util;

import android.content.Context;

import com.elralio.framework.core.KsfcFramework;

import java.io.File;

public class KsfcFileManager {

    private static final KsfcFileManager INSTANCE = new KsfcFileManager();

    public static KsfcFileManager getInstance() {
        return INSTANCE;
    }

    public File getImageCacheDir() {
        return getDir("images");
    }

    public File getDownloadDir() {
        return getDir("download");
    }

    private File getDir(String name) {
        Context context = KsfcFramework.getContext();
        // getExternalCacheDir returns null when shared storage is unavailable, which picks the
        // internal fallback.
        File root = context.getExternalCacheDir();
        File dir = new File(root != null ? root : context.getCacheDir(), name);
        // The result of mkdirs is ignored: it is false when the folder already exists, and the
        // File is returned either way.
        dir.mkdirs();
        return dir;
    }
}
