/*
 * Builds a protocol alert for an unanswered request, marks it immediate and submits it to
 * AlertManager. It then waits for the in-process server to receive a report and checks that the
 * report's JSON names android as its os and carries the event's description inside alertevents.
 */
package com.ixsaza.candy.live.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import candy.server.Alerts;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.alertmonitor.AlertEvent;
import com.ixsaza.candy.model.alertmonitor.AlertManager;
import com.ixsaza.candy.model.alertmonitor.ProtocolAlertEvent;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertUploadTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void anImmediateAlertIsUploadedInItsGroup() throws Exception {
        // the app has been up longer than the report delay, so the first report goes at once
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10 * 60 * 1000);

        // as BaseModel.reportAlertEvent does for an unanswered request
        ProtocolAlertEvent event = new ProtocolAlertEvent(266, AlertEvent.AlertEventErrorType.PROTOCOL_NOT_ACK);
        event.setDesc("进入房间 无应答");
        // Immediate marks the event to be reported without waiting for a batch.
        event.setImmediate(true);
        AlertManager.getInstance().submitEvent(event);

        // The upload runs asynchronously, so the test polls the server's report list.
        LiveApp.waitUntil("the upload", () -> !live.server.alerts().reports.isEmpty());
        Alerts.Report report = live.server.alerts().reports.get(0);
        JSONObject json = new JSONObject(report.json);
        assertEquals("android", json.getString("os"));
        assertTrue(json.get("alertevents").toString().contains("进入房间 无应答"));
    }
}
