/*
 * View pager whose swiping can be switched off with setCanScroll: while it is off, the pager
 * neither intercepts nor handles touches. An IllegalArgumentException while intercepting, or any
 * exception while handling a touch, is logged and the touch is reported as unhandled.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import log.Logger;

public class NoScrollViewPager extends ViewPager {
	
	/**
	 * Read on every touch, so a change takes effect from the next event.
	 */
	boolean scrollEnabled = true;
	
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setCanScroll(boolean scrollEnabled) {
    	this.scrollEnabled = scrollEnabled;
    }
    

    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			if (scrollEnabled)
				return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException exc) {
			Logger.error("NoScrollViewPager, onTouchEvent fix touch viewpager error happens, ev = " + ev);
		}
        
        // Also reached when scrolling is off, so the event is left to the pages.
        return false;
	}

	@Override
    public boolean onTouchEvent(MotionEvent ev) {
		try {
			if (scrollEnabled)
				return super.onTouchEvent(ev);
		} catch (Exception exc) {
			Logger.error("NoScrollViewPager, onInterceptTouchEvent fix touch viewpager error happens, ev= " + ev);
		}
		// Returning false when scrolling is off or after a caught exception tells the parent the
		// pager did not consume the event.
		return false;
    }
}
