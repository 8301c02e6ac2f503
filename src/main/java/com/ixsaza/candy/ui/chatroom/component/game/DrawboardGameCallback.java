package com.ixsaza.candy.ui.chatroom.component.game;

import action.BitmapCallback;

 /**
  * Expects drawingId to be a Long; any other type throws ClassCastException before finishActivity
  * runs.
  */
 final class DrawboardGameCallback implements BitmapCallback {

    private final CRDrawboardGameComponent component;

    private DrawboardGameCallback(CRDrawboardGameComponent component) {
        this.component = component;
    }

    public static BitmapCallback of(CRDrawboardGameComponent component) {
        return new DrawboardGameCallback(component);
    }

    @Override
    public void call(Object drawingId) {
        component.finishActivity((Long) drawingId);
    }

}
