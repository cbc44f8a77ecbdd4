/*
 * Records the application in a static field on creation, then configures the shared Universal
 * Image Loader singleton before the base onCreate runs. Default display options show a placeholder
 * while loading or for an empty URI, skip memory caching, cache on disk and fade images in over
 * 150 ms. The loader uses five low-priority threads in FIFO order, a 2097152-byte LRU memory cache
 * and an age-limited disk cache.
 */
package com.drabevia.android;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class DrabeviaApp extends Application {

    /**
     * Set only in onCreate, so it stays null until the application object is created.
     */
    private static DrabeviaApp instance;

    /**
     * Returns null if called before onCreate has run.
     */
    public static DrabeviaApp get() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;

        initImageLoader();

        super.onCreate();
    }

    private void initImageLoader() {
        // Disk cache files go under the directory StorageUtils picks for this context.
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.el_image_ph_medium) // resource of default image shown while main image is loading
                .showImageForEmptyUri(R.drawable.el_image_ph_medium)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(150))
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        // Disk entries older than 3600 seconds are treated as expired, and cache file names come
        // from URI hash codes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .threadPriority(Thread.MIN_PRIORITY)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2097152))
                .memoryCacheSize(2097152)
                .memoryCacheSizePercentage(5)
                .diskCache(new LimitedAgeDiskCache(cacheDir, 3600L))
                .diskCacheSize(52428800)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        // Must run before any displayImage call, such as the ones in VzImageLoadingListener,
        // because the singleton needs this configuration first.
        ImageLoader.getInstance().init(config);
    }

}
