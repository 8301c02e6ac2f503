/*
 * An ImageView that draws its image, and optionally its background, through RippleCircledDrawable
 * wrappers and pushes its border, ring and fade settings into them. Every image setter wraps the
 * incoming drawable, stores it as currentDrawable and calls updateDrawable, which hands the
 * current fields to the wrapper through applyRipple. Each border setter and the ring setters call
 * updateDrawable again so the wrapper stays in step. The chosen scale type is kept here and given
 * to the wrapper, while ImageView itself is mostly told FIT_XY. startRipple2, stopRipple2 and
 * resetRipple drive the wrapper's animation together with a delayed runnable posted on this view.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.ixsaza.candy.R;

public class RippleCircleImageView extends ImageView {

    public static final String TAG = "RippleCircleImageView";

    /**
     * The scale type attribute is an index into this array, so the order matters: value 6 selects
     * CENTER_CROP.
     */
    private static final ImageView.ScaleType[] SCALE_TYPES = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    private boolean showBackground;
    private Drawable currentDrawable;
    private Drawable backgroundDrawable;
    private ImageView.ScaleType scaleType;
    private ColorFilter colorFilter;
    /**
     * Both flags stay false until setColorFilter runs. After that, every restyle of a wrapper
     * mutates currentDrawable and re-applies the stored filter.
     */
    private boolean colorFilterChanged;
    private boolean needsMutate;

    private int outerBorderWidth;
    private ColorStateList outerBorderColor;

    private int innerBorderWidth;
    private ColorStateList innerBorderColor;

    private long rippleSpeed;
    private float rippleSpace;
    private ColorStateList rippleColor;
    private float rippleWidth;
    private long rippleStartAlphaDuration;
    private long rippleEndAlphaDuration;
    private boolean shaderOuterBorder;

    /**
     * Holds the resource id last shown through setImageResource. It is 0 after any other image
     * setter or after a failed load, and lets setImageResource skip reloading the same id.
     */
    private int imageResId;

    public RippleCircleImageView(Context context) {
        super(context);
        // This constructor reads no attributes, so the border, ring and color fields do not
        // receive the defaults the attribute constructor assigns.
        showBackground = false;
        colorFilter = null;
        colorFilterChanged = false;
        needsMutate = false;
    }

    public RippleCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        showBackground = false;
        colorFilter = null;
        colorFilterChanged = false;
        needsMutate = false;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RippleCircleImageView, defStyle, 0);
        // A missing attribute yields -1 and falls back to CENTER_CROP, the same type that index 6
        // selects.
        int index = a.getInt(0, -1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        } else {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        showBackground = a.getBoolean(12, false);

        // Negative widths from XML are clamped to 0. When the attributes are absent, the outer
        // border is 10 px and the inner one 3 px. Each absent color falls back to the same fixed
        // color.
        outerBorderWidth = a.getDimensionPixelSize(1, 10);
        if(outerBorderWidth < 0){
            outerBorderWidth = 0;
        }

        outerBorderColor = a.getColorStateList(2);
        if(outerBorderColor == null) {
            outerBorderColor = ColorStateList.valueOf(0xFF8F7CAD);
        }

        innerBorderWidth = a.getDimensionPixelSize(3,3);
        if(innerBorderWidth < 0) {
            innerBorderWidth = 0;
        }
        innerBorderColor = a.getColorStateList(4);
        if(innerBorderColor == null) {
            innerBorderColor = ColorStateList.valueOf(0xFF8F7CAD);
        }

        // Ring defaults when attributes are absent: duration 500, spacing 5 px, width 2 px,
        // fade-in 1000 and fade-out 500. The timing values are passed to RippleCircledDrawable
        // unchanged.
        rippleSpeed = a.getInt(8, 500);

        rippleSpace = a.getDimensionPixelSize(7, 5);

        rippleColor = a.getColorStateList(5);
        if(rippleColor == null) {
            rippleColor = ColorStateList.valueOf(0xFF8F7CAD);
        }

        rippleWidth = a.getDimensionPixelSize(6,2);

        rippleStartAlphaDuration = a.getInt(9, 1000);

        rippleEndAlphaDuration = a.getInt(10, 500);

        shaderOuterBorder = a.getBoolean(11, true);

        a.recycle();

        // Runs after all attributes are read, so the wrapper receives the final values. The
        // background is wrapped only when showBackground was set.
        updateDrawable();
        updateBackground(true);
    }

    @Override
    protected void drawableStateChanged() {
        // Redraws on every state change; the border and ring colors are ColorStateLists, so the
        // wrapper may pick different colors per state.
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        assert scaleType != null;

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // For every type except MATRIX, ImageView is set to FIT_XY and the chosen type reaches
            // only the wrapper through updateDrawable, so the wrapper does the fitting. MATRIX
            // goes to ImageView unchanged. Setting the type already in use returns before any of
            // this.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateDrawable();
            updateBackground(false);
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing the id lets a later setImageResource with the previously shown id load again
        // instead of being skipped.
        imageResId = 0;
        currentDrawable = RippleCircledDrawable.wrapDrawable(drawable);
        updateDrawable();
        super.setImageDrawable(currentDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        imageResId = 0;
        currentDrawable = RippleCircledDrawable.create(bitmap);
        updateDrawable();
        super.setImageDrawable(currentDrawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Repeating the current id does nothing, so the resource is not reloaded or rewrapped.
        if (imageResId != resId) {
            imageResId = resId;
            currentDrawable = loadResourceDrawable();
            updateDrawable();
            super.setImageDrawable(currentDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // ImageView resolves the URI first. The resulting drawable then goes through
        // setImageDrawable so it is wrapped and styled like any other image.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    private Drawable loadResourceDrawable() {
        Drawable d = null;
        Resources resources = getResources();
        if (resources != null) {
            if (imageResId != 0) {
                try {
                    // A lookup failure is logged rather than thrown. It leaves d null and
                    // imageResId 0, and the null still goes to wrapDrawable.
                    d = resources.getDrawable(imageResId);
                } catch (Exception e) {
                    Log.w(TAG, "Unable to find resource: " + imageResId, e);
                    // Don't try again.
                    imageResId = 0;
                }
            }
            d = RippleCircledDrawable.wrapDrawable(d);
        }

        return d;
    }

    @Override
    public void setBackground(Drawable background) {
        // Routing through setBackgroundDrawable makes both background setters wrap the drawable.
        setBackgroundDrawable(background);
    }

    private void updateDrawable() {
        applyRipple(currentDrawable);
    }

    /**
     * With showBackground false the background is neither wrapped nor styled. needWrap false
     * restyles the existing background as it is; the border and scale setters use it that way.
     */
    private void updateBackground(boolean needWrap) {
        if (showBackground) {
            if (needWrap) {
                backgroundDrawable = RippleCircledDrawable.wrapDrawable(backgroundDrawable);
            }

            applyRipple(backgroundDrawable);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference, so passing the same filter object again is ignored. The filter is
        // applied to currentDrawable directly rather than through ImageView.
        if (colorFilter != cf) {
            colorFilter = cf;
            colorFilterChanged = true;
            needsMutate = true;
            mutateDrawable();
            invalidate();
        }
    }

    private void mutateDrawable() {
        if (currentDrawable != null && needsMutate) {
            // mutate gives this drawable its own state, so the filter does not spread to other
            // drawables sharing the same constant state.
            currentDrawable = currentDrawable.mutate();
            if (colorFilterChanged) {
                currentDrawable.setColorFilter(colorFilter);
            }
        }
    }

    private void applyRipple(Drawable drawable) {
        if (drawable == null) return;

        // Only RippleCircledDrawable instances receive the settings. LayerDrawables are walked
        // layer by layer, recursively, so wrappers inside layers are styled too. Any other
        // drawable is left as it is.
        if (drawable instanceof RippleCircledDrawable) {
            ((RippleCircledDrawable) drawable).setScaleType(scaleType)
                    .setBorderWidth(outerBorderWidth)
                    .setBorderColor(outerBorderColor)
                    .setOutlineWidth(innerBorderWidth)
                    .setOutlineColor(innerBorderColor)
                    .setRingColor(rippleColor)
                    .setFadeOutDuration(rippleEndAlphaDuration)
                    .setRingSpacing(rippleSpace)
                    .setRingDuration(rippleSpeed)
                    .setFadeInDuration(rippleStartAlphaDuration)
                    .setRingWidth(rippleWidth)
                    .setGradientEnabled(shaderOuterBorder);

            // This acts on currentDrawable, not on the drawable argument, so styling the
            // background also re-applies the color filter to the image.
            mutateDrawable();
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            for (int i = 0, z = ld.getNumberOfLayers(); i < z; i++) {
                applyRipple(ld.getDrawable(i));
            }
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        backgroundDrawable = RippleCircledDrawable.wrapDrawable(background);
        updateBackground(true);
        super.setBackgroundDrawable(backgroundDrawable);
    }

    public int getOuterBorderWidth() {
        return outerBorderWidth;
    }

    public void setOuterBorderWidth(int borderWidth) {
        if (outerBorderWidth == borderWidth) {
            return;
        }

        outerBorderWidth = borderWidth;
        updateDrawable();
        updateBackground(false);
        invalidate();
    }

    public int getInnerBorderWidth() {
        return innerBorderWidth;
    }

    public void setInnerBorderWidth(int borderWidth) {
        if (innerBorderWidth == borderWidth) {
            return;
        }

        innerBorderWidth = borderWidth;
        updateDrawable();
        updateBackground(false);
        invalidate();
    }

    @ColorInt
    public int getOuterBorderColor() {
        // Only the state list's default color is returned; per-state colors are not visible
        // through this getter.
        return outerBorderColor.getDefaultColor();
    }

    public void setOuterBorderColor(@ColorInt int borderColor) {
        setOuterBorderColor(ColorStateList.valueOf(borderColor));
    }

    public void setOuterBorderColor(ColorStateList borderColor) {
        if (outerBorderColor != null && outerBorderColor.equals(borderColor)) {
            return;
        }

        outerBorderColor = (borderColor != null ? borderColor : ColorStateList.valueOf(0xFF8F7CAD));
        updateDrawable();
        updateBackground(false);

        // Only a visible border needs a redraw. With width 0 the color is stored and pushed to the
        // wrapper without invalidating.
        if (outerBorderWidth > 0) {
            invalidate();
        }
    }

    @ColorInt
    public int getInnerBorderColor() {
        return innerBorderColor.getDefaultColor();
    }

    public void setInnerBorderColor(@ColorInt int borderColor) {
        setInnerBorderColor(ColorStateList.valueOf(borderColor));
    }

    public void setInnerBorderColor(ColorStateList borderColor) {
        if (innerBorderColor != null && innerBorderColor.equals(borderColor)) {
            return;
        }

        innerBorderColor = (borderColor != null ? borderColor : ColorStateList.valueOf(0xFF8F7CAD));
        updateDrawable();
        updateBackground(false);

        if (innerBorderWidth > 0) {
            invalidate();
        }
    }

    public boolean isShowBackground() {
        return showBackground;
    }

    public void setShowBackground(boolean showBackground) {
        if (this.showBackground != showBackground) {
            this.showBackground = showBackground;
            // Turning the flag on wraps and styles the current background. Turning it off leaves
            // the background as it is and stops later restyles of it.
            updateBackground(true);
            invalidate();
        }
    }

    private Runnable rippleRunnable;

    /**
     * The wrapper's animation is started only when not already running. Removing and then
     * reposting the runnable restarts the RIPPLE_INTERVAL countdown of 5000 ms, so repeated calls
     * leave a single pending runnable. A drawable that is not a wrapper only produces a log line.
     */
    public synchronized void startRipple2() {
        if(currentDrawable instanceof RippleCircledDrawable) {
            RippleCircledDrawable rippleCircledDrawable = (RippleCircledDrawable) currentDrawable;
            if(!rippleCircledDrawable.isRunning()){
                rippleCircledDrawable.startRipple();
            }
            if(rippleRunnable == null){
                rippleRunnable = RippleRunnable.create(this);
            }
            removeCallbacks(rippleRunnable);
            postDelayed(rippleRunnable, RIPPLE_INTERVAL);
        } else {
            Log.d(TAG, "startRipple() not exec");
        }
    }

    private final static int RIPPLE_INTERVAL = 5 * 1000;

    /**
     * A package-private, non-overridable path to stopRipple2.
     */
    final void stopRippleInternal(){
        stopRipple2();
    }

    public synchronized void stopRipple2() {
        if(currentDrawable instanceof RippleCircledDrawable) {
            ((RippleCircledDrawable) currentDrawable).stopRipple();
            if(rippleRunnable != null){
                removeCallbacks(rippleRunnable);
            }
        } else {
            Log.d("TEST", "stopRipple() not exec");
        }
    }

    /**
     * Hides the ring through hideRipple instead of stopping it, and cancels any pending runnable
     * just as stopRipple2 does.
     */
    public synchronized void resetRipple() {
        if(currentDrawable instanceof RippleCircledDrawable) {
            ((RippleCircledDrawable) currentDrawable).hideRipple();
            if(rippleRunnable != null){
                removeCallbacks(rippleRunnable);
            }
        } else {
            Log.d("TEST", "stopRipple() not exec");
        }
    }

    public float getRippleSpace() {
        return rippleSpace;
    }

    /**
     * The ring setters update only the image wrapper. Unlike the border setters they neither
     * restyle the background nor call invalidate.
     */
    public void setRippleSpace(float rippleSpace) {
        this.rippleSpace = rippleSpace;
        updateDrawable();
    }

    public float getRippleWidth() {
        return rippleWidth;
    }

    public void setRippleWidth(float rippleWidth) {
        this.rippleWidth = rippleWidth;
        updateDrawable();
    }

    public ColorStateList getRippleColor() {
        return rippleColor;
    }

    public void setRippleColor(ColorStateList rippleColor) {
        this.rippleColor = rippleColor;
        updateDrawable();
    }

    public long getRippleSpeed() {
        return rippleSpeed;
    }

    public void setRippleSpeed(long rippleSpeed) {
        this.rippleSpeed = rippleSpeed;
        updateDrawable();
    }

    public long getRippleStartAlphaDuration() {
        return rippleStartAlphaDuration;
    }

    public void setRippleStartAlphaDuration(long rippleStartAlphaDuration) {
        this.rippleStartAlphaDuration = rippleStartAlphaDuration;
        updateDrawable();
    }

    public long getRippleEndAlphaDuration() {
        return rippleEndAlphaDuration;
    }

    public void setRippleEndAlphaDuration(long rippleEndAlphaDuration) {
        this.rippleEndAlphaDuration = rippleEndAlphaDuration;
        updateDrawable();
    }

    public boolean isShaderOuterBorder() {
        return shaderOuterBorder;
    }

    public void setShaderOuterBorder(boolean shaderOuterBorder) {
        this.shaderOuterBorder = shaderOuterBorder;
        updateDrawable();
    }
}
