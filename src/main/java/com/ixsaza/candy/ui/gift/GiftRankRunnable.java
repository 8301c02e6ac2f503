/*
 * Runnable that calls autoRefresh on the GiftRankFragment it was built with, each time it is run.
 */
package com.ixsaza.candy.ui.gift;

final class GiftRankRunnable implements Runnable {
    private final GiftRankFragment fragment;

    private GiftRankRunnable(GiftRankFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable of(GiftRankFragment fragment) {
        return new GiftRankRunnable(fragment);
    }

    private static Runnable wrap(GiftRankFragment fragment) {
        return new GiftRankRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.autoRefresh();
    }
}
