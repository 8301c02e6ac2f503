/*
 * A LinearLayout forced to be square. onMeasure builds one measure spec from both incoming specs
 * with ViewUtils.getSquareMeasureSpec. It passes that spec to LinearLayout as both width and
 * height, so the layout and its children are measured against equal sides.
 */
package com.ixsaza.candy.ui.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixsaza.framework.utils.ViewUtils;

public class SquaredLinearLayout extends LinearLayout {

    public SquaredLinearLayout(Context context) {
        super(context);
    }

    public SquaredLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SquaredLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int squareSize = ViewUtils.getSquareMeasureSpec(this, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(squareSize, squareSize);
    }

}
