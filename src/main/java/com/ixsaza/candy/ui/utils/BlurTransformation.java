package com.ixsaza.candy.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixsaza.framework.stackblur.NativeBlurProcess;

/**
 * Glide transformation that blurs the loaded image (radius 20, as the other blurred avatar
 * backgrounds), for the blurred avatar behind the panels.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final float RADIUS = 20.0F;

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return NativeBlurProcess.blur(toTransform, RADIUS);
    }

    @Override
    public String getId() {
        return "com.ixsaza.candy.ui.utils.BlurTransformation(radius=" + RADIUS + ")";
    }
}
