/*
 * Alert event for a protocol call identified by its integer command, which is the event name in
 * getKey and the trailing "cmd" field in buildJson.
 */
package com.ixsaza.candy.model.alertmonitor;

import org.json.JSONException;

public class ProtocolAlertEvent extends AlertEvent {

    private final int cmd;

    public ProtocolAlertEvent(int cmd, AlertEventErrorType errorType) {
        super(AlertEventType.PROTOCOL, errorType);
        this.cmd = cmd;
    }

    @Override
    protected void appendJson(StringBuilder buider) throws JSONException {
        // A comma is added only when one is not already last, so after buildJson the result ends
        // like "...,cmd:100".
        int len = buider.length();
        int index = len > 0 ? len - 1 : -1;
        if(index != -1 && buider.charAt(index) != ',') {
            buider.append(",");
        }
        
        buider.append("cmd").append(":").append(cmd).append("");
    }

    @Override
    public String getEventName() {
        return String.valueOf(cmd);
    }
}
