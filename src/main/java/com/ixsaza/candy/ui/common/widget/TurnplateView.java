/*
 * Arranges its child views evenly on a circle around the view's center and lets the user turn that
 * wheel by dragging, flinging or tapping. Each measure pass rebuilds one ItemInfo per child from
 * angleOffset. updatePoints then turns each angle into a point, and layoutChildren places the
 * children there. This group takes every touch: moves rotate through spin, while flings and snaps
 * post a SpinRunnable that spins by a decaying speed on each frame, and taps are hit-tested to
 * pick a child. spin keeps selectedIndex on the item within half a step of angleOffset and tells
 * the selection listener when it changes.
 */
package com.ixsaza.candy.ui.common.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.ixsaza.candy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：转盘
 */
public class TurnplateView extends ViewGroup {

    private static final String TAG = TurnplateView.class.getSimpleName();

    /**
     * Ratio by which SpinRunnable divides its speed on each frame under inertia; snapToItem
     * multiplies by it to work backward to a start speed.
     */
    private static final float DECAY_FACTOR = 1.06667f;
    /**
     * A spin speed is divided by this to get the degrees turned per frame; SpinRunnable uses the
     * same 75 as a literal.
     */
    private static final int DECAY_DIVISOR = 75;
    /**
     * A SpinRunnable at or below this speed stops turning and may trigger a snap.
     */
    private static final int MIN_SPIN_SPEED = 10;
    /**
     * Below this speed a SpinRunnable also stops once the wheel is within 2 degrees of a slot.
     */
    private static final int SNAP_THRESHOLD = 200;

    /**
     * Touch angle from the previous move, in -180..180. The value 0 means no previous sample, so
     * the first move of a drag turns nothing; it is reset on ACTION_UP.
     */
    private int lastAngle = 0;
    private int centerX = 0;
    private int centerY = 0;
    /**
     * Distance from the center to each child's anchor point: half the shorter side minus half of
     * maxChildSize. For example, 400x300 with maxChildSize 80 gives 150 - 40 = 110.
     */
    private double radius;
    /**
     * Smaller of the widest and tallest visible child (at least the suggested minimum). It is set
     * in onMeasure and used to keep children inside the circle.
     */
    private int maxChildSize;
    /**
     * Degrees between neighbouring items, 360 divided by the child count; for example, 5 children
     * give 72.
     */
    private float angleStep;

    /**
     * Index of the child treated as sitting at angleOffset. It is changed by spin and selectItem
     * and read by snaps.
     */
    private int selectedIndex = 0;

    /**
     * Set once a move passes touchSlop, so ACTION_UP snaps only after a real drag.
     */
    private boolean dragging = false;
    private boolean inertiaEnabled = true;
    /**
     * If we should continue a fling.
     */
    private boolean spinEnabled = true;

    // Information about touch (so we can decide if its a drag or a fling)
    private float downX;
    /**
     * downX and downY hold the last touch-down point; moves closer than touchSlop to it on both
     * axes are ignored as jitter.
     */
    private float downY;
    private int touchSlop;

    private GestureDetector gestureDetector;

    private OnItemSelectedListener onItemSelectedListener = null;
    private OnItemClickListener onItemClickListener = null;

    /**
     * Start angle in degrees, where the first child is placed and where the selected item is
     * snapped to. The default of -90 puts it at the top, since screen y grows downward.
     */
    private float angleOffset;
    /**
     * Working cursor that initPoints and spin step by angleStep across all items. Between calls it
     * equals, modulo 360, the first item's angle.
     */
    private float currentAngle;

    /**
     * One entry per child, in child order. initPoints rebuilds it, so it stays null until a
     * measure or size change sees at least one child.
     */
    private ItemInfo[] items;

    /**
     * {@inheritDoc}
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParamsFromAttributes(attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    public TurnplateView(Context context) {
        this(context, null);
    }

    public TurnplateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of the TurnplateView styleable is read as the start angle, defaulting to -90.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TurnplateView, 0, 0);
        try {
            angleOffset = array.getFloat(0, -90.0f);
            currentAngle = angleOffset;
        } finally {
            array.recycle();
        }

        initView();
    }

    private void initView() {
        // Recognises flings and single taps; onTouchEvent feeds every event to it.
        gestureDetector = new GestureDetector(getContext(), new FlingListener());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The group draws nothing itself; only its children are drawn.
        setWillNotDraw(true);
    }

    /**
     * Uses the current size rather than the measured one: (min(width, height) - maxChildSize) / 2.
     * For example, 300x400 with maxChildSize 60 gives 120.
     */
    public int getRadius() {
        int i = getWidth();
        int j = getHeight();
        if (i > j) {
            i = j;
        }
        return (int) ((i - maxChildSize) / 2.0F);
    }

    public void fillCenter(PointF point) {
        int i = getWidth();
        int j = getHeight();
        point.set(i / 2.0F, j / 2);
    }

    /**
     * Also resets the running angle. requestLayout leads to onMeasure, whose initPoints rebuilds
     * every item from the new offset.
     */
    public void setAngleOffset(float angleOffset) {
        this.angleOffset = angleOffset;
        this.currentAngle = angleOffset;
        requestLayout();
        invalidate();
    }

    public float getAngleOffset() {
        return this.angleOffset;
    }

    public void setInnerCircle(Drawable drawable) {
        requestLayout();
        invalidate();
    }

    /**
     * Scales each child from 0.8 to 1.0 over 100 ms, one child after another, so n children finish
     * after about n*100 ms. The listener receives the whole set's events.
     */
    public void animateItemsIn(Animator.AnimatorListener paramAnimatorListener) {

        AnimatorSet set = new AnimatorSet();
        if (paramAnimatorListener != null) {
            set.addListener(paramAnimatorListener);
        }

        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                    child, new PropertyValuesHolder[] {
                            PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f),
                            PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f) });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Children can be hidden beforehand, for example with setChildrenVisibility,
                    // and then appear one by one as each animation starts.
                    child.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animator.setDuration(100);
            animators.add(animator);
        }
        set.playSequentially(animators);
        set.start();
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(
            OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Builds a fresh ItemInfo for each child. Angles start at angleOffset truncated to an int and
     * grow by angleStep, so 4 children with -90 get -90, 0, 90 and 180. Any rotation from earlier
     * spins is discarded, and with no children items keeps its previous value.
     */
    private void initPoints() {
        int i = getChildCount();
        if (i > 0) {
            this.items = new ItemInfo[i];
            this.currentAngle = ((int) this.angleOffset);
            this.angleStep = (360.0F / i);

            for (int j = 0; j < i; j++) {
                ItemInfo item = new ItemInfo();
                item.angle = this.currentAngle;
                item.index = j;
                item.view = getChildAt(j);
                this.items[j] = item;
                this.currentAngle += this.angleStep;
            }
            Log.d(TAG, "initPoints  mAngle=" + this.currentAngle);
        }
    }

    /**
     * Maps each item's angle to a point on the circle; because y grows downward, larger angles lie
     * clockwise. For example, center (200,200), radius 150 and angle -90 give (200,50). midX/midY
     * is the point halfway between the center and the item.
     */
    private void updatePoints() {
        int i = getChildCount();
        for (int j = 0; j < i; j++) {
            ItemInfo item = this.items[j];
            item.x = ((float) this.centerX + (float) (this.radius * Math
                    .cos(item.angle * 3.141592653589793D / 180.0D)));
            item.y = ((float) this.centerY + (float) (this.radius * Math
                    .sin(item.angle * 3.141592653589793D / 180.0D)));
            item.midX = ((float) this.centerX + (item.x - this.centerX) / 2.0F);
            item.midY = ((float) this.centerY + (item.y - this.centerY) / 2.0F);
        }
    }

    public void setChildrenVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recomputes the same geometry as onMeasure from the final size, then rebuilds and places
        // the item points.
        this.centerX = ((int) (w / 2.0F));
        this.centerY = ((int) (h / 2.0F));
        this.radius = ((int) (Math.min(w, h) / 2.0F) - this.maxChildSize / 2.0F);

        initPoints();
        updatePoints();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures every child that is not GONE and sizes the wheel from the largest of them.
        int maxWidth = 0;
        int maxHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View localView = getChildAt(i);
            if (localView.getVisibility() != View.GONE) {
                measureChild(localView, widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(maxWidth, localView.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, localView.getMeasuredHeight());
            }
        }
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // The smaller of the two maxima serves as the child size for both the radius and the
        // placement offsets.
        this.maxChildSize = Math.min(maxHeight, maxWidth);

        // Only an EXACTLY spec can make the view larger than its largest child; AT_MOST and
        // UNSPECIFIED give at most that size.
        int resolvedWidth = resolveSize(maxWidth, widthMeasureSpec);
        int resolvedHeight = resolveSize(maxHeight, heightMeasureSpec);
        this.centerX = ((int) (resolvedWidth / 2.0F));
        this.centerY = ((int) (resolvedHeight / 2.0F));
        this.radius = ((int) (Math.min(resolvedWidth, resolvedHeight) / 2.0F) - this.maxChildSize / 2.0F);

        // Runs before onLayout, so layoutChildren finds items filled in.
        initPoints();
        updatePoints();
        setMeasuredDimension(resolvedWidth, resolvedHeight);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN sends the whole gesture to this group's onTouchEvent, so children
        // never receive touches; taps reach them only through selectItem.
        final int action = event.getAction();
        Log.d(TAG, "onInterceptTouchEvent" + action);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            this.downX = event.getX();
            this.downY = event.getY();
            return true;

        case MotionEvent.ACTION_MOVE:
            return hasMovedBeyondSlop(event);

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
        case MotionEvent.ACTION_UP:
            break;
        }
        return false;
    }

    private boolean hasMovedBeyondSlop(MotionEvent event) {
        boolean result = false;
        if (event != null) {
            float x = event.getX();
            float y = event.getY();
            this.downX = x;
            this.downY = y;
            if ((Math.abs(y - this.downY) > this.touchSlop)
                    || (Math.abs(x - this.downX) > this.touchSlop)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true while enabled, so the rest of the gesture keeps arriving.
        boolean result = true;

        if (!isEnabled()) {
            result = super.onTouchEvent(event);
        } else {
            final int action = event.getAction();
            Log.d(TAG, "onTouchEvent" + action);
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                // Stops any running SpinRunnable, which checks spinEnabled on each frame.
                this.spinEnabled = false;
                break;
            case MotionEvent.ACTION_UP:
                // After a drag, turns the wheel so the selected item lands on angleOffset.
                if (this.dragging)
                    snapToItem(getChildAt(this.selectedIndex), false);
                this.dragging = false;
                this.spinEnabled = true;
                // Clears the sentinel so the next drag does not jump from this gesture's last
                // angle.
                this.lastAngle = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                // Until the pointer leaves the touchSlop box around the down point on either axis,
                // the move counts as jitter.
                if ((Math.abs(x - this.downX) < this.touchSlop)
                        && (Math.abs(y - this.downY) < this.touchSlop))
                    break;
                this.dragging = true;

                // Turns by the change in touch angle around the center, then repositions the
                // children at once without waiting for a layout pass.
                rotateByTouch(event.getX(), event.getY());

                updatePoints();
                layoutChildren();
                break;
            }

            // onFling fires on ACTION_UP inside this call, after the switch has set spinEnabled
            // back to true, so the spin it posts is not stopped at once.
            this.gestureDetector.onTouchEvent(event);
        }

        return result;
    }

    private void rotateByTouch(float x, float y) {
        int angleOffset = computeAngleDelta(x, y);
        spin(angleOffset);
    }

    /**
     * Moves currentAngle back into 0..360 by a single turn; a value more than a full turn out of
     * range stays out of range.
     */
    private void normalizeAngle() {
        if (this.currentAngle > 360.0F)
            this.currentAngle -= 360.0F;
        else if (this.currentAngle < 0.0F)
            this.currentAngle += 360.0F;
    }

    /**
     * Sets the first item's angle by angleDelta and lays the rest angleStep apart. An item whose
     * angle is within half a step of the offset (taken in 0..360) becomes selected, and the
     * listener hears only of changes. For example, with 4 items and offset -90 the target is 270;
     * an item at 240 is 30 away, under 45, so it is selected.
     */
    private void spin(float angleDelta) {
        this.currentAngle += angleDelta;
        for (int i = 0; i < getChildCount(); i++) {
            normalizeAngle();
            ItemInfo item = this.items[i];
            item.angle = this.currentAngle;
            float normalizedOffset = this.angleOffset < 0.0F ? this.angleOffset + 360.0F
                    : this.angleOffset;

            if ((Math.abs(this.currentAngle - normalizedOffset) < this.angleStep / 2.0F)
                    && (this.selectedIndex != item.index)) {
                this.selectedIndex = item.index;
                if (this.onItemSelectedListener != null) {
                    this.onItemSelectedListener.onItemSelected(
                            getChildAt(i), this.selectedIndex);
                }
            }
            this.currentAngle += this.angleStep;
        }
    }

    /**
     * Returns the touch's angle around the center minus the previous angle. acos of dx/distance
     * gives 0..180, negated above the center, so right is 0, below is 90 and above is -90,
     * matching updatePoints. Moving from 10 to 25 returns 15. A touch exactly on the center
     * divides 0 by 0, and the NaN casts to 0.
     */
    private int computeAngleDelta(float x, float y) {
        int result = 0;
        float allLength = (float) Math.sqrt((x - this.centerX)
                * (x - this.centerX) + (y - this.centerY) * (y - this.centerY));
        int newAngle = (int) (Math.acos((x - this.centerX) / allLength) * 180.0D / 3.141592653589793D);
        if (y < this.centerY)
            newAngle = -newAngle;
        // 0 doubles as no previous sample, so the first move after a reset reports no turn.
        if (this.lastAngle != 0)
            result = newAngle - this.lastAngle;
        this.lastAngle = newAngle;
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * Places each child so that one of size maxChildSize is centered on its point; larger children
     * keep their measured size and extend right and down. items must hold an entry for every
     * child.
     */
    private void layoutChildren() {
        int i = getChildCount();

        for (int j = 0; j < i; j++) {
            View view = getChildAt(j);
            int localCW = view.getMeasuredWidth();
            int localCH = view.getMeasuredHeight();
            ItemInfo item = this.items[j];
            int x = (int) (item.x - this.maxChildSize / 2.0F);
            int y = (int) (item.y - this.maxChildSize / 2.0F);
            view.layout(x, y, localCW + x, localCH + y);
        }
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    public LayoutParams createLayoutParamsFromAttributes(AttributeSet attrs) {
        return new LayoutParams(this.getContext(), attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // For any other params type, the framework converts them through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof LayoutParams;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Spins the item at selectedIndex the shorter way round to angleOffset. When velocity is
     * false, the posted spin gets notify true and snaps once more as it fades. SpinRunnable passes
     * true, giving notify false, which ends that chain.
     */
    public void snapToItem(View view, boolean velocity) {
        float distance = 0.0F;
        float snapSpeed = 1.0F;
        int direction;

        float normalizedOffset;

        normalizedOffset = this.angleOffset < 0.0F ? this.angleOffset + 360.0F
                : this.angleOffset;
        // Before the first measure there are no items to snap.
        if (this.items == null) {
            return;
        }
        ItemInfo item = this.items[this.selectedIndex];
        // Angle still to travel, taken into 0..360 and then the shorter way. For example, offset
        // 270 with the item at 300 gives -30, then 330; that is over 180, so direction is -1 and
        // 30 degrees remain.
        float remaining = normalizedOffset - item.angle;

        if (remaining < 0.0F) {
            remaining += 360.0F;
        }

        if (remaining > 180.0F) {
            direction = -1;
            remaining = 360.0F - remaining;
        } else {
            direction = 1;
        }
        // grow the start speed until the decaying spin covers the remaining angle
        while (distance < remaining) {
            distance += snapSpeed / DECAY_DIVISOR;
            // Growing by the factor SpinRunnable slows down by works out a start speed from the
            // end of the slowdown. 90 degrees needs about 95 rounds, ending near 460.
            snapSpeed *= DECAY_FACTOR;
        }

        // A remaining angle of 0 skips the loop and posts speed 1, which SpinRunnable treats as
        // below MIN_SPIN_SPEED.
        post(new SpinRunnable(direction * snapSpeed, !velocity));
    }

    /**
     * Only the upper bound is checked; a negative index reaches selectItem, which returns false
     * without acting.
     */
    public void setSelected(int itemIndex) {
        if (itemIndex < getChildCount()) {
            selectItem(itemIndex);
        }
    }

    /**
     * Returns 1 for x>=0 and y>=0, 2 for x<0 and y>=0, 3 when both are negative, and 4 for x>=0
     * and y<0.
     */
    private static int getQuadrant(double x, double y) {
        Log.d(TAG, "getQuadrant  x=" + x + "  y=" + y);
        return x >= 0.0D ? y >= 0.0D ? 1 : 4 : y >= 0.0D ? 2 : 3;
    }

    /**
     * Returns the first child whose bounds strictly contain the point, or -1; points exactly on an
     * edge miss.
     */
    private int findChildAt(float x, float y) {
        int i = 0;
        while (i < getChildCount()) {
            View localView = getChildAt(i);
            if (localView.getLeft() < x & localView.getRight() > x
                    & localView.getTop() < y & localView.getBottom() > y) {
                return i;
            }

            i++;
        }
        return -1;
    }

    /**
     * Marks the child pressed for the pressed-state duration. It selects and snaps only when the
     * index changes, but the click listener fires even when it does not.
     */
    private boolean selectItem(int viewIndex) {
        View localView = null;
        boolean bool = true;
        if (viewIndex >= 0) {
            localView = getChildAt(viewIndex);
            localView.setPressed(true);
            final View pressedView = localView;
            postDelayed(() -> pressedView.setPressed(false), ViewConfiguration.getPressedStateDuration());
        }

        if (localView != null) {
            if (this.selectedIndex != viewIndex) {
                this.selectedIndex = viewIndex;
                if (this.onItemSelectedListener != null) {
                    this.onItemSelectedListener.onItemSelected(localView,
                            viewIndex);
                }
                snapToItem(localView, false);
            }

            if (this.onItemClickListener != null) {
                this.onItemClickListener.onItemClick(localView, viewIndex);
            }
        } else {
            bool = false;
        }

        return bool;
    }

    public static interface OnItemSelectedListener {
        public void onItemSelected(View paramView, int paramInt);
    }

    public static interface OnItemClickListener {
        public void onItemClick(View paramView, int paramInt);
    }

    private class FlingListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // Default sign is -1. The branches pick +1 for swipes that turn the wheel clockwise on
            // screen, which is how spin moves items as their angles grow.
            float inertiaX = -1.0F;

            float middleX = TurnplateView.this.getWidth() / 2.0F;
            float middleY = TurnplateView.this.getHeight() / 2.0F;
            float touchX = e1.getX() - e2.getX();

            // A leftward swipe is clockwise if it ends in the lower half.
            if (touchX > TurnplateView.this.touchSlop) {
                if (e2.getY() >= middleY)
                    inertiaX = 1.0F;
            } else {
                touchX = e2.getX() - e1.getX();
                // A rightward swipe is clockwise in the upper half.
                if (touchX > TurnplateView.this.touchSlop) {
                    inertiaX = 1.0F;
                    if (e2.getY() >= middleY)
                        inertiaX = -1.0F;
                } else {
                    touchX = e1.getY() - e2.getY();
                    // An upward swipe is clockwise in the left half.
                    if (touchX > TurnplateView.this.touchSlop) {
                        if (e2.getX() < middleX)
                            inertiaX = 1.0F;
                    } else {
                        touchX = e2.getY() - e1.getY();
                        // A downward swipe is clockwise in the right half; no clear direction at
                        // all defaults to +1.
                        if (touchX > TurnplateView.this.touchSlop) {
                            if (e2.getX() >= middleX)
                                inertiaX = 1.0F;
                        } else {
                            inertiaX = 1.0F;
                        }
                    }
                }
            }

            // Speed is the sum of both axis speeds, signed by direction. For example, 800 and 600
            // px/s give ±1400, about 18.7 degrees on the first frame.
            float newAngle = inertiaX * (Math.abs(velocityX) + Math.abs(velocityY));
            TurnplateView.this.post(new TurnplateView.SpinRunnable(newAngle));
            return true;
        }

        @SuppressWarnings("unused")
        private int computeAngle(float x1, float y1, float x2, float y2) {
            float length = (float) Math.sqrt((x2 - x1) * (x2 - x1)
                    + (y2 - y1) * (y2 - y1));
            double angle = Math.acos((x2 - x1) / length);
            return (int) (angle * 180.0D / Math.PI);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean hasSelected;
            // A miss gives -1, which selectItem rejects, so the default handler supplies the
            // result.
            int childIndex = TurnplateView.this.findChildAt(e.getX(), e.getY());
            hasSelected = TurnplateView.this.selectItem(childIndex);
            if (!hasSelected) {
                return super.onSingleTapUp(e);
            }

            return hasSelected;
        }

    }

    private class SpinRunnable implements Runnable {

        /**
         * Current speed; each frame turns velocity/75 degrees.
         */
        private float velocity;
        /**
         * Slot width, fixed from the child count when the runnable is created.
         */
        float angleStep;
        /**
         * Whether to snap to the selected item once the spin fades. It is cleared after that one
         * snap, so a stopped runnable does nothing more.
         */
        boolean notifyPending = true;

        public SpinRunnable(float velocity) {
            this(velocity, true);
        }

        public SpinRunnable(float velocity, boolean notify) {
            this.velocity = velocity;
            this.angleStep = (360.0F / TurnplateView.this.getChildCount());
            this.notifyPending = notify;
        }

        @Override
        public void run() {
            // Keeps turning only while faster than MIN_SPIN_SPEED and while no touch is down;
            // otherwise it falls through to the one-time snap.
            if (Math.abs(this.velocity) > TurnplateView.MIN_SPIN_SPEED
                    && TurnplateView.this.spinEnabled) {
                if (TurnplateView.this.inertiaEnabled) {
                    float f1;
                    if (TurnplateView.this.angleOffset < 0.0F)
                        f1 = TurnplateView.this.angleOffset + 360.0F;
                    else {
                        f1 = TurnplateView.this.angleOffset;
                    }

                    // A slow spin ends early, with no snap, when currentAngle minus the offset,
                    // modulo angleStep, is under 2 degrees.
                    if ((Math.abs(this.velocity) < TurnplateView.SNAP_THRESHOLD)
                            && (Math.abs(TurnplateView.this.currentAngle - f1)
                                    % this.angleStep < 2.0F))
                        return;
                    TurnplateView.this.spin(this.velocity / 75.0F);
                    TurnplateView.this.updatePoints();
                    TurnplateView.this.layoutChildren();
                    // Decays by DECAY_FACTOR per frame plus 0.01; for example, 460 becomes about
                    // 431.26.
                    this.velocity = ((float) (this.velocity / DECAY_FACTOR) + 0.01F);

                    // Re-posts itself, so the spin advances by one step per message, each step
                    // followed by a layout of the children.
                    post(this);
                } else {
                    TurnplateView.this.spin(this.velocity / 75.0F);
                    TurnplateView.this.updatePoints();
                    TurnplateView.this.layoutChildren();
                    this.velocity = ((float) (this.velocity / 1.0766699F));
                    post(this);
                }
            } else if (this.notifyPending) {
                this.notifyPending = false;
                // Passes velocity true, so the snap's own runnable carries notify false and the
                // chain stops there.
                TurnplateView.this.snapToItem(TurnplateView.this
                        .getChildAt(TurnplateView.this.selectedIndex),
                        true);
            }
        }
    }

    /**
     * Per-child state built by initPoints: the angle in degrees plus the anchor point and halfway
     * point that updatePoints computes.
     */
    static class ItemInfo {
        int index;
        float angle;
        float x;
        float y;
        float midX;
        float midY;
        View view;
    }

    /**
     * <p>
     * Per-child layout information associated with TurnplateView.
     * </p>
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }
}
