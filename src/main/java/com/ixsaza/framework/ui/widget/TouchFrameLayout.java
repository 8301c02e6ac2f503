package com.ixsaza.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shows every touch it dispatches to a listener first. The listener only
 * watches: when it returns true the touch is taken as handled, else it is dispatched as usual.
 */
public class TouchFrameLayout extends FrameLayout {

    private View.OnTouchListener onTouchEvListener;

    public TouchFrameLayout(Context context) {
        super(context);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchEvListener(View.OnTouchListener listener) {
        this.onTouchEvListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onTouchEvListener != null && onTouchEvListener.onTouch(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
