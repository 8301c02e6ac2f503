/*
 * Full-screen page for one photo: newInstance stores a PhotoInfo in the arguments, onCreate reads
 * it back and requires it, onCreateView builds a black PhotoView that fills the parent, and
 * initViews asks the shared ImageLoader to load the image from the source its type selects. The
 * display options add MaxScaleBitmapProcessor, so each loaded bitmap passes through updateMaxScale
 * before it is shown, and that sets how far the user can zoom. Double-tapping toggles between the
 * minimum and maximum scale.
 */
package com.ixsaza.candy.ui.common.photoview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixsaza.candy.model.comfig.ImageLoaderConfig;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.framework.utils.Preconditions;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import log.Logger;

import uk.co.senab.photoview.PhotoView;

/**
 * 显示大图的页面
 */
public class PhotoDetailFragment extends BaseFragment {

	public static final String EXTRA_DATA = "extra_data";

	private PhotoView photoView;

	/**
	 * Passing the photo in the arguments lets it be restored when the framework recreates the
	 * fragment.
	 */
	public static PhotoDetailFragment newInstance(PhotoInfo data) {
		PhotoDetailFragment fragment = new PhotoDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_DATA, data);
		fragment.setArguments(args);
		return fragment;
	}

	private PhotoInfo photoInfo;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoInfo = getArguments().getParcelable(EXTRA_DATA);
		Preconditions.checkNotNull(photoInfo);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		photoView = new PhotoView(container.getContext());
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		photoView.setBackgroundColor(Color.BLACK);
		// Single taps are left unhandled; a double tap is consumed and zooms.
		photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				toggleZoom(e);
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});
		return photoView;
	}

	/**
	 * Zooms to the maximum scale unless already there, and otherwise back to the minimum. Both
	 * cases zoom about the center of the padded content area, not the tapped point; for example, a
	 * 1080x1920 view with no padding zooms around (540, 960). An ArrayIndexOutOfBoundsException
	 * from PhotoView is swallowed, leaving the scale as it was.
	 */
	private void toggleZoom(MotionEvent e) {
		try {
			float scale = photoView.getScale();
			float x = photoView.getWidth() - photoView.getPaddingLeft() - photoView.getPaddingRight();
			float y = photoView.getHeight() - photoView.getPaddingTop() - photoView.getPaddingBottom();
			float focusX = x / 2;
			float focusY = y / 2;
			if (scale < photoView.getMaximumScale()) {
				photoView.setScale(photoView.getMaximumScale(), focusX, focusY, true);
			} else {
				photoView.setScale(photoView.getMinimumScale(), focusX, focusY, true);
			}
		} catch (ArrayIndexOutOfBoundsException ignored) {
		}
	}

	@Override
	protected void initViews() {
		DisplayImageOptions options = buildDisplayOptions();
		// The photo type picks the source: NETWORK loads the URL as is, LOCAL wraps the file path
		// in the loader's file scheme, and TXWX builds a URL from the file id; a null type loads
		// nothing.
		if (photoInfo.getPhotoType() == PhotoInfo.PhotoType.NETWORK) {
			Preconditions.checkNotNull(photoInfo.getNetworkPath());
			ImageLoader.getInstance().displayImage(photoInfo.getNetworkPath(), photoView, options);
		} else if (photoInfo.getPhotoType() == PhotoInfo.PhotoType.LOCAL) {
			Preconditions.checkNotNull(photoInfo.getLocalPath());
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photoInfo.getLocalPath()), photoView, options);
		} else if (photoInfo.getPhotoType() == PhotoInfo.PhotoType.TXWX) {
			String path = ServerUrls.getImageUrl(photoInfo.getFileId(), 4);
			Logger.debug("fitUrl:" + path);
			ImageLoader.getInstance().displayImage(path, photoView, options);
		}
	}

	/**
	 * 生成加载大图的显示配置，加载时根据图片尺寸调整PhotoView的最大缩放比例
	 */
	private DisplayImageOptions buildDisplayOptions() {
		BitmapProcessor preProcessor;
		preProcessor = MaxScaleBitmapProcessor.create(this);

		// A new processor bound to this fragment is made each time the options are built.
		return ImageLoaderConfig.getDisplayOptions().preProcessor(preProcessor).build();
	}

	/**
	 * For a wide image, the maximum scale is the ratio of fit-to-height to fit-to-width, so full
	 * zoom fills the view height. Example: a 1080x1920 view and a 2000x1000 bitmap give sh 1.92,
	 * ss 0.54 and maxScale of about 3.56. A tall or square image uses 2, and no maxScale is below
	 * 2, which keeps it above PhotoView's medium scale (1.75). The bitmap is returned unchanged.
	 */
	Bitmap updateMaxScale(Bitmap bitmap) {
		// The same padded content size that toggleZoom uses, read at the moment the bitmap is
		// processed.
		float x = photoView.getWidth() - photoView.getPaddingLeft() - photoView.getPaddingRight();
		float y = photoView.getHeight() - photoView.getPaddingTop() - photoView.getPaddingBottom();

		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();

		float maxScale;
		if (bw > bh) {
			float sh = y / bh;
			float ss = x / bw;

			maxScale = Math.max(sh / ss, 2f);
		} else {
			maxScale = 2f;
		}
		photoView.setMaximumScale(maxScale);
		return bitmap;
	}
}
