/*
 * Adapts a DrawBoardView to an RxJava Action1. Each value the action is called with is handed
 * unchanged to the view's notifyDataChanged.
 */
package com.ixsaza.candy.ui.common.widget;

import rx.functions.Action1;

final class DrawBoardAction implements Action1 {
    private final DrawBoardView drawBoardView;

    private DrawBoardAction(DrawBoardView drawBoardView) {
        this.drawBoardView = drawBoardView;
    }

    public static Action1 create(DrawBoardView drawBoardView) {
        return new DrawBoardAction(drawBoardView);
    }

    @Override
    public void call(Object obj) {
        this.drawBoardView.notifyDataChanged(obj);
    }
}
