/*
 * Image view that paints a color over its finished drawing, chosen from a ColorStateList by the
 * view's current drawable state. The list comes from the first attribute of the BlueImageView
 * styleable; it is transparent when that attribute is absent or the view is built from code.
 */
package com.ixsaza.candy.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixsaza.candy.R;

public class BlueImageView extends ImageView {

    private ColorStateList tint;

    public BlueImageView(Context context) {
        super(context);
        tint = ColorStateList.valueOf(Color.TRANSPARENT);
    }

    public BlueImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public BlueImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BlueImageView(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BlueImageView);
        // Index 0 is the first attribute declared in the BlueImageView styleable; a missing
        // attribute gives null, so the transparent fallback keeps onDraw from dereferencing null.
        tint = array.getColorStateList(0);
        if (tint == null) {
            tint = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Uses the list's default color when no state entry matches; drawARGB then fills the whole
        // canvas with it, so a fully transparent color leaves the image unchanged.
        int tintColor = tint.getColorForState(getDrawableState(), tint.getDefaultColor());
        canvas.drawARGB(Color.alpha(tintColor), Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor));
        canvas.restore();
    }
}
