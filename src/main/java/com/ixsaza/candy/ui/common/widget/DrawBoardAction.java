package com.ixsaza.candy.ui.common.widget;

import fw.BitmapCallback;

/**
 * Callback that forwards any value unchanged to notifyDataChanged, without a cast.
 */
final class DrawBoardAction implements BitmapCallback {
    private final DrawBoardView drawBoardView;

    private DrawBoardAction(DrawBoardView drawBoardView) {
        this.drawBoardView = drawBoardView;
    }

    public static BitmapCallback create(DrawBoardView drawBoardView) {
        return new DrawBoardAction(drawBoardView);
    }

    @Override
    public void call(Object obj) {
        this.drawBoardView.notifyDataChanged(obj);
    }
}
