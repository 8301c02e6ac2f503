/*
 * Carries a comment-message event kind plus at most one CommentMessageEntity. The entity
 * constructor and setEntity each leave the private list holding exactly one element, and getEntity
 * reads the first slot back. An event built from the kind alone has no list, so getEntity returns
 * null for it.
 */
package com.ixsaza.candy.model.message.event;

import com.ixsaza.candy.model.DB.entity.CommentMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageEvent {

    public static enum Event {
        MSG_SENDING,
        MSG_ACK_SUCCESS,
        MSG_ACK_FAIL,
        MSG_RECEIVED_MSG
    }

    public CommentMessageEvent(Event event) {
        this.event = event;
    }

    public CommentMessageEvent(Event event, CommentMessageEntity entity) {
        this.event = event;
        this.entities = new ArrayList<CommentMessageEntity>();
        this.entities.add(entity);

    }

    /**
     * Returns null both when no list exists and when the stored entity was itself null.
     */
    public CommentMessageEntity getEntity() {
        if (entities != null && entities.size() > 0)
            return entities.get(0);
        return null;
    }

    public void setEntity(CommentMessageEntity entity) {
        if (entities == null) {
            entities = new ArrayList<CommentMessageEntity>();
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

    private List<CommentMessageEntity> entities;
}
