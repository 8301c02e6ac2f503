/*
 * Alert event for a failing feature named by a Function constant, which is the event name in
 * getKey and the trailing "function" field of buildJson.
 */
package com.ixsaza.candy.model.alertmonitor;

import org.json.JSONException;

public class FuncAlertEvent extends AlertEvent {

    private Function function;

    public FuncAlertEvent(Function function, AlertEventErrorType errorType) {
        super(AlertEventType.FUNCTION, errorType);
        this.function = function;
    }

    @Override
    public String getEventName() {
        return function.name();
    }

    @Override
    protected void appendJson(StringBuilder buider) throws JSONException {
        // A comma is added only if the text does not already end with one; after buildJson it
        // does, giving for example "...,function:LOGIN".
        int len = buider.length();
        int index = len > 0 ? len - 1 : -1;
        if(index != -1 && buider.charAt(index) != ',') {
            buider.append(",");
        }
        
        buider.append("function").append(":").append(function.name());
    }

    public enum Function {
        ROOM, 
        XQ ,
        IM ,
        LOGIN
    }
}
