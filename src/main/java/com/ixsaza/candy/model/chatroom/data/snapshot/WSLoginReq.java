/*
 * Carries the login for a room socket: the room (barid), the user and a token. The caller must
 * fill the Body before sending it.
 */
package com.ixsaza.candy.model.chatroom.data.snapshot;

/**
 * Op 1: the login a ChatSocketSession sends once connected.
 */
public class WSLoginReq extends WSPacket {
    /**
     * Null until setBody is called; the login fields are read from here.
     */
    private Body body;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * The room id, user id and token that the login sends.
     */
    public static class Body {
        private long barid;
        private long userid;
        private String token;

        public long getBarid() {
            return barid;
        }

        public void setBarid(long barid) {
            this.barid = barid;
        }

        public long getUserid() {
            return userid;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
