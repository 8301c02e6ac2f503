/*
 * One-argument callback that AlertManager.scheduleExpire wraps in a delayed lambda; when the
 * event's expiry delay elapses it calls onExpired to drop the event from counting.
 */
package com.ixsaza.candy.model.alertmonitor;

import rx.functions.Action1;

/**
 * 
 * <h2>根据过期机制，删除事件</h2>
 * 
 */
final class ExpireEventAction implements Action1<AlertEvent> {

    private final AlertManager manager;
    
    private ExpireEventAction(AlertManager manager) {
        this.manager = manager;
    }

    static Action1<AlertEvent> create(AlertManager manager) {
        return new ExpireEventAction(manager);
    }

    @Override
    public void call(AlertEvent event) {
        manager.onExpired(event);
    }

}
