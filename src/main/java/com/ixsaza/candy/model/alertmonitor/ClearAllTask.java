/*
 * Action0 that lets postClearAll queue a full reset on AlertManager's worker, so clearAll runs in
 * order with the other queued tasks.
 */
package com.ixsaza.candy.model.alertmonitor;

import rx.functions.Action0;

/**
 *
 * <h2>事件监控清理</h2>
 *
 */
final class ClearAllTask implements Action0{

    private final AlertManager manager;
    
    private ClearAllTask(AlertManager manager) {
        this.manager = manager;
    }

    static Action0 create(AlertManager manager) {
        return new ClearAllTask(manager);
    }
    
    @Override
    public void call() {
        manager.clearAll();
    }

}
