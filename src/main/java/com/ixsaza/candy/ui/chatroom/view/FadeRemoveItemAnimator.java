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
     * Kept in the inherited field i, which v hands to the removal animation.
     */
    public FadeRemoveItemAnimator (Interpolator interpolator) {
        super();
        this.i = interpolator;
    }

    @Override
    protected void v(RecyclerView.ViewHolder holder) {
            // Animates the item's alpha to 0 and gives the listener the same holder.
            ViewCompat.animate(holder.itemView)
                .alpha(0)
                .setDuration(f())
                .setInterpolator(i)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(z(holder))
                .start();
    }
}
