/*
 * Action0 that lets postRemoveEvent queue removal of one event on AlertManager's worker; call runs
 * removeAndCancel, which drops the event from counting and cancels its expiry timer.
 */
package com.ixsaza.candy.model.alertmonitor;

import rx.functions.Action0;

/**
 *
 * <h2>删除事件监控</h2>
 *
 */
final class RemoveEventTask implements Action0{

    private final AlertManager manager;
    private final AlertEvent event;
    
    private RemoveEventTask(AlertManager manager, AlertEvent event) {
        this.manager = manager;
        this.event = event;
    }

    static Action0 create(AlertManager manager, AlertEvent event) {
        return new RemoveEventTask(manager, event);
    }
    
    @Override
    public void call() {
        manager.removeAndCancel(event);
    }

}
