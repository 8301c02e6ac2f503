package app.imageutil;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Provides calculations with image sizes, scales
 * 
 */
public final class ImageSizeUtils {
	/** Lower bound for the maximum bitmap size obtained via OpenGL */
	private static final int DEFAULT_MAX_SIZE = 2048;
	/**
	 * At least DEFAULT_MAX_SIZE on each side, so every sample-size limit below has a floor of
	 * 2048.
	 */
	private static ImageSize maxImageSize;

	static {
		// If the query writes nothing, the array keeps 0, and the max with DEFAULT_MAX_SIZE still
		// gives 2048.
		int[] maxViewSize = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxViewSize, 0);
		int maxViewWidth = Math.max(maxViewSize[0], DEFAULT_MAX_SIZE);
		maxImageSize = new ImageSize(maxViewWidth, maxViewWidth);
	}

	private ImageSizeUtils() {
	}

	/**
	 * Defines target size for image
	 * 
	 * @param imageAware
	 * @param defaultSize
	 * @return Target size for scaling; non-positive view dimensions fall back to the default size.
	 */
	public static ImageSize defineTargetSize(ImageAware imageAware, ImageSize defaultSize) {
		// Falls back per dimension, so a view 300 wide and 0 high with a 480x800 default gives
		// 300x800.
		int width = imageAware.getWidth();
		if (width <= 0)
			width = defaultSize.getWidth();

		int height = imageAware.getHeight();
		if (height <= 0)
			height = defaultSize.getHeight();

		return new ImageSize(width, height);
	}

	/**
	 * Computes sample size for subsampling image during decoding.<br>
	 * Sample size isn't greater than OpenGL textures maximum allowed size.
	 * 
	 * @param imageSize
	 *            Original image size
	 * @param targetSize
	 *            Target (required) size of image.
	 * @param viewScaleType
	 *            {@link ViewScaleType} Use {@link ViewScaleType#FIT_INSIDE FIT_INSIDE} if original image size is not
	 *            important for your case and original image bounds will be respected. Otherwise (more important for
	 *            details) use {@link ViewScaleType#CROP CROP}
	 * @param powerOf2Scale
	 *            Whether the sample size must be a power of 2
	 * @return Computed sample size
	 */
	public static int computeImageSampleSize(ImageSize imageSize, ImageSize targetSize, ViewScaleType viewScaleType,
			boolean powerOf2Scale) {
		// Target dimensions must be positive, since the non-power-of-2 branches divide by them.
		final int srcWidth = imageSize.getWidth();
		final int srcHeight = imageSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		int scale = 1;
		switch (viewScaleType) {
		// Example with 4000x3000 source and 1000x1000 target: power of 2 gives 2 (1000x750 fits),
		// otherwise max(4, 3) = 4.
		case FIT_INSIDE:
			if (powerOf2Scale) {
				final int halfWidth = srcWidth / 2;
				final int halfHeight = srcHeight / 2;
				// Doubles until both halved dimensions fit, so the decoded image fits inside the
				// target.
				while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) { // ||
					scale *= 2;
				}
			} else {
				scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight); // max
			}
			break;
		// Same example: power of 2 gives 2, otherwise min(4, 3) = 3, so the result still covers
		// the target.
		case CROP:
			if (powerOf2Scale) {
				final int halfWidth = srcWidth / 2;
				final int halfHeight = srcHeight / 2;
				// Stops once either halved dimension fits, keeping enough pixels to crop from.
				while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) { // &&
					scale *= 2;
				}
			} else {
				scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight); // min
			}
			break;
		}

		// A source smaller than the target gives 0 from integer division, which is not a valid
		// sample size.
		if (scale < 1) {
			scale = 1;
		}
		scale = adjustSampleSize(srcWidth, srcHeight, scale, powerOf2Scale);
		return scale;
	}

	private static int adjustSampleSize(int srcWidth, int srcHeight, int sampleSize, boolean powerOf2Scale) {
		final int maxWidth = maxImageSize.getWidth();
		final int maxHeight = maxImageSize.getHeight();

		// Grows the sample size until the result fits the texture limit. Example: 8000 wide, size
		// 2, limit 2048: 4000 is too wide, so size 4 gives 2000.
		while ((srcWidth / sampleSize) > maxWidth || (srcHeight / sampleSize) > maxHeight) {
			if (powerOf2Scale) {
				sampleSize *= 2;
			} else {
				sampleSize++;
			}
		}
		return sampleSize;
	}

	/**
	 * Computes maximal sample size for presented image dimensions to avoid OOM during bitmap decoding.
	 * 
	 * @param imageSize
	 *            Original image size
	 * @return Maximal sample size
	 */
	public static int computeMaxSampleSize(ImageSize imageSize) {
		int width = imageSize.getWidth();
		int height = imageSize.getHeight();

		final int maxWidth = maxImageSize.getWidth();
		final int maxHeight = maxImageSize.getHeight();

		// Example: 5000x3000 with limit 2048 gives ceil(2.44) = 3 and ceil(1.46) = 2, so 3.
		final int widthScale = (int) Math.ceil((float) width / maxWidth);
		final int heightScale = (int) Math.ceil((float) height / maxHeight);

		return Math.max(widthScale, heightScale);
	}

	/**
	 * Computes scale of image for specified {@link ViewScaleType}
	 * 
	 * @param imageSize
	 *            Original image size
	 * @param targetSize
	 *            Target area size
	 * @param viewScaleType
	 *            Scale type of image representation
	 * @param stretch
	 *            Whether the image should be stretched to fit within requested target size
	 * @return Computed image scale
	 */
	public static float computeScaleRatio(ImageSize imageSize, ImageSize targetSize, ViewScaleType viewScaleType,
			boolean stretch) {
		final int imageWidth = imageSize.getWidth();
		final int imageHeight = imageSize.getHeight();
		final int viewWidth = targetSize.getWidth();
		final int viewHeight = targetSize.getHeight();

		final float widthScale = (float) imageWidth / viewWidth;
		final float heightScale = (float) imageHeight / viewHeight;

		final int resultWidth;
		final int resultHeight;
		// Picks the side that matches the view exactly. Example: 2000x1000 in 500x500 with
		// FIT_INSIDE gives 500x250.
		if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale)
				|| (viewScaleType == ViewScaleType.CROP && widthScale < heightScale)) {
			resultWidth = viewWidth;
			resultHeight = (int) (imageHeight / widthScale);
		} else {
			resultWidth = (int) (imageWidth / heightScale);
			resultHeight = viewHeight;
		}
		float scale = 1;
		// Without stretch, only shrinking applies (that example gives 0.25), never enlarging. With
		// stretch, any change in both sides applies.
		if ((!stretch && resultWidth < imageWidth && resultHeight < imageHeight)
				|| (stretch && resultWidth != imageWidth && resultHeight != imageHeight)) {
			scale = (float) resultWidth / imageWidth;
		}
		return scale;
	}
}
