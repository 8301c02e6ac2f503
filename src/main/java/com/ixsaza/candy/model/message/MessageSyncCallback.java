package com.ixsaza.candy.model.message;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import callback.BitmapCallback;

/**
 * Binds a message entity to a BitmapCallback so the value the callback receives is reported
 * against that entity.
 */
final class MessageSyncCallback implements BitmapCallback {

    private final IMMessageEntity entity;

    private MessageSyncCallback(IMMessageEntity entity) {
        this.entity = entity;
    }

    public static BitmapCallback create(IMMessageEntity entity) {
        return new MessageSyncCallback(entity);
    }

    private static BitmapCallback newCallback(IMMessageEntity entity) {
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
