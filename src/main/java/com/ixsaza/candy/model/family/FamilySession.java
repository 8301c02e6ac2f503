package com.ixsaza.candy.model.family;

import com.ixsaza.candy.model.message.session.DisplaySession;

/**
 * The session of a family's apply messages: its type, the family and the transid of the message.
 */
public class FamilySession {

    private final DisplaySession.SessionType sessionType;

    private final long familyId;

    private final String transId;

    public FamilySession(DisplaySession.SessionType sessionType, long familyId, String transId) {
        this.sessionType = sessionType;
        this.familyId = familyId;
        this.transId = transId;
    }
}
