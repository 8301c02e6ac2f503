package com.ixsaza.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixsaza.framework.utils.ViewUtils;

/**
 * A FrameLayout that is always square: both sides take the smaller of the given sizes.
 */
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int squareSpec = ViewUtils.getSquareMeasureSpec(this, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(squareSpec, squareSpec);
    }
}
