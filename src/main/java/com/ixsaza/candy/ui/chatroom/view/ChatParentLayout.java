/*
 * Holds a FrameLayout at the largest size and bounds it has seen, so a later smaller size from the
 * parent does not shrink it. onMeasure caches the first measured size and from then on measures
 * with EXACTLY specs of the cached size. onSizeChanged replaces the cache only when the height
 * grows, and onLayout keeps the largest bounds.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ChatParentLayout extends FrameLayout {

    private int cachedWidth, cachedHeight;
    private int cachedLeft, cachedTop, cachedRight, cachedBottom;


    public ChatParentLayout(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatParentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ChatParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cache is replaced only on the first call or when the height grows. For example,
     * 1080x1920 and then 1080x1200 passes 1080x1920 to super, while a later 1080x2000 replaces it.
     * The width changes only along with a taller height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (cachedWidth == 0 || h > cachedHeight) {
            cachedWidth = w;
            cachedHeight = h;
        }
        super.onSizeChanged(cachedWidth, cachedHeight, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // keep the largest bounds seen so far; smaller bounds are ignored

        if ((cachedLeft == 0 && cachedBottom == 0 && cachedTop == 0 && cachedRight == 0)
                || right > cachedRight || bottom > cachedBottom) {
            cachedBottom = bottom;
            cachedRight = right;
            cachedLeft = left;
            cachedTop = top;
        }
        super.onLayout(changed, cachedLeft, cachedTop, cachedRight, cachedBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the first measure reads the incoming specs. After that the parent's specs are
        // ignored and the cache, which onSizeChanged may have grown, decides the size.
        if (cachedWidth == 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);

            cachedWidth = w;
            cachedHeight = h;
        }

        int w = MeasureSpec.makeMeasureSpec(cachedWidth, MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(cachedHeight, MeasureSpec.EXACTLY);
        super.onMeasure(w, h);
    }
}
