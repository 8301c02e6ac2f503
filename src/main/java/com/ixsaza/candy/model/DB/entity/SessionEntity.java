package com.ixsaza.candy.model.DB.entity;

/**
 * Row for one IM session (table "Session"), keyed by its session key "meId_peerId".
 * sessionType is 1 for a say-hi session (a stranger who is not followed and the only sender) and 0
 * otherwise; DBInterface lists the type-1 sessions as the top group. latestId is the row id of
 * the session's latest message, readMsgId the message id read up to, and created and updated are
 * stamps in seconds.
 */
public class SessionEntity {

    private Long id;
    private String sessionKey;
    private long peerId;
    private int sessionType;
    private long latestId;
    private long readMsgId;
    private int created;
    private int updated;

    public SessionEntity() {
    }

    public SessionEntity(Long id) {
        this.id = id;
    }

    public SessionEntity(Long id, String sessionKey, long peerId, int sessionType, long latestId,
                         long readMsgId, int created, int updated) {
        this.id = id;
        this.sessionKey = sessionKey;
        this.peerId = peerId;
        this.sessionType = sessionType;
        this.latestId = latestId;
        this.readMsgId = readMsgId;
        this.created = created;
        this.updated = updated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public long getPeerId() {
        return peerId;
    }

    public void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public long getLatestId() {
        return latestId;
    }

    public void setLatestId(long latestId) {
        this.latestId = latestId;
    }

    public long getReadMsgId() {
        return readMsgId;
    }

    public void setReadMsgId(long readMsgId) {
        this.readMsgId = readMsgId;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }
}
