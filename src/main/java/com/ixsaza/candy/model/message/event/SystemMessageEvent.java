/*
 * Wraps a system-message event kind with at most one SystemMessageEntity. The two-argument
 * constructor and setEntity each leave the private list holding a single element, which getEntity
 * returns. An event built from the kind alone has no list, so getEntity yields null for it.
 */
package com.ixsaza.candy.model.message.event;

import com.ixsaza.candy.model.DB.entity.SystemMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageEvent {

    public static enum Event {
        MSG_SENDING,
        MSG_ACK_SUCCESS,
        MSG_ACK_FAIL,
        MSG_RECEIVED_MSG,
        MSG_LOVE_MATCH,
        MSG_LOVE_BYE,
        // A family (jiazu) notice: an apply, agree, quit or kick, read by FamilyModel.
        MSG_JIAZU
    }

    public SystemMessageEvent(Event event) {
        this.event = event;
    }

    /**
     * Wraps the entity in a fresh one-element list, even when it is null.
     */
    public SystemMessageEvent(Event event, SystemMessageEntity entity) {
        this.event = event;
        this.entities = new ArrayList<SystemMessageEntity>();
        this.entities.add(entity);

    }

    public SystemMessageEntity getEntity() {
        if (entities != null && entities.size() > 0)
            return entities.get(0);
        return null;
    }

    /**
     * Creates the list lazily, then clears it so only this entity remains at index 0.
     */
    public void setEntity(SystemMessageEntity entity) {
        if (entities == null) {
            entities = new ArrayList<SystemMessageEntity>();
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

    private List<SystemMessageEntity> entities;
}
