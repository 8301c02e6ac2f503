package com.ixsaza.candy.model.chatroom.data.snapshot;

/**
 * Op 2: the server's answer to a login.
 */
public class WSLoginRsp extends WSPacket {
}
