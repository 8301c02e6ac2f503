/*
 * Each instance is built by the of factory and keeps the same fragment for its whole life, so
 * running it later still reaches that fragment.
 */
package com.ixsaza.candy.ui.gift;

/**
 * Running it calls autoRefresh on the fragment given at construction.
 */
final class GiftHistoryRunnable implements Runnable {
    private final GiftHistoryFragment fragment;

    private GiftHistoryRunnable(GiftHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable of(GiftHistoryFragment fragment) {
        return new GiftHistoryRunnable(fragment);
    }

    private static Runnable wrap(GiftHistoryFragment fragment) {
        return new GiftHistoryRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.autoRefresh();
    }
}
