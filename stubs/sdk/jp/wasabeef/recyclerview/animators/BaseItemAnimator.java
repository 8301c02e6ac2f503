/*
 * Stand-in for BaseItemAnimator of wasabeef's recyclerview-animators, the version written for
 * android.support.v7.widget.RecyclerView (only an androidx build is served). An item animator whose
 * subclasses give the removal animation (animateRemoveImpl); added items fade in after the removals
 * of the same pass, and moves and changes run as in the support library's DefaultItemAnimator.
 */
package jp.wasabeef.recyclerview.animators;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's BaseItemAnimator, which extends SimpleItemAnimator and runs moves and
 * changes itself, this stub extends DefaultItemAnimator and leaves those to it. The library also
 * lets subclasses supply the add animation by overriding preAnimateAddImpl and animateAddImpl. In
 * this stub both are private, so every added item gets the same fade from alpha 0 to 1, and only
 * the removal is left to subclasses.
 */
public abstract class BaseItemAnimator extends DefaultItemAnimator {

    protected Interpolator mInterpolator = new LinearInterpolator();

    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> delayedAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningAdditions = new ArrayList<>();

    public BaseItemAnimator() {
        super();
    }

    /** Animates holder's view away; the animation's listener must be a DefaultRemoveVpaListener. */
    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    /** Fades holder's view in from the state preAnimateAddImpl left it in. */
    private void animateAddImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .alpha(1f)
                .setDuration(getAddDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .start();
    }

    private void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(0f);
    }

    /** Removals start together. */
    protected long getRemoveDelay(RecyclerView.ViewHolder holder) {
        // This stub always returns zero. In the library the delay grows with the holder's old
        // position by a quarter of the remove duration per position, so removals there are
        // staggered instead of starting together.
        return 0L;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAddImpl(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        boolean removals = !pendingRemovals.isEmpty();
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            runningRemovals.add(holder);
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();
        super.runPendingAnimations();
        if (pendingAdditions.isEmpty()) {
            return;
        }
        final List<RecyclerView.ViewHolder> additions = new ArrayList<>(pendingAdditions);
        pendingAdditions.clear();
        delayedAdditions.addAll(additions);
        Runnable adder = new Runnable() {
            @Override
            public void run() {
                for (RecyclerView.ViewHolder holder : additions) {
                    if (delayedAdditions.remove(holder)) {
                        runningAdditions.add(holder);
                        animateAddImpl(holder);
                    }
                }
            }
        };
        if (removals) {
            ViewCompat.postOnAnimationDelayed(additions.get(0).itemView, adder, getRemoveDuration());
        } else {
            adder.run();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // Cancels a running animation of the view, whose listener then reports it finished.
        super.endAnimation(holder);
        if (pendingRemovals.remove(holder)) {
            clear(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder) | delayedAdditions.remove(holder)) {
            clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        dispatchFinishedWhenIdle();
    }

    @Override
    public void endAnimations() {
        boolean ownWork = hasOwnWork();
        boolean superRunning = super.isRunning();
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            clear(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        pendingRemovals.clear();
        List<RecyclerView.ViewHolder> additions = new ArrayList<>(pendingAdditions);
        additions.addAll(delayedAdditions);
        pendingAdditions.clear();
        delayedAdditions.clear();
        for (RecyclerView.ViewHolder holder : additions) {
            clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        List<RecyclerView.ViewHolder> running = new ArrayList<>(runningRemovals);
        running.addAll(runningAdditions);
        for (RecyclerView.ViewHolder holder : running) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        super.endAnimations();
        if (ownWork && !superRunning) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public boolean isRunning() {
        return hasOwnWork() || super.isRunning();
    }

    private boolean hasOwnWork() {
        return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty() || !delayedAdditions.isEmpty()
                || !runningRemovals.isEmpty() || !runningAdditions.isEmpty();
    }

    private void dispatchFinishedWhenIdle() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /** Puts back what the animations change, for a view that is recycled or shown again. */
    private static void clear(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
    }

    protected class DefaultRemoveVpaListener implements ViewPropertyAnimatorListener {

        private final RecyclerView.ViewHolder holder;

        public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            clear(view);
            if (runningRemovals.remove(holder)) {
                dispatchRemoveFinished(holder);
                dispatchFinishedWhenIdle();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            clear(view);
        }
    }

    private class DefaultAddVpaListener implements ViewPropertyAnimatorListener {

        private final RecyclerView.ViewHolder holder;

        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            clear(view);
            if (runningAdditions.remove(holder)) {
                dispatchAddFinished(holder);
                dispatchFinishedWhenIdle();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            clear(view);
        }
    }
}
