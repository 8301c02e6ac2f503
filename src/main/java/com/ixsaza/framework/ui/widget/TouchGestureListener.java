package com.ixsaza.framework.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that turns a view's touches into gestures: override the
 * SimpleOnGestureListener callbacks (single tap, double tap...) that are wanted. It consumes
 * every touch of the view.
 */
public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public TouchGestureListener(Context context) {
        detector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }
}
