/*
 * A round image view that can draw a coloured ring of apertureWidth around its image. startPulse
 * animates the ring's alpha between 0.5 and 0.1 through setApertureAlpha and redraws on each
 * frame, and stopPulse ends it. The ring's alpha is applied at draw time from apertureAlpha.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class CircledChatroomView extends RoundedImageView {
    /**
     * The value has no alpha byte. The visible alpha comes from apertureAlpha, which drawAperture
     * applies on every draw.
     */
    public static final int DEFAULT_APERTURE_COLOR = 0xEE414F;

    private Paint strokePaint;
    private int apertureWidth;
    private float apertureAlpha = 0.5f;
    private int apertureColor = DEFAULT_APERTURE_COLOR;
    private ValueAnimator animator;

    public CircledChatroomView(Context context) {
        super(context);
        initPaint();
    }

    public CircledChatroomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircledChatroomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        setOval(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha((int) (apertureAlpha * 255));
        strokePaint.setColor(apertureColor);
    }

    public void startPulse() {
        // Any running pulse is cancelled first, so at most one animator drives the alpha.
        if (animator != null) {
            animator.cancel();
        }

        // The animator finds setApertureAlpha by the property name, so that setter must keep its
        // name. With REVERSE and INFINITE it goes 0.5 to 0.1 and back, 1800 ms each way.
        animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("apertureAlpha", 0.5f, 0.1f));
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1800);
        animator.addUpdateListener(animation -> onApertureAnimated(animation));
        animator.start();
    }

    /**
     * setApertureAlpha only stores the value, so each animation frame needs this invalidate to
     * show it.
     */
    private void onApertureAnimated(ValueAnimator animator) {
        invalidate();
    }

    /**
     * Cancelling leaves apertureAlpha at whatever value the animation had reached.
     */
    public void stopPulse() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAperture(canvas);
    }

    private void drawAperture(Canvas canvas) {
        // Nothing is drawn while the width is 0, its default until setApertureWidth is called.
        if (apertureWidth > 0) {
            strokePaint.setStrokeWidth(apertureWidth);
            // Alpha is set again on every draw because setColor also replaces the paint's alpha.
            strokePaint.setAlpha((int) (apertureAlpha * 255));
            int x = getWidth() / 2;
            int y = getHeight() / 2;
            // Half the stroke width is taken off so the stroke stays inside the view. For example,
            // 100x120 with width 8 gives radius 46, so the stroke covers 42 to 50 from the centre.
            int strokeRadius = Math.min(getWidth(), getHeight()) / 2 - apertureWidth / 2;
            canvas.drawCircle(x, y, strokeRadius, strokePaint);
        }
    }

    public int getApertureWidth() {
        return apertureWidth;
    }

    /**
     * This does not invalidate, so a new width shows on the next draw.
     */
    public void setApertureWidth(int apertureWidth) {
        this.apertureWidth = apertureWidth;
    }

    public int getApertureColor() {
        return apertureColor;
    }

    public void setApertureColor(int apertureColor) {
        this.apertureColor = apertureColor;
        strokePaint.setColor(apertureColor);
    }

    public float getApertureAlpha() {
        return apertureAlpha;
    }

    public void setApertureAlpha(float alpha) {
        apertureAlpha = alpha;
    }
}
