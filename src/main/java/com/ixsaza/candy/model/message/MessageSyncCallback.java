package com.ixsaza.candy.model.message;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import rx.functions.Action1;

/**
 * Binds a message entity to a Action1 so the value the callback receives is reported
 * against that entity.
 */
final class MessageSyncCallback implements Action1 {

    private final IMMessageEntity entity;

    private MessageSyncCallback(IMMessageEntity entity) {
        this.entity = entity;
    }

    public static Action1 create(IMMessageEntity entity) {
        return new MessageSyncCallback(entity);
    }

    private static Action1 newCallback(IMMessageEntity entity) {
        return new MessageSyncCallback(entity);
    }

    /**
     * The argument must be a Long or null; any other type throws ClassCastException.
     */
    @Override
    public void call(Object msgId) {
        MessageSyncProcessor.reportImMessage(entity, (Long) msgId);
    }

}
