/*
 * RecyclerView item animator that makes a removed row fade to full transparency, keeping the base
 * library's timing, delays and completion handling and replacing only how the removal itself is
 * animated.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;

/**
 * Fades removed items out.
 */
public class FadeRemoveItemAnimator extends BaseItemAnimator {
    public FadeRemoveItemAnimator () {
        super();
    }
    /**
     * Kept in the inherited field mInterpolator, which animateRemoveImpl hands to the removal animation.
     */
    public FadeRemoveItemAnimator (Interpolator interpolator) {
        super();
        this.mInterpolator = interpolator;
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
            // Fades alpha to 0 over the base removal duration after the per-item delay; the base
            // class's default remove listener finishes the removal when the fade ends.
            ViewCompat.animate(holder.itemView)
                .alpha(0)
                .setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }
}
