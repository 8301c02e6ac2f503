// Stand-in for the sticker SDK's GIF view (not in the tree): plays a GIF file or stream with
// android.graphics.Movie; without one it draws nothing.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class GifMovieView extends View {
    private Movie movie;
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
        setMovie(path == null ? null : Movie.decodeFile(path));
    }

    public void setMovieStream(InputStream in) {
        setMovie(in == null ? null : Movie.decodeStream(in));
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        startTime = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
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
