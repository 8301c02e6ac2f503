package com.ixsaza.candy.model.message.session;

import com.ixsaza.candy.model.DB.entity.SessionEntity;
import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.model.user.UserIdsHolder;
import com.ixsaza.framework.utils.Preconditions;

/**
 * Pairs a session row with its latest message for list display. The unread count is not set by the
 * constructor, so it stays 0 until setUnreadCount is called.
 */
public class DisplaySession implements UserIdsHolder {

    private IMMessage imMessage;

    private SessionEntity sessionEntity;

    private int unreadCount;

    private SessionType sessionType;

    /**
     * SessionManager uses SAY_HELLO for top sessions and IM_MESSAGE for normal sessions;
     * FamilyModel uses FAMILY for the family apply-message session.
     */
    public enum SessionType {
        IM_MESSAGE, SAY_HELLO, FAMILY
    }

    public DisplaySession(SessionEntity sessionEntity,
                          SessionType sessionType, IMMessage imMessage) {
        Preconditions.checkNotNull(imMessage, sessionEntity);
        this.sessionType = sessionType;
        this.sessionEntity = sessionEntity;
        this.imMessage = imMessage;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public SessionEntity getSessionEntity() {
        return sessionEntity;
    }

    public IMMessage getImMessage() {
        return imMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public Long[] getUserIds() {
        // Always reports exactly one user id, read from the message rather than from the session
        // entity.
        return new Long[]{imMessage.getPeerId(imMessage.isSend())};
    }
}
