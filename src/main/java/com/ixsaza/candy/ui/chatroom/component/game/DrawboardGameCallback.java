package com.ixsaza.candy.ui.chatroom.component.game;

import rx.functions.Action1;

 /**
  * Expects drawingId to be a Long; any other type throws ClassCastException before onIdleTimerFired
  * runs.
  */
 final class DrawboardGameCallback implements Action1 {

    private final CRDrawboardGameComponent component;

    private DrawboardGameCallback(CRDrawboardGameComponent component) {
        this.component = component;
    }

    public static Action1 of(CRDrawboardGameComponent component) {
        return new DrawboardGameCallback(component);
    }

    @Override
    public void call(Object drawingId) {
        component.onIdleTimerFired((Long) drawingId);
    }

}
