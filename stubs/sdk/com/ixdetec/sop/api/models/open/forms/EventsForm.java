// Stand-in for the sticker SDK's event upload form (not in the tree).
package com.ixdetec.sop.api.models.open.forms;

import java.util.List;

public class EventsForm {
    private String sdkMode;
    private List<BQMMEvent> events;

    public String getSdkMode() { return sdkMode; }
    public void setSdkMode(String sdkMode) { this.sdkMode = sdkMode; }
    public List<BQMMEvent> getEvents() { return events; }
    public void setEvents(List<BQMMEvent> events) { this.events = events; }
}
