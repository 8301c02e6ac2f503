package com.ixsaza.candy.model.chatroom.data.snapshot;

/**
 * Op 4: the server's answer to a heartbeat.
 */
public class WSHeartbeatRsp extends WSPacket {
}
