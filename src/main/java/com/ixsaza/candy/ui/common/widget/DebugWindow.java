/*
 * Floating debug overlay: a red text view added straight to the window manager at the top-left,
 * which the user can drag and which shows appended text until five seconds after the last append.
 * Subclasses supply the Handler through getHandler, called once in the constructor; showing and
 * hiding both run as runnables posted to it. The context is held only through a SoftReference, so
 * once it is cleared dragging no longer moves the window.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.ref.SoftReference;

/**
 * only for debug purpose and use sparsely .
 *
 */
public abstract class DebugWindow {

    private WindowManager.LayoutParams layoutParams;
    private DebugView debugView;
    /**
     * The buffer is emptied only once it already exceeds this length, before the next append, so
     * the shown text can run past 200 by the size of one append.
     */
    private static final int MAX_TEXT_LENGTH = 200;
    private SoftReference<Context> contextRef;
    private StringBuilder textBuffer;
    private Handler handler;
    private Runnable hideRunnable;
    private Runnable showRunnable;


    private class DebugView extends TextView {

        /**
         * Last raw screen coordinates of the finger, updated on every touch event.
         */
        private float rawTouchX;
        private float rawTouchY;
        /**
         * Finger offset inside the view at ACTION_DOWN; updatePosition subtracts it so the view
         * stays under the finger.
         */
        private float touchDownX;
        private float touchDownY;
        /**
         * Read lazily on the first touch from the top of the visible display frame, and cached
         * from then on.
         */
        private int statusBarHeight;

        public DebugView(Context context) {
            super(context);
            setTextColor(Color.RED);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (statusBarHeight == 0) {
                Rect frame = new Rect();
                getWindowVisibleDisplayFrame(frame);
                statusBarHeight = frame.top;

            }
            rawTouchX = event.getRawX();
            rawTouchY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownX = event.getX();
                    // The status bar height is folded into the down offset. Example: raw y 500,
                    // touch y 20 and status bar 60 give layoutParams.y = 500 - 80 = 420.
                    touchDownY = event.getY() + statusBarHeight;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    updatePosition();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    updatePosition();
                    // Offsets are cleared after the final move so the next gesture starts fresh.
                    touchDownX = touchDownY = 0f;
                    break;
                }

            }
            // Consuming every event keeps the MOVE and UP events of a drag coming to this view.
            return true;
        }

        private void updatePosition() {
            // New window origin is the finger's screen position less its offset inside the view.
            layoutParams.x = (int) (rawTouchX - touchDownX);
            layoutParams.y = (int) (rawTouchY - touchDownY);
            Context context = contextRef.get();
            if (context != null) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.updateViewLayout(this, layoutParams);
            }
        }
    }

    public DebugWindow(Context context) {
        contextRef = new SoftReference<Context>(context);
        createView(context);
        handler = getHandler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (debugView != null) {
                    if (debugView.getVisibility() != View.INVISIBLE) {
                        debugView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        showRunnable = new Runnable() {
            @Override
            public void run() {
                if (debugView != null) {
                    if (debugView.getVisibility() != View.VISIBLE) {
                        debugView.setVisibility(View.VISIBLE);
                    }
                    debugView.setText(textBuffer.toString());
                }
            }
        };
    }

    private void createView(Context context) {
        if (debugView == null) {
            // The view is built on the application context; this method runs only while debugView
            // is still null.
            debugView = new DebugView(context.getApplicationContext());
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            // Not focusable and not touch-modal: touches outside the overlay go to windows below,
            // while touches on it still drag it.
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            // Fixed width of 480 pixels; height follows the wrapped text.
            layoutParams.width = 480;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowManager.addView(debugView, layoutParams);
            // textBuffer is created only here, together with the view.
            textBuffer = new StringBuilder();
        }

    }

    public void appendText(String text) {
        // Example: a buffer holding 201 characters is emptied, then the new text is appended.
        if (textBuffer.length() > MAX_TEXT_LENGTH) {
            textBuffer.setLength(0);
        }
        textBuffer.append(text);
        if (handler != null) {
            // showRunnable reads the whole buffer on the handler's thread, so each post shows
            // everything appended so far.
            handler.post(showRunnable);
        }
        scheduleHide();
    }

    private void scheduleHide() {
        if (handler != null) {
            // Removing the pending hide before reposting restarts the 5000 ms timer on every
            // append.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 5000);
        }
    }

    /**
     * Called once from the constructor; a null result means the overlay is never shown or hidden
     * by appendText.
     */
    public abstract Handler getHandler();
}
