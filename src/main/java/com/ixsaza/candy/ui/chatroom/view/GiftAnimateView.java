/*
 * Overlay view that flies gift images along a start, middle and end path and shows timed bands for
 * special and super gifts. Each gift gets an AnimationHolder whose x, y and scale are driven by a
 * chain of object animators; every frame invalidates the view, and dispatchDraw paints each
 * holder's image itself instead of running the normal child pass. Finished gift images go into a
 * small reuse list. The running animator sets and posted repeats are tracked so release can stop
 * everything without firing callbacks. Listeners hear start when a gift begins with no other
 * running, and end when the last running gift finishes.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.framework.utils.DontProguardClass;

import log.Logger;

import java.util.ArrayList;

public class GiftAnimateView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = GiftAnimateView.class.getSimpleName();

    /**
     * The cap is checked with <= before adding, so up to four views can be held: adds happen while
     * the list has 0, 1, 2 or 3 entries.
     */
    private static final int MAX_CACHED_VIEWS = 3;

    /**
     * Set true when any gift's set starts and false when the last running gift ends.
     */
    private boolean animating = false;
    private OnAnimationListener listener = null;
    /**
     * Gifts being drawn now; dispatchDraw paints them in list order, so later gifts land over
     * earlier ones.
     */
    private ArrayList<AnimationHolder> holders = new ArrayList<>();
    /**
     * Image views of finished gifts, kept for reuse by the next startGiftAnimation while other
     * gifts are still running.
     */
    private ArrayList<View> recycledViews = new ArrayList<>();
    /**
     * Running animator sets for gifts and bands, held so release can cancel them.
     */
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

    /**
     * Drops the cached views and the drawn gifts; running animator sets and posted repeats are
     * left for release to stop.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recycledViews != null)
            recycledViews.clear();

        if (holders != null) {
            holders.clear();
        }
    }

    /**
     * Universal Image Loader loads asynchronously, so the image can arrive after the animation has
     * already started.
     */
    private void loadImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Runs one gift's six phases in sequence: pop in at the start, a brief shrink, a pause and
     * then an eased move to the middle growing to maxScale, an eased move to the end shrinking to
     * 0.8 × minScale, a slight regrow, and finally a hold and a shrink to nothing. With
     * timeMoveToMiddle 1000, timeMoveToGiftNum 500 and timeStayInGiftNum 800, the phases take 200,
     * 160, 160+1000, 500, 80 and 800+100 ms, which is 3000 ms in all.
     */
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
        // The cached view is reused only once it is no longer a child; if it is still attached, a
        // fresh image view is made and the cache is left as it is.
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
        // The view is added as a real child so layout gives it the gift size, and that size is
        // what dispatchDraw uses for the scale pivot.
        FrameLayout.LayoutParams lp = new LayoutParams(width, width);
        addView(headView, lp);

        holder.view = headView;
        // index is the list size at the time of adding and is not renumbered when earlier gifts
        // finish; it appears only in log output.
        holder.index = holders.size();
        holders.add(holder);

        // The animators write to the holder, not the view, by finding setX, setY, setScaleX and
        // setScaleY by name, so those setters and their int or float types must match these value
        // holders. Holding x and y at the start point gives the holder its position while the
        // scale grows from 0.
        ObjectAnimator animatorEnter = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofFloat("scaleX", 0, minScale),
                PropertyValuesHolder.ofFloat("scaleY", 0, minScale),
                PropertyValuesHolder.ofInt("x", startX, startX),
                PropertyValuesHolder.ofInt("y", startY, startY));
        // The pop-in takes 20% of the move-to-middle time, so 1000 ms gives 200 ms.
        long enterTime = (long) (timeMoveToMiddle * 0.2f);
        animatorEnter.setDuration(enterTime);
        animatorEnter.addUpdateListener(this);

        // After popping in, the image dips to 60% of minScale, and the move to the middle grows it
        // from that reduced size, so the start and end values must chain.
        float shrinkRatio = 0.6f;
        ObjectAnimator animatorEnterShrink = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofFloat("scaleX", minScale, minScale * shrinkRatio),
                PropertyValuesHolder.ofFloat("scaleY", minScale, minScale * shrinkRatio));
        // The (int) cast truncates, so 200 ms gives 160 ms.
        animatorEnterShrink.setDuration((int) (enterTime * 0.8f));
        animatorEnterShrink.addUpdateListener(this);


        ObjectAnimator animatorToMiddle = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofInt("x", startX, middleX),
                PropertyValuesHolder.ofInt("y", startY, middleY),
                PropertyValuesHolder.ofFloat("scaleX", minScale * shrinkRatio, maxScale),
                PropertyValuesHolder.ofFloat("scaleY", minScale * shrinkRatio, maxScale));
        animatorToMiddle.setDuration(timeMoveToMiddle);
        // Inside the set, this delay adds a pause of 80% of the pop-in time between the end of the
        // shrink and the start of the move.
        animatorToMiddle.setStartDelay((int) (enterTime * 0.8f));
        animatorToMiddle.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorToMiddle.addUpdateListener(this);


        ObjectAnimator animatorToEnd = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofInt("x", middleX, endX),
                PropertyValuesHolder.ofInt("y", middleY, endY),
                PropertyValuesHolder.ofFloat("scaleX", maxScale, minScale * 0.8f),
                PropertyValuesHolder.ofFloat("scaleY", maxScale, minScale * 0.8f));
        animatorToEnd.setDuration(timeMoveToGiftNum);
        animatorToEnd.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorToEnd.addUpdateListener(this);

        // Shared base for the last two phases, set at 20% of the move-to-count time, so 500 ms
        // gives 100; the regrow uses 80% of it and the shrink-out uses all of it.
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
        // The quit delay is the stay time at the gift count position.
        animatorQuit.setStartDelay(timeStayInGiftNum);
        animatorQuit.addUpdateListener(this);

        AnimatorSet set = new AnimatorSet();
        // Tracked before start so release can cancel it; the end handler removes it again.
        animators.add(set);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // This cleanup and the listener call run only while the set still has this
                // listener; release strips listeners before cancelling, so none of it happens
                // then.
                holder.view.setVisibility(GONE);
                // animation here is the set itself, which is the object added to animators.
                animators.remove(animation);
                holders.remove(holder);
                removeView(holder.view);
                //put view in recycledViews view list will set VISIBLE
                if (recycledViews.size() <= MAX_CACHED_VIEWS) {
                    recycledViews.add(holder.view);
                    holder.view = null;
                }
                // When the last gift ends, listeners are told and the cache is emptied, so views
                // are reused only between gifts that overlap in time.
                if (holders.isEmpty()) {
                    Logger.d(TAG, "onAnimationEnd ");
                    animating = false;
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                    recycledViews.clear();

                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Starting the set fires this at once, making the new or reused view visible
                // before its first frame.
                holder.view.setVisibility(VISIBLE);
                animating = true;
                // onAnimationStart fires only when this is the sole running gift, so overlapping
                // gifts do not repeat it.
                if (holders.size() <= 1) {
                    Logger.d(TAG, "onAnimationStart x = " + holder.x + " y = " + holder.y
                            + " sx=" + holder.scaleX + " sy=" + holder.scaleY + " items size=" + holders.size() + " index=" + holder.index);
                    if (listener != null) {
                        listener.onAnimationStart();
                    }
                }
            }

        });
        // Each play(a).before(b) starts b when a ends, so the six animators run strictly in
        // sequence, and each one's own start delay is added in front of it.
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

    /**
     * super is not called, so the children are not drawn at their laid-out places; each holder's
     * image is drawn translated to its animated x and y and scaled around its own centre, and the
     * bands are drawn afterwards, on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (AnimationHolder holder : holders) {
            Logger.d(TAG, "draw x = " + holder.x + " y = " + holder.y + " sx="
                    + holder.scaleX + " sy=" + holder.scaleY
                    + " items size=" + holders.size() + " index=" + holder.index);

            canvas.save();
            canvas.translate(holder.x, holder.y);

            // A 100 px view scales around (50, 50); before the first layout pass, width and height
            // are 0 and the pivot falls on the top-left corner.
            float pivotX = holder.view.getWidth() / 2.0f;
            float pivotY = holder.view.getHeight() / 2.0f;
            canvas.scale(holder.scaleX, holder.scaleY, pivotX, pivotY);

            // view.draw does not apply the child's left and top, so the canvas translation alone
            // decides where the image lands.
            holder.view.draw(canvas);
            canvas.restore();
        }
        // The special and super gift bands are drawn where the layout put them.
        if (highLightView != null) {
            drawChild(canvas, highLightView, getDrawingTime());
        }
        if (baoPingView != null) {
            drawChild(canvas, baoPingView, getDrawingTime());
        }

    }

    /**
     * Every frame of every gift animator redraws the whole view, which is how new holder values
     * reach dispatchDraw.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    public interface OnAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public OnAnimationListener getOnAnimationListener() {
        return listener;
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.listener = listener;
    }


    /**
     * Told when a special gift's band (highlight) or a super gift's full-view band (BaoPing)
     * shows and when it is gone.
     */
    public interface GiftAnimateCallback {
        void onHighLightAnimationStart();

        void onHighLightAnimationFinish();

        void onBaoPingAnimationStart();

        void onBaoPingAnimationFinish();
    }

    /**
     * Copy i of a repeated gift is posted i × 500 ms after the call, so three copies start at 0,
     * 500 and 1000 ms.
     */
    private static final int REPEAT_DELAY_MS = 500;
    /**
     * The show time is the pause between the fade-in and the fade-out, so a highlight lasts 300 +
     * 2000 + 300 = 2600 ms and a full-view band lasts 4600 ms.
     */
    private static final int BAND_FADE_MS = 300;
    private static final int HIGHLIGHT_SHOW_MS = 2000;
    private static final int BAOPING_SHOW_MS = 4000;

    private GiftAnimateCallback callback;
    private View highLightView;
    private View baoPingView;
    /**
     * Repeat runnables that are posted but have not run; each removes itself when it runs, and
     * release takes the rest off the message queue.
     */
    private ArrayList<Runnable> pendingRepeats = new ArrayList<>();

    public void setCallback(GiftAnimateCallback callback) {
        this.callback = callback;
    }

    /**
     * True from playSpecialAnimation until that band's set ends, or until release.
     */
    public boolean isShowHighLight() {
        return highLightView != null;
    }

    public boolean isShowBaoPing() {
        return baoPingView != null;
    }

    /**
     * startGiftAnimation played times times, each copy REPEAT_DELAY_MS after the one before.
     */
    public void playGiftAnimation(int times, final String url, final int startX, final int startY,
                                  final int middleX, final int middleY, final int endX, final int endY,
                                  final float minScale, final float maxScale, final int timeMoveToMiddle,
                                  final int timeMoveToGiftNum, final int timeStayInGiftNum) {
        // A times value of zero or less posts nothing. Even the first copy, with delay 0, is
        // posted, so it starts on a later pass of the message loop and not inside this call.
        for (int i = 0; i < times; i++) {
            Runnable play = new Runnable() {
                @Override
                public void run() {
                    pendingRepeats.remove(this);
                    startGiftAnimation(url, startX, startY, middleX, middleY, endX, endY, minScale, maxScale,
                            timeMoveToMiddle, timeMoveToGiftNum, timeStayInGiftNum);
                }
            };
            pendingRepeats.add(play);
            postDelayed(play, i * REPEAT_DELAY_MS);
        }
    }

    /**
     * A special gift: sender, gift and receiver in a band across the middle for a while.
     */
    public void playSpecialAnimation(Bitmap fromAvatar, Bitmap toAvatar, Bitmap giftImage, UserInfo from,
                                     UserInfo to, GiftItem gift, int count) {
        // A new band replaces the field while an older one may still be running; the older band's
        // end handler clears the field only if it still points at that band.
        highLightView = showBand(fromAvatar, toAvatar, giftImage, from, to, gift, count, false, null);
    }

    /**
     * A super gift: the band over the whole view, shown longer; then runs once it is gone.
     */
    public void playSuperAnimation(Bitmap fromAvatar, Bitmap toAvatar, Bitmap giftImage, UserInfo from,
                                   UserInfo to, GiftItem gift, int count, Runnable then) {
        // then runs after the band is removed and the finish callback has fired.
        baoPingView = showBand(fromAvatar, toAvatar, giftImage, from, to, gift, count, true, then);
    }

    /**
     * Builds the band, adds it as a child, starts the fade-in, hold and fade-out, and returns the
     * band for the caller to store. from, to and gift are read for the caption, so none of them
     * may be null. The start callback fires synchronously before the set starts.
     */
    private View showBand(Bitmap fromAvatar, Bitmap toAvatar, Bitmap giftImage, UserInfo from, UserInfo to,
                          GiftItem gift, int count, final boolean baoPing, final Runnable then) {
        final LinearLayout band = new LinearLayout(getContext());
        band.setOrientation(LinearLayout.VERTICAL);
        band.setGravity(Gravity.CENTER);
        band.setBackgroundColor(baoPing ? 0xcc7a1fa2 : 0x99000000);
        LinearLayout images = new LinearLayout(getContext());
        int size = getResources().getDimensionPixelSize(R.dimen.default_avater_size);
        // Images sit left to right as sender, gift and receiver, each a square of the default
        // avatar size.
        for (Bitmap bitmap : new Bitmap[]{fromAvatar, giftImage, toAvatar}) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            images.addView(image, new LinearLayout.LayoutParams(size, size));
        }
        band.addView(images);
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setText(from.getNickName() + " 送给 " + to.getNickName() + " " + gift.getName() + " x" + count);
        band.addView(text);
        // The band always spans the full width and is centred; the full-view band also fills the
        // height, while the highlight wraps its content.
        addView(band, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                baoPing ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        band.setAlpha(0);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(band, "alpha", 0, 1).setDuration(BAND_FADE_MS);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(band, "alpha", 1, 0).setDuration(BAND_FADE_MS);
        // In playSequentially the fade-out's start delay counts from the end of the fade-in, so it
        // is how long the band stays fully shown.
        fadeOut.setStartDelay(baoPing ? BAOPING_SHOW_MS : HIGHLIGHT_SHOW_MS);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(fadeIn, fadeOut);
        animators.add(set);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                removeView(band);
                if (baoPing) {
                    baoPingView = null;
                    if (callback != null) {
                        callback.onBaoPingAnimationFinish();
                    }
                } else if (highLightView == band) {
                    highLightView = null;
                    if (callback != null) {
                        callback.onHighLightAnimationFinish();
                    }
                }
                if (then != null) {
                    then.run();
                }
            }
        });
        if (callback != null) {
            if (baoPing) {
                callback.onBaoPingAnimationStart();
            } else {
                callback.onHighLightAnimationStart();
            }
        }
        set.start();
        return band;
    }

    /**
     * Stops every animation and repeat still to come, with no callbacks, and empties the view.
     */
    public void release() {
        // Pending repeats are taken off the message queue first, so no gift starts after release.
        for (Runnable play : pendingRepeats) {
            removeCallbacks(play);
        }
        pendingRepeats.clear();
        // Listeners are removed before cancel because cancel would otherwise run each set's end
        // handler, which recycles views and calls the listeners and callbacks; a copy is iterated
        // so the list itself is not walked while it changes.
        for (Animator animator : new ArrayList<>(animators)) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animators.clear();
        holders.clear();
        highLightView = null;
        baoPingView = null;
        // Removes the gift image views and any band views; the reuse cache is not touched.
        removeAllViews();
    }

    /**
     * Per-gift state that the animators write through the setters and dispatchDraw reads through
     * the public fields; view is the image being drawn.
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
