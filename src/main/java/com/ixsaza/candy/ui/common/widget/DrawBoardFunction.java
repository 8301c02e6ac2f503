package com.ixsaza.candy.ui.common.widget;

import fw.Converter;

/**
 * Adapter that hands a DrawBoardView.DrawData to scaleData and returns its result.
 */
final class DrawBoardFunction implements Converter {
    private final DrawBoardView drawBoardView;

    private DrawBoardFunction(DrawBoardView drawBoardView) {
        this.drawBoardView = drawBoardView;
    }

    public static Converter create(DrawBoardView drawBoardView) {
        return new DrawBoardFunction(drawBoardView);
    }

    @Override
    public Object call(Object obj) {
        // Any other input type fails the cast with ClassCastException.
        return this.drawBoardView.scaleData((DrawBoardView.DrawData) obj);
    }
}
