/*
 * TextView whose isFocused returns the marqueeEnabled flag, true by default, instead of real
 * focus. Text with marquee ellipsizing can therefore keep scrolling without holding focus.
 * Focus-loss callbacks are not passed on to TextView. setMarquee changes the flag together with
 * focusability and horizontal scrolling.
 */
package com.ixsaza.framework.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    private boolean marqueeEnabled = true;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    @Override
    public boolean isFocused() {
        return marqueeEnabled;
    }

    public void setMarquee(boolean enabled) {
        this.marqueeEnabled = enabled;
        setFocusable(enabled);
        setFocusableInTouchMode(enabled);
        setHorizontallyScrolling(enabled);
    }

}
