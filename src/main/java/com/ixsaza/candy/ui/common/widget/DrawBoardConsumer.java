/*
 * Adapts a DrawBoardView to an RxJava Action1 whose call casts each value to
 * DrawBoardView.DrawData and passes it to the view's restoreData. Any other type throws
 * ClassCastException.
 */
package com.ixsaza.candy.ui.common.widget;

import rx.functions.Action1;

final class DrawBoardConsumer implements Action1 {
    private final DrawBoardView drawBoardView;

    private DrawBoardConsumer(DrawBoardView drawBoardView) {
        this.drawBoardView = drawBoardView;
    }

    public static Action1 create(DrawBoardView drawBoardView) {
        return new DrawBoardConsumer(drawBoardView);
    }

    @Override
    public void call(Object obj) {
        this.drawBoardView.restoreData((DrawBoardView.DrawData) obj);
    }
}
