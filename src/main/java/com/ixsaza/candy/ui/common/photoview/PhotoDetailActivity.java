/*
 * Full-screen photo viewer that pages through a list of PhotoInfo passed in the intent, starting
 * at a given index. Each page is a PhotoDetailFragment created by the inner adapter. The indicator
 * text shows the one-based page number over the total. onCreate requires a non-empty list and an
 * index within it before it builds the pager.
 */
package com.ixsaza.candy.ui.common.photoview;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.framework.ui.common.FixedViewPager;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;

import java.util.ArrayList;

/**
 * 图片大图页面，有左右切换及双击放大的效果
 */
public class PhotoDetailActivity extends BaseActivity {
	public static final String EXTRA_DATA = "extra_data";

	@BindView(R.id.viewpager)
	FixedViewPager viewpager;
	@BindView(R.id.indicator)
	TextView indicator;

	private ArrayList<PhotoInfo> photos;

	private PhotoItemAdapter adapter;

	/** 当前预览页面的索引 */
	public static final String EXTRA_INDEX = "extra_index";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature and full-screen flag are set ahead of super.onCreate, since window
		// features must be requested before content is added.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		}
		photos = getIntent().getParcelableArrayListExtra(EXTRA_DATA);

		int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
		// Fails for an empty list or an index outside it; for example, 3 photos accept index 0 to
		// 2.
		Preconditions.checkArgument(!CollectionUtils.isEmpty(photos) && index >= 0 && index < photos.size());

		// Keeps one page on each side of the current one alive, and the state adapter saves and
		// drops the fragments further away.
		viewpager.setOffscreenPageLimit(1);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + photos.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		adapter = new PhotoItemAdapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(index);
		// The starting page's text is set directly, because setCurrentItem to the page already
		// shown (index 0) does not call onPageSelected; for example, index 2 of 5 shows 3/5.
		indicator.setText((index + 1) + "/" + photos.size());

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_photo_detail;
	}

	private class PhotoItemAdapter extends FragmentStatePagerAdapter {

		public PhotoItemAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return PhotoDetailFragment.newInstance(photos.get(position));
		}

		@Override
		public int getCount() {
			return photos.size();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
