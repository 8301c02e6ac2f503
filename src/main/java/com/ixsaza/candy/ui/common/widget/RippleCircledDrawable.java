/*
 * Turns a bitmap into a circular image drawable and animates a pulsing outline plus rings that
 * spread outward around it. The constructor pre-clips the bitmap to a circle, or falls back to a
 * shader-filled circle if that fails. onBoundsChange then lays out the border, outline and content
 * rectangles and the bitmap matrix for the chosen scale type. Animation runs from draw:
 * startRipple creates a fade-in PulseAnimator that drawOutline advances each frame, and its end
 * creates RippleWaves. stopRipple switches the rings to an exit phase, whose end starts a fade-out
 * pulse that finally resets all flags. The static helpers turn other drawables, including each
 * layer of a LayerDrawable, into this type.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * A circled Drawable that wraps a bitmap and can be animated with a circle border ripple effect.
 * conform to {@link android.widget.ImageView.ScaleType#CENTER_CROP}
 */
public class RippleCircledDrawable extends Drawable implements Runnable {

    /**
     * Log tag for the warning written by wrapDrawable.
     */
    public final static String TAG = "RippleCircledDrawable";

    /**
     * 默认颜色
     */
    public static final int DEFAULT_COLOR = 0x8F7CAD;

    /**
     * 默认颜色(备用)
     */
    public static final int DEFAULT_COLOR_ALT = 0x8F7CAD;

    // 目标Bitmap的规格
    private final int bitmapWidth;
    private final int bitmapHeight;
    /**
     * Hash of the source bitmap passed to the constructor, not of the clipped copy; isSameBitmap
     * compares against it.
     */
    private int bitmapHash;

    // 绘图相关
    private final Paint paint;
    /**
     * Circle-clipped copy of the source, owned by this drawable; clipToCircle recycles any
     * previous copy before replacing it.
     */
    private Bitmap bitmap;
    /**
     * Built only when clipping failed, so it samples the unclipped source; its local matrix is
     * drawMatrix.
     */
    private BitmapShader bitmapShader;
    /**
     * Maps bitmap pixels into contentRect according to scaleType; rebuilt by updateMatrix and used
     * both to draw the clipped bitmap and as the shader's local matrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF bitmapRect = new RectF();
    private final RectF contentRect = new RectF();
    /**
     * True when the pre-clipped bitmap exists; selects the drawBitmap path in drawContent instead
     * of the shader-filled circle.
     */
    private boolean usesBitmap = false;

    // 边框/遮罩参数等
    private int borderWidth;
    /**
     * Stroke width of the outline ring drawn just outside the content circle; also added to the
     * rings' starting radius.
     */
    private int outlineWidth;
    private ColorStateList borderColor = ColorStateList.valueOf(DEFAULT_COLOR);
    private final RectF borderRect = new RectF();
    private ColorStateList outlineColor = ColorStateList.valueOf(DEFAULT_COLOR);
    private final RectF outlineRect = new RectF();
    /**
     * Outline alpha in 0..1 used when no pulse is running; each pulse writes its final value here,
     * 1 after fade-in and 0 after fade-out.
     */
    private float outlineAlpha = 1f;
    /**
     * Float copy of the last bounds; every layout rect, the gradient and the ring radii are
     * measured from it.
     */
    private final RectF bounds = new RectF();

    // 拉伸模式
    private ScaleType scaleType = ScaleType.CENTER_CROP;

    // 描边画笔
    private final Paint strokePaint;

    // 渐变层
    private boolean gradientEnabled;
    /**
     * Rebuilt on each bounds change while the gradient is enabled.
     */
    private Shader gradientShader;
    private Paint gradientPaint;

    // 针对边框渐现渐隐效果的相关参数及定义
    private boolean animating;// 动画是否在进行当中
    /**
     * Read only when a PulseAnimator is created, so changes apply to the next pulse.
     */
    private long fadeInDuration, fadeOutDuration;
    /**
     * Cleared by hideRipple and resetState; while false neither the outline nor any ring is drawn,
     * yet the timers keep advancing.
     */
    private boolean rippleVisible;
    private boolean showOutline;
    /**
     * Set by startRipple and cleared only by resetState at the end of the fade-out, so startRipple
     * is ignored until a full stop cycle finishes.
     */
    private boolean running;// 组件是否在循环执行
    private PulseAnimator pulse;
    /**
     * Once set, the end of the fade-in goes straight to fade-out instead of starting the rings.
     */
    private boolean exiting;// 进入退出中状态

    // 针对按压时，水纹扩张消失的相关静态属性
    private RippleWaves rings;// 水纹具体实现体
    /**
     * These ring parameters are read only in startRings, so changes apply to the next set of
     * rings.
     */
    private long ringDuration;// 水纹持续间隔
    private float ringWidth;// 水纹圈线条线条宽
    private ColorStateList ringColor = ColorStateList.valueOf(DEFAULT_COLOR);// 水纹圈颜色
    private float ringSpacing;// 水纹间距

    /**
     * 根据bitmap创建RippleCircledDrawable
     *
     * @param bitmap 创建bitmap对象
     */
    public RippleCircledDrawable(Bitmap bitmap) {
        // Size comes from the source before clipping; the clipped copy has the same size, so
        // intrinsic size and matrix math hold for either draw path.
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);
        bitmapHash = bitmap.hashCode();

        paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setAntiAlias(true);

        // paint must be set up first, since clipToCircle draws its mask circle with it.
        final Bitmap out = clipToCircle(bitmap);
        this.bitmap = out;
        usesBitmap = out != null;

        // Fallback when no clipped copy could be made: the original bitmap is drawn through a
        // clamped shader and drawContent fills a circle with it.
        if (!usesBitmap) {
            bitmapShader = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
            bitmapShader.setLocalMatrix(drawMatrix);
            paint.setShader(bitmapShader);
        }
    }

    /**
     * 裁剪Bitmap为圆形
     * @param bitmap 待裁剪的Bitmap
     * @return 裁剪后的Bitmap，失败时为null
     */
    private Bitmap clipToCircle(Bitmap bitmap) {
        Bitmap out = null;
        try {
            out = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            final int width = bitmapWidth;
            final int height = bitmapHeight;

            final float x = width / 2f;
            final float y = height / 2f;
            // The mask is a centered circle whose diameter is the shorter side, e.g. a 300x200
            // bitmap gets radius 100 at (150, 100); everything outside it stays transparent.
            final float radius = Math.min(width, height) / 2f;
            canvas.drawCircle(x, y, radius, paint);
            // SRC_IN keeps the source pixels only where the mask circle was drawn; the mode is
            // cleared afterwards so later draws with paint are normal.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            paint.setXfermode(null);
            // Any previous clipped copy is recycled here; during construction this.bitmap is still
            // null, so nothing is recycled.
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
            this.bitmap = out;

        } catch (Exception e) {
            // Any exception makes the method return null, and the constructor then takes the
            // shader path.
            e.printStackTrace();
            out = null;
        }
        return out;
    }

    /**
     * 判断Bitmap是否同一Bitmap
     */
    public boolean isSameBitmap(Bitmap bitmap) {
        // Compares against the hash recorded from the source bitmap at construction; null always
        // gives false.
        final boolean ret = bitmap != null
                && bitmapHash == bitmap.hashCode();
        return ret;
    }

    /**
     * 从Drawable对象中获取Bitmap
     *
     * @param drawable 需要转换为Bitmap的Drawable
     * @return {@link Bitmap}
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable yields its own bitmap without drawing anything.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Create empty bitmap for drawing
            int width = Math.max(drawable.getIntrinsicWidth(), 2);
            // Intrinsic sizes below 2, including -1 for drawables without a size, are raised to 2,
            // so such a drawable renders into at least a 2x2 bitmap.
            int height = Math.max(drawable.getIntrinsicHeight(), 2);
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Rebinds the drawable's own bounds to the new canvas before drawing into it.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (Exception e) {
                // On failure returns null; wrapDrawable then logs a warning and keeps the original
                // drawable.
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * 创建RippleCircledDrawable对象
     *
     * @param bitmap 创建所需bitmap对象
     * @return {@link RippleCircledDrawable}
     */
    public static RippleCircledDrawable create(Bitmap bitmap) {
        RippleCircledDrawable drawable = null;
        // A null bitmap returns null instead of failing inside the constructor.
        if (bitmap != null) {
            drawable = new RippleCircledDrawable(bitmap);
        }
        return drawable;
    }

    /**
     * The order puts the rings above the image and the outline above the rings; drawing also
     * advances the animations, since drawWaves and drawOutline update the timers.
     */
    @Override
    public void draw(Canvas canvas) {
        drawContent(canvas);
        drawWaves(canvas);
        drawOutline(canvas);
    }

    /**
     * 绘制组件主体内容，即为Bitmap
     *
     * @param canvas 待绘制的画布
     */
    private void drawContent(Canvas canvas) {
        if (usesBitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.save();
                // Enables anti-aliasing and bitmap filtering for this draw so the scaled circle
                // edge stays smooth.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(bitmap, drawMatrix, paint);
                canvas.restore();
            }
        } else {
            final float cx;
            final float cy;
            final float radius;
            cx = contentRect.centerX();
            cy = contentRect.centerY();
            // Half the shorter content side minus half a pixel, e.g. a 160x160 content rect gives
            // 79.5, pulling the anti-aliased edge slightly inward.
            radius = Math.min(contentRect.width(), contentRect.height()) / 2f - 0.5f;
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    /**
     * 绘制组件的边框
     *
     * @param canvas 画布
     */
    private void drawBorder(Canvas canvas) {
        if (animating && rippleVisible) {
            if (gradientEnabled) {
                canvas.save();
                canvas.drawCircle(bounds.centerX(), bounds.centerY(),
                        Math.min(bounds.width() / 2f, bounds.height() / 2f), gradientPaint);
                canvas.restore();
            } else if (borderWidth > 0) {
                strokePaint.setStrokeWidth(borderWidth);
                strokePaint.setColor(borderColor.getColorForState(getState(), DEFAULT_COLOR));
                canvas.drawCircle(borderRect.centerX(), borderRect.centerY(),
                        Math.min(borderRect.width(), borderRect.height()) / 2f, strokePaint);
            }
        }
    }

    /**
     * 绘制Bitmap的边框，强制为过渡效果的边框在按压的时候，会将这个边框一直亮着，其他情况时候没有
     *
     * @param canvas 画布
     */
    private void drawOutline(Canvas canvas) {
        // Needs both showOutline from startRipple and a positive width; the pulse is advanced only
        // inside this block, so with outlineWidth 0 the fade-in never ends and the rings never
        // start.
        if (showOutline && outlineWidth > 0) {
            strokePaint.setStrokeWidth(outlineWidth);
            strokePaint.setColor(outlineColor.getColorForState(getState(), DEFAULT_COLOR));

            // While a pulse runs, its progress sets the alpha and overrides the alpha of the state
            // color just set; update may end the pulse and either start the rings or reset the
            // state.
            if (pulse != null && pulse.isRunning()) {
                strokePaint.setAlpha((int) (255f * pulse.getProgress()));
                pulse.update();
            } else {
                // After a pulse ends, outlineAlpha holds its final value, so a finished fade-in
                // keeps the outline fully opaque.
                strokePaint.setAlpha((int) (255f * outlineAlpha));
            }

            // The timer above advances even when hidden, so the stop sequence still completes
            // after hideRipple.
            if (rippleVisible) {
                canvas.drawCircle(outlineRect.centerX(), outlineRect.centerY(),
                        Math.min(outlineRect.width(), outlineRect.height()) / 2f, strokePaint);
            }
        }
    }

    /**
     * 绘制按压涟漪的水纹效果
     *
     * @param canvas 画布
     */
    private void drawWaves(Canvas canvas) {
        // rings exists from the end of fade-in until startFadeOut clears it.
        if (rings != null) {
            rings.drawRings(canvas);
            // Requesting another frame after each ring draw keeps the animation going for as long
            // as rings exist.
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the filters below apply only to the content paint; outline and ring paints are
        // unaffected.
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    /**
     * Set the flag indicating if the bitmap should be filtered
     * 设置是否过滤位图体
     * @param isFilter true 过滤位图体
     */
    @Override
    public void setFilterBitmap(boolean isFilter) {
        paint.setFilterBitmap(isFilter);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because everything outside the circle is transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /*
     * 尺寸规格相关
    */
    @Override
    public int getIntrinsicWidth() {
        // Reports the source bitmap size whatever the bounds or scale type.
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    /*
     *  属性属性相关
     */

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Width setters only store the value; rects and matrix change at the next updateMatrix, run on
     * a bounds or scale type change.
     */
    public RippleCircledDrawable setBorderWidth(int width) {
        borderWidth = width;
        return this;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public RippleCircledDrawable setOutlineWidth(int width) {
        outlineWidth = width;
        return this;
    }

    public int getBorderColor() {
        // Returns the color for the default state, not for the drawable's current state.
        return borderColor.getDefaultColor();
    }

    public RippleCircledDrawable setBorderColor(ColorStateList colors) {
        // A null list becomes transparent.
        borderColor = colors == null ? ColorStateList.valueOf(Color.TRANSPARENT) : colors;
        return this;
    }

    public int getOutlineColor() {
        return outlineColor.getDefaultColor();
    }

    public RippleCircledDrawable setOutlineColor(ColorStateList colors) {
        outlineColor = colors == null ? ColorStateList.valueOf(Color.TRANSPARENT) : colors;
        return this;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * 设置Drawable拉伸规则
     *
     * @param scaleType {@link ImageView.ScaleType}
     * @return {@link RippleCircledDrawable}
     */
    public RippleCircledDrawable setScaleType(ImageView.ScaleType scaleType) {
        // Null is treated as FIT_XY; unsupported types throw before anything changes, and the
        // matrix is rebuilt only when the type actually changes.
        if (scaleType == null) {
            scaleType = ImageView.ScaleType.FIT_XY;
        }
        checkScaleType(scaleType);
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            updateMatrix();
        }
        return this;
    }

    private void checkScaleType(ImageView.ScaleType scaleType) {
        // Only FIT_XY, CENTER and CENTER_CROP are laid out by updateMatrix; every other type
        // throws IllegalArgumentException.
        switch (scaleType) {
            case FIT_XY:
            case CENTER:
            case CENTER_CROP:
                break;
            default:
                throw new IllegalArgumentException("scaleType " + scaleType + ", is not suport");
        }
    }

    /*
     *  各个部分绘制块更新相关
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Bounds are copied first because updateMatrix and updateGradient both read this.bounds.
        this.bounds.set(bounds);
        updateMatrix();
        updateGradient();
    }

    /**
     * 计算绘制图形大小改动对应的绘图位置修改，并将其变动应用于bitmapShader
     */
    private void updateMatrix() {
        float dx = 0;
        float dy = 0;
        switch (scaleType) {
            case CENTER:
                // Every case lays out the same three rects. E.g. 200x200 bounds, border 20,
                // outline 4: borderRect is inset 10 so a 20 px stroke fills the border band,
                // outlineRect is inset 18 giving radius 82 and a stroke from 80 to 84 just outside
                // the content, and contentRect is 160x160 with radius 80.
                borderRect.set(bounds);
                // borderWidth/2 and outlineWidth/2 are integer divisions, so odd widths round
                // down.
                borderRect.inset(borderWidth/2, borderWidth/2);
                outlineRect.set(bounds);
                outlineRect.inset(borderWidth - outlineWidth/2, borderWidth - outlineWidth/2);
                contentRect.set(bounds);
                contentRect.inset(borderWidth, borderWidth);
                drawMatrix.set(null);
                // CENTER keeps the bitmap at 1:1 and centers it; a bitmap larger than contentRect
                // gets negative offsets and is cut by the circle.
                dx = (contentRect.width() - bitmapWidth) * 0.5f;
                dy = (contentRect.height() - bitmapHeight) * 0.5f;
                drawMatrix.setTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
                break;
            case CENTER_CROP:
                borderRect.set(bounds);
                borderRect.inset(borderWidth/2, borderWidth/2);
                outlineRect.set(bounds);
                outlineRect.inset(borderWidth - outlineWidth/2, borderWidth - outlineWidth/2);
                contentRect.set(bounds);
                contentRect.inset(borderWidth, borderWidth);
                float scale = 0f;
                drawMatrix.set(null);
                // Cross-multiplied aspect test, true when the bitmap is relatively wider than
                // contentRect. E.g. 300x200 into 100x100: 30000 > 20000, so scale is 100/200 =
                // 0.5, the scaled width 150 overflows by 50, and dx = -25 centers it horizontally.
                if (bitmapWidth * contentRect.height() > contentRect.width() * bitmapHeight) {
                    scale = contentRect.height() / (float) bitmapHeight;
                    dx = (contentRect.width() - bitmapWidth * scale) * 0.5f;
                } else {
                    // Equal or taller aspect: scale to the width and center vertically.
                    scale = contentRect.width() / (float) bitmapWidth;
                    dy = (contentRect.height() - bitmapHeight * scale) * 0.5f;
                }
                drawMatrix.setScale(scale, scale);
                // Offsets are rounded to whole pixels before borderWidth is added; (int) truncates
                // toward zero, so dx -25 gives (int)(-24.5) = -24.
                drawMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
                break;
            case FIT_XY:
                borderRect.set(bounds);
                borderRect.inset(borderWidth/2, borderWidth/2);
                outlineRect.set(bounds);
                outlineRect.inset(borderWidth - outlineWidth/2, borderWidth - outlineWidth/2);
                contentRect.set(bounds);
                contentRect.inset(borderWidth, borderWidth);
                drawMatrix.set(null);
                // FILL stretches both axes separately onto contentRect, including its offset, so
                // the aspect ratio is not kept.
                drawMatrix.setRectToRect(bitmapRect, contentRect, ScaleToFit.FILL);
                break;
            default:
                throw new IllegalArgumentException("scaleType " + scaleType + ", is not suport");
        }
        // Present only on the fallback path; keeps the shader aligned with the new matrix.
        if (bitmapShader != null) {
            bitmapShader.setLocalMatrix(drawMatrix);
        }
    }

    /*
     * 渐变相关
     */

    /**
    * 渐变绘图块更新
     */
    private void updateGradient() {
        if (gradientEnabled) {
            int color = borderColor.getColorForState(getState(), DEFAULT_COLOR);
            // Same RGB with alpha zero, so the gradient fades between transparent and the border
            // color without shifting hue.
            int gradientColor = color & 0xffffff;
            // Half the shorter side less half the border, with integer division for the border;
            // zero or less is clamped to 1, since RadialGradient requires a positive radius.
            float gredientRadius = Math.min(bounds.width() / 2f, bounds.height() / 2f) - borderWidth/2;
            if (gredientRadius <= 0) {
                gredientRadius = 1f;
            }
            // The stops make a thin ring: transparent from the center to radius minus border minus
            // 0.5, full color at radius minus border, then fading to transparent at the rim. E.g.
            // radius 90 and border 20 give stops 0, 0.772, 0.778 and 1.
            gradientShader = new RadialGradient(bounds.centerX(), bounds.centerY(), gredientRadius,
                    new int[]{gradientColor, gradientColor, color, gradientColor},
                    new float[]{0, (gredientRadius - borderWidth - 0.5F) / gredientRadius,
                            (gredientRadius - borderWidth) / gredientRadius, 1.0F}, TileMode.CLAMP);
            // Created once and reused; only its shader is replaced.
            if (gradientPaint == null) {
                gradientPaint = new Paint();
                gradientPaint.setStyle(Style.FILL_AND_STROKE);
                gradientPaint.setAntiAlias(true);
                gradientPaint.setStrokeWidth(0);
            }
            gradientPaint.setShader(gradientShader);
        }
    }

    /**
     * 是否需要渐变，默认无
     * @return {@link RippleCircledDrawable}
     */
    public RippleCircledDrawable setGradientEnabled(boolean enabled) {
        // Only stores the flag; the gradient is built by updateGradient, which runs only from
        // onBoundsChange.
        gradientEnabled = enabled;
        return this;
    }

    /*
     * 水纹波横向扩散动画 相关
     */
    public RippleCircledDrawable setRingWidth(float width) {
        ringWidth = width;
        return this;
    }

    public RippleCircledDrawable setRingSpacing(float spacing) {
        ringSpacing = spacing;
        return this;
    }

    /**
     * Returns the default-state int color widened to float.
     */
    public float getRingColor() {
        return ringColor.getDefaultColor();
    }

    public RippleCircledDrawable setRingColor(ColorStateList colors) {
        // A null list falls back to DEFAULT_COLOR, while border and outline colors fall back to
        // transparent.
        ringColor = colors == null ? ColorStateList.valueOf(DEFAULT_COLOR) : colors;
        return this;
    }

    public RippleCircledDrawable setRingDuration(long duration) {
        ringDuration = duration;
        return this;
    }

    public RippleCircledDrawable setFadeInDuration(long duration) {
        fadeInDuration = duration;
        return this;
    }

    public RippleCircledDrawable setFadeOutDuration(long duration) {
        fadeOutDuration = duration;
        return this;
    }

    /**
     * Starts the ripple: the outline fades in, then the rings start.
     */
    public synchronized void startRipple() {
        // Ignored while running; the rings are created only after this fade-in pulse has been
        // advanced to its end inside drawOutline.
        if (!isRunning()) {
            // Animate the outline on startup to give the appearance of illumination
            pulse = new PulseAnimator(fadeInDuration, 0);
            // start invalidates, which brings the first draw that advances the pulse.
            pulse.start();

            animating = true;
            showOutline = true;

            // Initialize the variables necessary for the appropriate pre-ripple animation
            running = true;
            exiting = false;
            rippleVisible = true;
        }
    }

    /**
     * Hides the ripple and stops it.
     */
    public synchronized void hideRipple() {
        // Clearing visibility first hides outline and rings at once while the exit timers still
        // run to their end.
        rippleVisible = false;
        stopRipple();
    }

    /**
     * Stops the ripple: the rings run their exit phase, then the outline fades out.
     */
    public synchronized void stopRipple() {
        // Acts only while running; existing rings switch to their exit phase, otherwise the flag
        // makes the end of the fade-in go straight to fade-out.
        if (isRunning()) {
            exiting = true;

            stopRings();
        }
    }

    /**
     * Create new ring animation handler and start it.
     */
    private void startRings() {
        // Runs when fade-in ends; if a stop was requested meanwhile, the rings are skipped and the
        // outline fades out.
        if (exiting) {
            startFadeOut();
        } else {
            // Rings start just outside the outline and end one ring width inside the bounds. E.g.
            // bounds 200 wide, content 160, outline 4, ring width 6: start 84, end 94, so the
            // travel distance is 10.
            final float focusRadius = contentRect.width() / 2;
            final float startRadius = outlineWidth + focusRadius;
            final float endRadius = bounds.width() / 2 - ringWidth;
            rings = new RippleWaves(startRadius, endRadius, ringWidth, ringSpacing, ringDuration, ringColor);
            rings.start();
        }
    }

    /**
     * If performing focus render it will tell handler to stop the ring animation and start the
     * fade out.
     */
    private void stopRings() {
        if (rings != null) {
            rings.stop();
        }
    }

    /**
     * Status indicator for the drawable.
     *
     * @return If true the ripple is currently running.
     */
    boolean isRunning() {
        return running;
    }

    private void restartRings() {
        startRings();
    }

    /**
     * Returns every flag to idle so that startRipple can run again.
     */
    private void resetState() {
        animating = false;
        showOutline = false;
        running = false;
        exiting = false;
        rippleVisible = false;
    }

    private void startFadeOut() {
        // Clearing rings stops drawWaves from drawing and invalidating; the new pulse runs from 1
        // down to 0.
        rings = null;
        pulse = new PulseAnimator(fadeOutDuration, 1);
        pulse.start();
    }

    /**
     * Time-based alpha curve for the outline: mode 0 fades in and then starts the rings, mode 1
     * fades out and then resets all ripple state. It moves only when drawOutline calls update on a
     * frame.
     */
    private class PulseAnimator {
        long startTime;
        boolean running;
        float progress;
        long duration;
        int mode;

        public PulseAnimator(long duration, int startMode) {
            // Progress starts at 0 for fade-in and at 1 for fade-out.
            progress = startMode == 0 ? 0 : 1f;
            this.duration = duration;
            this.mode = startMode;
        }

        public float getProgress() {
            return this.progress;
        }

        void start() {
            startTime = System.currentTimeMillis();
            running = true;
            invalidateSelf();
        }

        boolean isRunning() {
            return running;
        }

        void update() {
            long curTime = System.currentTimeMillis() - startTime;
            if (mode == 0) {
                // Past the duration: pin progress to 1, keep it in outlineAlpha and start the
                // rings; running false makes drawOutline use outlineAlpha from now on.
                if (curTime > duration) {
                    progress = 1f;
                    outlineAlpha = progress;
                    restartRings();
                    running = false;
                } else {
                    // The angle in degrees uses long integer division, then the absolute sine; 0
                    // to 270 degrees rises to 1 at a third, dips to 0 at two thirds and returns to
                    // 1. E.g. duration 1000 and 500 ms elapsed give 135 degrees and about 0.707.
                    progress = (float) Math.abs(Math.sin((float) (curTime * 270 / duration * Math.PI / 180.0)));
                    invalidateSelf();
                }
            } else {

                // Past the duration: alpha 0, and resetState ends the whole ripple so startRipple
                // works again.
                if (curTime > duration) {
                    progress = 0f;
                    outlineAlpha = progress;
                    resetState();
                    running = false;
                    invalidateSelf();
                } else {
                    // Cosine over 0 to 90 degrees falls from 1 to 0; at half the duration it is
                    // about 0.707.
                    progress = (float) Math.cos((float) (curTime * 90 / duration * Math.PI / 180.0));
                    invalidateSelf();
                }
            }
        }
    }

    /**
     * Class that handles ripple complex ring animations and states.
     */
    private class RippleWaves {
        /**
         * Default ring animation duration.
         */
        static final int DEFAULT_DURATION = 1000;

        /**
         * Ring duration value.
         */
        long duration = DEFAULT_DURATION;

        /**
         * 接触点半径
         */
        float startRadius;
        /**
         * 扩散范围半径
         */
        float travelDistance;
        /**
         * 水纹线条宽度 px
         */
        float strokeWidth;

        /**
         * Distance in px between neighbouring rings, which is also how far each ring moves in one
         * duration.
         */
        float spacing;

        ColorStateList color;

        /**
         * Its color is resolved once, in the constructor, for the drawable state at that moment.
         */
        Paint wavePaint;

        /**
         * 创建水纹处理器
         * @param startRadius 扩散开始的半径 px
         * @param endRadius 扩散结束的半径 px
         * @param strokeWidth 水纹的宽度 px
         * @param spacing 水纹之间的间隔 px
         * @param rippleDuration 回环动画的时间 ms
         * @param rippleColor 水纹的颜色
         */
        RippleWaves(float startRadius, float endRadius, float strokeWidth, float spacing, long rippleDuration, ColorStateList rippleColor) {
            this.wavePaint = new Paint();

            this.startRadius = startRadius;
            // Rings are drawn at startRadius plus their own offset, so only the distance still to
            // travel is stored.
            this.travelDistance = endRadius - startRadius;
            this.duration = rippleDuration;
            this.strokeWidth = strokeWidth;
            this.color = rippleColor;
            this.spacing = spacing;

            wavePaint.setStyle(Style.STROKE);
            wavePaint.setAntiAlias(true);
            wavePaint.setColor(this.color.getColorForState(getState(), DEFAULT_COLOR));
        }

        /**
         * Record value for current start time.
         */
        long startTime;

        /**
         * Record value for current stopped time.
         */
        long stopTime;

        /**
         * Start phase is 0 for the ring animations.
         */
        int phase;

        /**
         * This starts the timer and sets the draw mode to 0.
         */
        public void start() {
            phase = 0;
            startTime = System.currentTimeMillis();
            invalidateSelf();
        }

        /**
         * This schedules the timer to note it is now in exit mode.  It records the time of this
         * exit start.
         */
        public void stop() {
            // Records when exit began; drawRings grows the empty inner area from this time.
            phase = 1;
            stopTime = System.currentTimeMillis();
        }

        /**
         * If the timer is started this will be true.
         *
         * @return If started the return value is true.
         */
        boolean isStarted() {
            // A startTime of 0 means start was never called, so nothing is drawn.
            return startTime > 0;
        }

        /**
         * The primary drawing method of the rings.
         *
         * @param canvas Canvas by which the rings will be drawn to be used during elapsed time.
         */
        void drawRings(Canvas canvas) {
            if (isStarted()) {
                long curTime = System.currentTimeMillis();
                long durTime = curTime - startTime;

                // Compute the time offset from the beginning to know what time offset to start
                // a ring from.
                long timePast = (int) (durTime % duration);

                // Compute how many rings are to be drawn based on the amount of elapsed time.
                int ringAmount = (int) Math.ceil((curTime - startTime) / (float) duration);

                // The time point for the ring animation sequence.
                float startRingDur = timePast / (float) duration;
                // Holds the translated time for the ring animation sequence
                float ringOffset = spacing * startRingDur;

                // E.g. duration 1000, spacing 20, 2500 ms elapsed: timePast 500, ringAmount 3,
                // offset 10, radii 10, 30 and 50; a new ring appears each duration. With a travel
                // distance of 40, the third ring ends the loop.
                if (phase == 0) {// scaling phase
                    for (int i = 0; i < ringAmount; i++) {
                        float newRadius = ringRadius(i, ringOffset);
                        if (!(newRadius <= travelDistance)) break;// XXX 根据startTime计算的ringAmount有误差
                        // Alpha falls linearly with the distance travelled; the radius adds
                        // startRadius and half the stroke so the ring's inner edge begins at
                        // startRadius.
                        drawRing(canvas, newRadius / travelDistance, newRadius + startRadius + strokeWidth / 2f);
                    }
                } else {// exit phase
                    // Begins from the outermost ring that fits, e.g. travel 40 and spacing 20
                    // allow index 2 at most.
                    int curRing = (int) Math.min(travelDistance / spacing, ringAmount);
                    // Grows at the rings' own speed, spacing px per duration, so the empty area
                    // spreads outward behind the last rings.
                    float focalDelta = (curTime - stopTime) * spacing / duration;
                    // Once it reaches the travel distance no ring can show, so the outline
                    // fade-out begins and rings is cleared.
                    if (focalDelta >= travelDistance) {
                        startFadeOut();
                        return;
                    }
                    while (curRing >= 0) {
                        // Decrementing before drawing means index curRing itself is skipped and
                        // drawing runs inward from curRing-1 until a ring lies inside focalDelta.
                        curRing--;
                        float newRadius = ringRadius(curRing, ringOffset);
                        if (!(newRadius >= focalDelta)) break; // XXX 根据startTime计算的ringAmount有误差
                        drawRing(canvas, newRadius / travelDistance, newRadius + startRadius + strokeWidth / 2f);
                    }
                }
            }
        }

        float ringRadius(int i, float offset) {
            // Distance of ring i beyond startRadius, with every ring shifted by the same offset.
            return (i * spacing + offset);
        }

        /**
         * @param canvas 画布对象
         * @param progress 进度，基于拖过的距离占整个距离的百分比
         * @param radius 半径
         */
        void drawRing(Canvas canvas, float progress, float radius) {
            // Hidden rings keep their timing but draw nothing.
            if (rippleVisible) {
                // E.g. progress 0.25 gives alpha 191.
                wavePaint.setAlpha((int) (255 * (1f - progress)));
                wavePaint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, wavePaint);
            }
        }
    }

    @Override
    public void run() {
        // Lets the drawable be posted or scheduled as a Runnable to request a redraw.
        invalidateSelf();
    }

    /**
     * Wraps the supplied drawable in {@link RippleCircledDrawable}; the layers of a
     * {@link LayerDrawable} are wrapped one by one. Returns the original drawable if no
     * bitmap could be made from it.
     *
     * @param drawable the drawable to wrap
     * @return the wrapped drawable or the original drawable
     */
    public static Drawable wrapDrawable(Drawable drawable) {
        // Null and already wrapped drawables are returned unchanged.
        if (drawable != null && !(drawable instanceof RippleCircledDrawable)) {
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                final int n = layerDrawable.getNumberOfLayers();
                for (int i = 0; i < n; i++) {
                    Drawable d = layerDrawable.getDrawable(i);
                    // Each layer is wrapped recursively and swapped in by its id, so the same
                    // LayerDrawable is returned. A layer without an id gets its index as id, so
                    // unnamed layers do not all land on one layer.
                    if (layerDrawable.getId(i) == android.view.View.NO_ID) {
                        layerDrawable.setId(i, i);
                    }
                    layerDrawable.setDrawableByLayerId(layerDrawable.getId(i), wrapDrawable(d));
                }
                drawable = layerDrawable;
            } else {
                // Any other drawable is rasterized and then wrapped.
                Bitmap bitmap = drawableToBitmap(drawable);
                if (bitmap != null) {
                    drawable =  new RippleCircledDrawable(bitmap);
                } else {
                    Log.w(TAG, "Failed to create bitmap from drawable!");
                }
            }
        }
        return drawable;
    }
}
