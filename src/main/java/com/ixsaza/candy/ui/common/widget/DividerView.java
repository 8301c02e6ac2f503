/*
 * View that paints two optional solid vertical bands, one against the left edge and one against
 * the right edge, with widths and colours read from attributes. A band whose width is not positive
 * is not drawn.
 */
package com.ixsaza.candy.ui.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixsaza.candy.R;

public class DividerView extends View {
    /**
     * Band widths in pixels from getDimensionPixelOffset; the default 0 leaves a band out.
     */
    private int leftWidth = 0;
    private int rightWidth = 0;
    private int leftColor = 0;
    private int rightColor = 0;
    private Paint paint;

    public DividerView(Context context) {
        super(context);
        init(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public DividerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DividerView);
            leftWidth = array.getDimensionPixelOffset(0, 0);
            rightWidth = array.getDimensionPixelOffset(1, 0);
            leftColor = array.getColor(2, 0);
            rightColor = array.getInt(3, 0);
            array.recycle();
        }
        // The paint is created in every constructor, even without attributes, and is shared by
        // both bands.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (leftWidth > 0) {
            paint.setColor(leftColor);
            // The left band spans the full view height from x 0 to leftWidth.
            canvas.drawRect(0, 0, leftWidth, getHeight(), paint);
        }

        if (rightWidth > 0) {
            paint.setColor(rightColor);
            // Example: a view 300 wide with rightWidth 4 is filled from x 296 to 300; where the
            // bands overlap, the right one is drawn over the left.
            canvas.drawRect(getWidth() - rightWidth, 0, getWidth(), getHeight(), paint);
        }

    }
}
