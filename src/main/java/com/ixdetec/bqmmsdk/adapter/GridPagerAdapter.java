/*
 * Serves a fixed array of GridView pages to a ViewPager. A page is added to the pager when
 * instantiated and removed when destroyed, and it serves as its own key object, compared by
 * identity.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

/**
 * grid pager adapter
 * 
 *
 */
public class GridPagerAdapter extends PagerAdapter {

    /**
     * The array is kept as given, and its length is the page count. The pager adds and removes the
     * same GridView instances.
     */
    private final GridView[] pages;

    /**
     * constructor with grid pages
     * 
     * @param pages
     *            grid pages
     */
    public GridPagerAdapter(GridView[] pages) {
	this.pages = pages;
    }

    @Override
    public int getCount() {
	return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
	return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
	// This defers to PagerAdapter's default, so pages are never reported as moved or removed.
	return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
	((ViewPager) view).removeView(pages[position]);
    }

    @Override
    public Object instantiateItem(View view, int position) {
	((ViewPager) view).addView(pages[position]);
	return pages[position];
    }

}
