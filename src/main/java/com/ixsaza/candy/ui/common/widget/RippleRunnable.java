/*
 * Wraps a RippleCircleImageView in a Runnable whose run calls the view's stopRippleInternal, so
 * that call can be queued or delayed wherever a Runnable is accepted.
 */
package com.ixsaza.candy.ui.common.widget;

final class RippleRunnable implements Runnable {
    private final RippleCircleImageView rippleCircleImageView;

    private RippleRunnable(RippleCircleImageView rippleCircleImageView) {
        this.rippleCircleImageView = rippleCircleImageView;
    }

    public static Runnable create(RippleCircleImageView rippleCircleImageView) {
        return new RippleRunnable(rippleCircleImageView);
    }

    @Override
    public void run() {
        this.rippleCircleImageView.stopRippleInternal();
    }
}
