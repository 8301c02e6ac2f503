// Stand-in for the sticker SDK's GIF view (not in the tree): plays a GIF file or stream with
// android.graphics.Movie, shows a file that is no animation (a PNG) as a still image; without
// either it draws nothing.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.ixdetec.bqmmsdk.utils.ImageLoader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifMovieView extends View {
    private Movie movie;
    private Bitmap still;
    private long startTime;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovieFile(String path) {
        Movie m = null;
        try {
            InputStream in = path == null ? null : new FileInputStream(path);
            m = in == null ? null : Movie.decodeStream(in);
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            m = null;
        }
        setMovie(m);
        if (m == null) {
            still = ImageLoader.decode(path);
        }
    }

    public void setMovieStream(InputStream in) {
        setMovie(in == null ? null : Movie.decodeStream(in));
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        still = null;
        startTime = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null && still != null) {
            setMeasuredDimension(resolveSize(still.getWidth(), widthMeasureSpec),
                    resolveSize(still.getHeight(), heightMeasureSpec));
            return;
        }
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null && still != null) {
            float s = Math.min(getWidth() / (float) still.getWidth(), getHeight() / (float) still.getHeight());
            canvas.save();
            canvas.scale(s, s);
            canvas.drawBitmap(still, 0, 0, null);
            canvas.restore();
            return;
        }
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
        float sx = movie.width() > 0 ? getWidth() / (float) movie.width() : 1f;
        float sy = movie.height() > 0 ? getHeight() / (float) movie.height() : 1f;
        float s = Math.min(sx, sy);
        canvas.save();
        canvas.scale(s, s);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (duration > 0 && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
