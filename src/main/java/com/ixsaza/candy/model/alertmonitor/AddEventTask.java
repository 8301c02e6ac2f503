/*
 * Wraps one alert event as an RxJava Action0 so AlertManager.submitEvent can queue it on the
 * manager's worker; when it runs, call passes the event to handleEvent.
 */
package com.ixsaza.candy.model.alertmonitor;

import rx.functions.Action0;

/**
 *
 * <h2>添加事件监控</h2>
 *
 */
final class AddEventTask implements Action0{

    private final AlertManager manager;
    private final AlertEvent event;
    
    private AddEventTask(AlertManager manager, AlertEvent event) {
        this.manager = manager;
        this.event = event;
    }

    static Action0 create(AlertManager manager, AlertEvent event) {
        return new AddEventTask(manager, event);
    }
    
    @Override
    public void call() {
        manager.handleEvent(event);
    }

}
