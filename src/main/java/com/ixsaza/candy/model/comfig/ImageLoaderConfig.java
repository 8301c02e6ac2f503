package com.ixsaza.candy.model.comfig;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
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

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .a(480, 800)
                .b(480, 800, null)

                .a()

                .a(new LruMemoryCache(memoryCacheSize))
                .c(memoryCacheSize)

                .b(new UnlimitedDiskCache(StorageDirs.getInstance().getImageCacheDir()))
                .f(maxDiskCacheSize)
                .h(maxDiskCacheCount)

                .a(getDisplayOptions().d())
                .b()

                .c();

        ImageLoader.getInstance().init(config);
    }

    public static DisplayImageOptions.Builder getDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .b(true)
                .d(true)
                .c(R.drawable.icon_default)
                .d(R.drawable.icon_default)
                .e(true);
    }

}
