/*
 * Sets up the Universal Image Loader singleton with a 2 MB LRU memory cache, a disk cache in the
 * StorageDirs image folder limited to 50 MB and 200 files, and the default display options from
 * getDisplayOptions. init needs StorageDirs to be attached first, since it reads the cache folder
 * from it, and must run before ImageLoader loads any image.
 */
package com.ixsaza.candy.model.comfig;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixsaza.candy.R;

public class ImageLoaderConfig {

    public static void init(Context context) {
        final int memoryCacheSize = 2 * 1024 * 1024;
        final int maxDiskCacheSize = 50 * 1024 * 1024;
        final int maxDiskCacheCount = 200;

        File imageCacheDir = StorageDirs.getInstance().getImageCacheDir();
        DiskCache diskCache;
        try {
            // The LRU disk cache can throw IOException when its folder cannot be opened; the
            // fallback then uses the same folder with no size or count limit. The null argument
            // means no reserve folder.
            diskCache = new LruDiskCache(imageCacheDir, null, new HashCodeFileNameGenerator(),
                    maxDiskCacheSize, maxDiskCacheCount);
        } catch (IOException e) {
            diskCache = new UnlimitedDiskCache(imageCacheDir);
        }

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)

                .denyCacheImageMultipleSizesInMemory()

                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)

                .diskCache(diskCache)
                .diskCacheSize(maxDiskCacheSize)
                .diskCacheFileCount(maxDiskCacheCount)

                .defaultDisplayImageOptions(getDisplayOptions().build())
                .writeDebugLogs()

                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns an unbuilt builder so callers can add options before build(); an empty URI or a
     * failed load shows icon_default, and EXIF orientation is applied.
     */
    public static DisplayImageOptions.Builder getDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnFail(R.drawable.icon_default)
                .considerExifParams(true);
    }

}
