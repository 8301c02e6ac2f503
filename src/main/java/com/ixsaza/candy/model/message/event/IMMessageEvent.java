/*
 * Wraps an IM message event kind with at most one IMMessageEntity. The private list is filled only
 * by the two-argument constructor or by setEntity, and each leaves exactly one element. getEntity
 * returns that element, or null when the event was built from the kind alone.
 */
package com.ixsaza.candy.model.message.event;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class IMMessageEvent {

    public static enum Event {
        MSG_SENDING,
        MSG_ACK_SUCCESS,
        MSG_ACK_FAIL,
        MSG_SEND_FAIL,
        MSG_RECEIVED_MSG
    }

    public IMMessageEvent(Event event) {
        this.event = event;
    }

    public IMMessageEvent(Event event, IMMessageEntity entity) {
        this.event = event;
        this.entities = new ArrayList<IMMessageEntity>();
        this.entities.add(entity);

    }

    public IMMessageEntity getEntity() {
        if (entities != null && entities.size() > 0)
            return entities.get(0);
        return null;
    }

    /**
     * Replaces rather than appends: clearing first means a second call leaves only the newer
     * entity, so getEntity keeps returning index 0.
     */
    public void setEntity(IMMessageEntity entity) {
        if (entities == null) {
            entities = new ArrayList<IMMessageEntity>();
        }
        entities.clear();
        entities.add(entity);
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    private Event event;

    private List<IMMessageEntity> entities;
}
