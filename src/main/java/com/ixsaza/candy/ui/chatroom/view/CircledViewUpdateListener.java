/*
 * Adapter that forwards each value-animator frame to the chatroom view it was made for, passing
 * the animator itself so the view can read the current animated value; instances come only from
 * the static factories because the constructor is private.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.animation.ValueAnimator;

/**
 * Forwards animator updates to a CircledChatroomView.
 */
final class CircledViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final CircledChatroomView chatroomView;

    private CircledViewUpdateListener(CircledChatroomView circledChatroomView) {
        this.chatroomView = circledChatroomView;
    }

    public static ValueAnimator.AnimatorUpdateListener create(CircledChatroomView circledChatroomView) {
        return new CircledViewUpdateListener(circledChatroomView);
    }

    private static ValueAnimator.AnimatorUpdateListener newListener(CircledChatroomView circledChatroomView) {
        return new CircledViewUpdateListener(circledChatroomView);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.chatroomView.onApertureAnimated(valueAnimator);
    }
}
