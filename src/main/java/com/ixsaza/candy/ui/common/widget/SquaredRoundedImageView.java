/*
 * A RoundedImageView that is always exactly as tall as it is wide.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class SquaredRoundedImageView extends RoundedImageView {

    public SquaredRoundedImageView(Context context) {
        super(context);
    }

    public SquaredRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After normal measuring, the height is replaced by the measured width, so a 200 x 150
        // result becomes 200 x 200 whatever the height spec allowed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
