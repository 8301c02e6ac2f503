/*
 * Image-loader pre-processor that hands each decoded bitmap to PhotoDetailFragment.updateMaxScale,
 * which sets the photo view's maximum zoom from the bitmap size and returns the same bitmap.
 */
package com.ixsaza.candy.ui.common.photoview;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

final class MaxScaleBitmapProcessor implements BitmapProcessor {
	private final PhotoDetailFragment frg;

	private MaxScaleBitmapProcessor(PhotoDetailFragment frg) {
		this.frg = frg;
	}

	public static BitmapProcessor create(PhotoDetailFragment fragment) {
		return new MaxScaleBitmapProcessor(fragment);
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		return frg.updateMaxScale(bitmap);
	}
}
