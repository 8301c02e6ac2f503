/*
 * Adapts a DrawBoardView to an RxJava Func1. Each input is cast to DrawBoardView.DrawData and
 * given to the view's scaleData, and whatever that returns becomes the function's result.
 */
package com.ixsaza.candy.ui.common.widget;

import rx.functions.Func1;

final class DrawBoardFunction implements Func1 {
    private final DrawBoardView drawBoardView;

    private DrawBoardFunction(DrawBoardView drawBoardView) {
        this.drawBoardView = drawBoardView;
    }

    public static Func1 create(DrawBoardView drawBoardView) {
        return new DrawBoardFunction(drawBoardView);
    }

    @Override
    public Object call(Object obj) {
        return this.drawBoardView.scaleData((DrawBoardView.DrawData) obj);
    }
}
