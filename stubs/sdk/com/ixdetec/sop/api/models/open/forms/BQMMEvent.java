// Stand-in for the sticker SDK's usage event (not in the tree): a row of the event table
// (DataStore) until it is uploaded.
package com.ixdetec.sop.api.models.open.forms;

public class BQMMEvent {
    private int id;
    private String event_title;
    private String event_type;
    private long timestamp;
    private String event_param;

    public BQMMEvent() {
    }

    public BQMMEvent(String title, String type, long timestamp, String param) {
        this.event_title = title;
        this.event_type = type;
        this.timestamp = timestamp;
        this.event_param = param;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getEvent_title() { return event_title; }
    public void setEvent_title(String event_title) { this.event_title = event_title; }
    public String getEvent_type() { return event_type; }
    public void setEvent_type(String event_type) { this.event_type = event_type; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getEvent_param() { return event_param; }
    public void setEvent_param(String event_param) { this.event_param = event_param; }
}
