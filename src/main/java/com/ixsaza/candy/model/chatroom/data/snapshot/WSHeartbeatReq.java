package com.ixsaza.candy.model.chatroom.data.snapshot;

/**
 * Op 3: the heartbeat a ChatSocketSession sends every 15 s after login. Its body is empty.
 */
public class WSHeartbeatReq extends WSPacket {
    private Body body;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public static class Body {
    }
}
