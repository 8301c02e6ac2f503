/*
 * FrameLayout whose height is its measured width divided by a ratio. The ratio comes from the
 * ratio XML attribute and defaults to 1, which the one-argument constructor keeps. FrameLayout
 * measures first; only the layout's own height is then replaced.
 */
package com.ixsaza.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kevin.framework.R;

public class RatioFrameLayout extends FrameLayout {

    private float ratio = 1.0f;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray styles = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.RitioFrameLayout, 0, 0);
        try {
            ratio = styles.getFloat(R.styleable.RitioFrameLayout_ratio, 1.0f);
        } finally {
            // recycle sits in finally so the TypedArray is returned even if reading the value
            // throws.
            styles.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, width 300 and ratio 1.5 give height 200, and the cast truncates fractions.
        // A ratio of 0 divides to float infinity, which the cast turns into Integer.MAX_VALUE.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / ratio));
    }
}
