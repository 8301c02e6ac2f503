package com.ixsaza.candy.ui.common.widget;

import fw.BitmapCallback;

/**
 * Callback that passes a DrawBoardView.DrawData back to restoreData.
 */
final class DrawBoardConsumer implements BitmapCallback {
    private final DrawBoardView drawBoardView;

    private DrawBoardConsumer(DrawBoardView drawBoardView) {
        this.drawBoardView = drawBoardView;
    }

    public static BitmapCallback create(DrawBoardView drawBoardView) {
        return new DrawBoardConsumer(drawBoardView);
    }

    @Override
    public void call(Object obj) {
        // Any other input type fails the cast with ClassCastException.
        this.drawBoardView.restoreData((DrawBoardView.DrawData) obj);
    }
}
