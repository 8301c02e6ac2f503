/*
 * Action0 that scheduleReport runs on AlertManager's worker after the computed delay; call invokes
 * onReportFired, which sends the waiting report groups.
 */
package com.ixsaza.candy.model.alertmonitor;

import rx.functions.Action0;

/**
 * 
 * <h2>事件监控数据上报任务</h2>
 *
 */
final class ReportTask implements Action0 {

    private final AlertManager manager;

    private ReportTask(AlertManager manager) {
        this.manager = manager;
    }

    static Action0 create(AlertManager manager) {
        return new ReportTask(manager);
    }

    @Override
    public void call() {
        manager.onReportFired();
    }

}
