/*
 * Image view that, after normal measuring, derives one side from the other by a ratio: by default
 * height is width times ratio, and in RATIO_HEIGHT mode width is height times ratio. The ratio
 * comes from attributes or setRatio; a ratio of zero or below, the -1 default included, leaves
 * ImageView's measurement unchanged.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixsaza.candy.R;

public class FixedRatioImageView extends ImageView {
    private static final float DEFAULT_RATIO = -1;
    private static final int RATIO_WIDTH = 0, RATIO_HEIGHT = 1;
    /**
     * Multiplier applied to the measured side; set from attribute index 1 or from setRatio.
     */
    private float ratio = DEFAULT_RATIO;
    /**
     * Mode taken from attribute index 0, defaulting to RATIO_WIDTH; any value other than
     * RATIO_HEIGHT derives the height.
     */
    private int ratioMode = 0;

    public FixedRatioImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView);
            ratio = typedArray.getDimension(1, DEFAULT_RATIO);
            ratioMode = typedArray.getInt(0, RATIO_WIDTH);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            if (ratioMode == RATIO_HEIGHT) {
                int measuredHeight = getMeasuredHeight();
                // Example: a measured height of 200 and ratio 1.5 give a width of 300.
                setMeasuredDimension((int) (measuredHeight * ratio), measuredHeight);
            } else {
                int measuredWidth = getMeasuredWidth();
                // Example: a measured width of 300 and ratio 0.5 give a height of 150.
                setMeasuredDimension(measuredWidth, (int) (measuredWidth * ratio));
            }
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes the new ratio take effect in the next measure pass.
        requestLayout();
    }
}
