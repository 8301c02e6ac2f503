/*
 * Rounded image view set to oval in every constructor and measured as a square whose side is the
 * measured width, so the oval is drawn as a circle.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        super(context);
        setOval(true);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is replaced by the width, so a result of 100x60 becomes 100x100.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
