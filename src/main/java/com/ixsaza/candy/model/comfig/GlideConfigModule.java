/*
 * Glide module that sets the image cache limits when Glide builds its singleton. The disk cache
 * lives under the StorageDirs cache directory. The memory-cache and bitmap-pool sizes come from
 * Glide's MemorySizeCalculator, each capped by a constant here. As a side task it schedules a
 * one-time clearing of the StorageDirs temp directory five seconds later on the io scheduler. The
 * two nested enums only hold fixed size values for avatar and gift images.
 */
package com.ixsaza.candy.model.comfig;

import com.ixsaza.framework.utils.CloseUtils;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import rx.functions.Action1;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import log.Logger;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 全局GlideConfiguration实现，用于单例Glide及配置默认内存缓存和磁盘缓存的使用大小
 */
public class GlideConfigModule implements GlideModule {
    private static final String DISK_CACHE_NAME = "glide_cache";
    /**
     * 100 MiB (104,857,600 bytes) is the most the disk LRU cache may hold before it evicts
     * entries.
     */
    private static final int MAX_DISK_CACHE_SIZE =100 * 1024 * 1024;

    private static final int MAX_MEMORY_CACHE_SIZE = 10 * 1024 * 1024;

    private static final int MAX_BITMAP_POOL_SIZE = 5 * 1024 * 1024;

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {

        // The lambda supplies the directory lazily, so StorageDirs is consulted only when Glide
        // opens the disk cache.
        builder.setDiskCache(new DiskLruCacheFactory(() -> getDiskCacheDir(context), MAX_DISK_CACHE_SIZE));

        MemorySizeCalculator calculator = new MemorySizeCalculator(context);

        // Takes the smaller of Glide's device-based estimate and the cap: an estimate of 24 MiB
        // becomes 10 MiB, while 6 MiB stays 6 MiB.
        final int defaultMemoryCacheSize = Math.min(calculator.getMemoryCacheSize(), MAX_MEMORY_CACHE_SIZE);
        final int defaultBitmapPoolSize = Math.min(calculator.getBitmapPoolSize(), MAX_BITMAP_POOL_SIZE);
        Logger.d("GlideConfigModule", "applyOptions#defaultMemoryCacheSize：" + defaultMemoryCacheSize + ", defaultBitmapPoolSize:" + defaultBitmapPoolSize);

        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));

        // 5秒后清理缓存目录
        Observable.timer(5000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // Runs on an io thread; any exception is printed and swallowed here, so it never
                // reaches the subscriber, which has no error handler.
                try {
                    CloseUtils.clearDirectory(StorageDirs.getInstance().getTempDir());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No custom components are registered, so Glide keeps its defaults.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    static File getDiskCacheDir(Context context) {
        return new File(StorageDirs.getInstance().getCacheDir(), DISK_CACHE_NAME);
    }

    /**
     * 头像图片的大小
     */
    public enum AvaterSize {

        /**
         * Each constant carries a fixed value, read through size().
         */
        SMALL(88), MIDDLE(116), LARGE(220);
        private int size;

        private AvaterSize(int size) {
            this.size = size;
        }

        public int size() {
            return size;
        }
    }

    /**
     * 礼品图片的大小
     */
    public enum GiftSize {

        /**
         * All three constants share the value 256, so the choice of constant does not change
         * size().
         */
        SMALL(256), MIDDLE(256), LARGE(256);
        private int size;

        private GiftSize(int size) {
            this.size = size;
        }

        public int size() {
            return size;
        }
    }
}
