/*
 * Sets up the shared image loader once and offers ways to show images from a URI in an ImageView.
 * The first getInstance call runs the constructor with the framework context. It builds three
 * option sets and a loader configuration, then initializes the library's singleton loader with
 * that configuration. The option sets and the loader are public static fields that stay null until
 * then, so getInstance must run before getImageLoader or any direct use of those fields. The
 * display methods then hand each request to the loader together with an option set.
 */
package com.elralio.framework;

import android.content.Context;
import android.widget.ImageView;

import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.util.KsfcFileManager;
import com.elralio.waigou.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

public class ImageLoaderUtil {
    private static ImageLoaderUtil imageUtil;
    private static ImageLoaderConfiguration config;
    public static ImageLoader imageLoader;
    public static DisplayImageOptions options;
    public static DisplayImageOptions roundOptions;
    public static DisplayImageOptions headOption;
    private ImageLoaderUtil(Context context) {
        initImageLoader(context);
    }

    public static ImageLoaderUtil getInstance() {
        if(imageUtil == null)
            imageUtil = new ImageLoaderUtil(KsfcFramework.getContext());
        return imageUtil;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    private void initImageLoader(Context context) {
        // Default options for ordinary images: the loading drawable covers the wait, an empty URI
        // and a failed load, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showStubImage(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // Same as the default options, but RoundedBitmapDisplayer draws the bitmap with corners
        // rounded by a 20 pixel radius.
        roundOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showStubImage(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .cacheOnDisc(true)
                .build();
        // Options for avatar images: with no stub image set, the default head drawable appears
        // only for an empty URI or a failed load.
        headOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.default_head)
                .showImageOnFail(R.drawable.default_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // 这里给加载图片加一个自适应最大值的方案
        int width = APPManager.getInstance().getDeviceWidth();
        int height = APPManager.getInstance().getDeviceHeight();

        // Three worker threads take tasks newest first (LIFO), so images for views on screen now
        // load before older requests. Screen width and height cap decoded sizes for both caches,
        // and only one size of each URI is kept in memory. The weak memory cache lets the garbage
        // collector reclaim bitmaps. Disk files go to the app's image cache directory under
        // MD5-based names.
        config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheSize(1024 * 1024 * 20) // 20 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .diskCacheExtraOptions(width, height, null)
                .memoryCacheExtraOptions(width, height)
                .discCacheFileCount(100)
                .discCache(new UnlimitedDiscCache(KsfcFileManager.getInstance().getImageCacheDir()))
                .defaultDisplayImageOptions(options)
                .build();
        L.disableLogging();// 发布时关闭log
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Uses the default options, so the loading placeholder and both caches apply.
     */
    public void displayImage(String uri, ImageView imageView) {
        imageLoader.displayImage(uri, imageView, options);
    }

    /**
     * Despite its name this also displays into the view. It adds a listener that the loader
     * notifies as the request starts, finishes, fails or is cancelled.
     */
    public void loadImage(String uri, ImageView imageView,
                          ImageLoadingListener listener) {
        imageLoader.displayImage(uri, imageView, options, listener);
    }

    /**
     * Lets callers pass roundOptions or headOption instead of the defaults.
     */
    public void displayImage(String uri, ImageView imageView,
                             DisplayImageOptions options) {
        imageLoader.displayImage(uri, imageView, options);
    }

}
