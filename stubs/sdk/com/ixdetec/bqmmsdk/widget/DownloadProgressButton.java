// Stand-in for the sticker SDK's download progress button (not in the tree): a DownloadButton
// with a border that fills with the progress colour as setProgress goes from 0 to 100.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class DownloadProgressButton extends DownloadButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int borderColor;
    private float borderWidth;
    private int progressColor;
    private int progressBackgroundColor;
    private int progress;

    public DownloadProgressButton(Context context) {
        super(context);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        invalidate();
    }

    /** 0..100; anything above 0 and below 100 counts as downloading. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        setDownloading(this.progress > 0 && this.progress < 100);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (isDownloading()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(progressBackgroundColor);
            canvas.drawRect(0, 0, w, h, paint);
            paint.setColor(progressColor);
            canvas.drawRect(0, 0, w * progress / 100f, h, paint);
        }
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            float half = borderWidth / 2;
            rect.set(half, half, w - half, h - half);
            canvas.drawRect(rect, paint);
        }
        super.onDraw(canvas);
    }
}
