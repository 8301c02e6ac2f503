package com.ixsaza.candy.ui.chatroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.DontProguardClass;

import log.Logger;

import java.util.ArrayList;

/**
 * Draws its gift images itself: each gift is an AnimationHolder, and ObjectAnimators write its x,
 * y, scaleX and scaleY fields. These are not view properties, so the animators only touch the
 * holder and dispatchDraw applies the values.
 */
public class GiftAnimateView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = GiftAnimateView.class.getSimpleName();

    private static final int MAX_CACHED_VIEWS = 3;

    private boolean animating = false;
    private OnAnimationListener listener = null;
    private ArrayList<AnimationHolder> holders = new ArrayList<>();
    private ArrayList<View> recycledViews = new ArrayList<>();
    private ArrayList<Animator> animators = new ArrayList<>();

    public GiftAnimateView(Context context) {
        super(context);
    }

    public GiftAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once holders is empty, dispatchDraw has nothing to draw.
        if (recycledViews != null)
            recycledViews.clear();

        if (holders != null) {
            holders.clear();
        }
    }

    private void loadImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public void startGiftAnimation(String url, int startX, int startY,
                                   int middleX, int middleY, int endX,
                                   int endY, final float minScale, final float maxScale,
                                   long timeMoveToMiddle, long timeMoveToGiftNum,
                                   long timeStayInGiftNum) {
        Logger.d(TAG, "startX=" + startX + " startY=" + startY + " middleX=" + middleX
                + " middleY=" + middleY + " endX=" + endX + " endY=" + endY + ", minScale:"
                + minScale + ", maxScale:" + maxScale + ", url:" + url);

        ImageView headView = null;
        final AnimationHolder holder = new AnimationHolder();
        int width = getResources().getDimensionPixelSize(R.dimen.animator_gift_size);
        // A cached view is reused only if the first one is no longer a child. If it is still
        // attached, a new view is made rather than adding it a second time.
        if(recycledViews.isEmpty() || indexOfChild(recycledViews.get(0)) != -1){
            Logger.d(TAG,"startGiftAnimation  getView from new View ");
            headView = new ImageView(getContext());
            headView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(headView, url);
        }else{
            Logger.d(TAG,"startGiftAnimation  getView from cache ");
            headView = (ImageView) recycledViews.get(0);
            recycledViews.remove(0);
            loadImage((ImageView) headView, url);
        }
        // Every gift view is a square, animator_gift_size on each side, before scaling.
        FrameLayout.LayoutParams lp = new LayoutParams(width, width);
        addView(headView, lp);

        holder.view = headView;
        // Holds the holder count at insertion; it is only read by the log lines.
        holder.index = holders.size();
        holders.add(holder);

        // Start and end x and y are equal, so this phase pins the position while the scale grows
        // from 0 to minScale.
        ObjectAnimator animatorEnter = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofFloat("scaleX", 0, minScale),
                PropertyValuesHolder.ofFloat("scaleY", 0, minScale),
                PropertyValuesHolder.ofInt("x", startX, startX),
                PropertyValuesHolder.ofInt("y", startY, startY));
        // Example: timeMoveToMiddle 1000 gives a 200 ms entry, a 160 ms shrink and a 160 ms start
        // delay before moving to the middle.
        long enterTime = (long) (timeMoveToMiddle * 0.2f);
        animatorEnter.setDuration(enterTime);
        animatorEnter.addUpdateListener(this);

        // Each phase starts at the scale the previous one ended on. With minScale 1.0 the shrink
        // ends at 0.6, which is where animatorToMiddle begins.
        float shrinkRatio = 0.6f;
        ObjectAnimator animatorEnterShrink = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofFloat("scaleX", minScale, minScale * shrinkRatio),
                PropertyValuesHolder.ofFloat("scaleY", minScale, minScale * shrinkRatio));
        animatorEnterShrink.setDuration((int) (enterTime * 0.8f));
        animatorEnterShrink.addUpdateListener(this);


        ObjectAnimator animatorToMiddle = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofInt("x", startX, middleX),
                PropertyValuesHolder.ofInt("y", startY, middleY),
                PropertyValuesHolder.ofFloat("scaleX", minScale * shrinkRatio, maxScale),
                PropertyValuesHolder.ofFloat("scaleY", minScale * shrinkRatio, maxScale));
        animatorToMiddle.setDuration(timeMoveToMiddle);
        animatorToMiddle.setStartDelay((int) (enterTime * 0.8f));
        animatorToMiddle.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorToMiddle.addUpdateListener(this);


        // Scale path from here: maxScale, then minScale*0.8, back up to minScale, then 0 on quit.
        ObjectAnimator animatorToEnd = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofInt("x", middleX, endX),
                PropertyValuesHolder.ofInt("y", middleY, endY),
                PropertyValuesHolder.ofFloat("scaleX", maxScale, minScale * 0.8f),
                PropertyValuesHolder.ofFloat("scaleY", maxScale, minScale * 0.8f));
        animatorToEnd.setDuration(timeMoveToGiftNum);
        animatorToEnd.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorToEnd.addUpdateListener(this);

        // Example: timeMoveToGiftNum 500 gives endTime 100, so 80 ms for animatorEndBig and 100 ms
        // for animatorQuit.
        long endTime = (long) (timeMoveToGiftNum * 0.2f);

        ObjectAnimator animatorEndBig = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofFloat("scaleX", minScale * 0.8f, minScale),
                PropertyValuesHolder.ofFloat("scaleY", minScale * 0.8f, minScale));
        animatorEndBig.setDuration((int) (endTime * 0.8f));
        animatorEndBig.addUpdateListener(this);
        ObjectAnimator animatorQuit = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofFloat("scaleX", minScale, 0),
                PropertyValuesHolder.ofFloat("scaleY", minScale, 0));
        animatorQuit.setDuration(endTime);
        // The quit delay is derived from enterTime, not endTime.
        animatorQuit.setStartDelay((int) (enterTime * 0.8f));
        animatorQuit.addUpdateListener(this);

        // Kept in animators until its own onAnimationEnd removes it.
        AnimatorSet set = new AnimatorSet();
        animators.add(set);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                holder.view.setVisibility(GONE);
                animators.remove(animation);
                holders.remove(holder);
                removeView(holder.view);
                //put view in recycledViews view list will set VISIBLE
                if (recycledViews.size() <= MAX_CACHED_VIEWS) {
                    recycledViews.add(holder.view);
                    holder.view = null;
                }
                // When the last concurrent gift ends, listeners are told and the cache is dropped.
                // Views are reused only while gifts overlap.
                if (holders.isEmpty()) {
                    Logger.d(TAG, "onAnimationEnd ");
                    animating = false;
                    if (listener != null) {
                        listener.onAnimationEnd2();
                    }
                    recycledViews.clear();

                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view stays GONE after reuse until its set actually starts.
                holder.view.setVisibility(VISIBLE);
                animating = true;
                // onAnimationStart2 fires only when this is the sole running gift, so overlapping
                // gifts do not repeat it.
                if (holders.size() <= 1) {
                    Logger.d(TAG, "onAnimationStart x = " + holder.x + " y = " + holder.y
                            + " sx=" + holder.scaleX + " sy=" + holder.scaleY + " items size=" + holders.size() + " index=" + holder.index);
                    if (listener != null) {
                        listener.onAnimationStart2();
                    }
                }
            }

        });
        // Each phase starts only after the previous one ends, so the property values carry on
        // without jumps.
        set.play(animatorEnter).before(animatorEnterShrink);
        set.play(animatorEnterShrink).before(animatorToMiddle);
        set.play(animatorToMiddle).before(animatorToEnd);
        set.play(animatorToEnd).before(animatorEndBig);
        set.play(animatorEndBig).before(animatorQuit);
        set.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // super.dispatchDraw is not called. Only views with a holder are drawn, each translated to
        // the holder position and scaled about its own centre.
        for (AnimationHolder holder : holders) {
            Logger.d(TAG, "draw x = " + holder.x + " y = " + holder.y + " sx="
                    + holder.scaleX + " sy=" + holder.scaleY
                    + " items size=" + holders.size() + " index=" + holder.index);

            canvas.save();
            canvas.translate(holder.x, holder.y);

            float pivotX = holder.view.getWidth() / 2.0f;
            float pivotY = holder.view.getHeight() / 2.0f;
            canvas.scale(holder.scaleX, holder.scaleY, pivotX, pivotY);

            holder.view.draw(canvas);
            canvas.restore();
        }

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Holder fields are plain fields, so every animation frame has to request a redraw.
        invalidate();
    }

    public interface OnAnimationListener {
        void onAnimationStart2();

        void onAnimationEnd2();
    }

    public OnAnimationListener getOnAnimationListener() {
        return listener;
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.listener = listener;
    }


    /**
     * ObjectAnimator finds setX, setY, setScaleX and setScaleY by name. x and y are animated with
     * ofInt to match the int setters, so names and types must stay as they are.
     */
    @DontProguardClass
    private static class AnimationHolder {
        public View view;
        public int x;
        public int y;
        public float scaleX;
        public float scaleY;
        public int index;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public float getScaleX() {
            return scaleX;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }
    }

}
