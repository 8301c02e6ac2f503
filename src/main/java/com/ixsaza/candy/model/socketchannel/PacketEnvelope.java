/*
 * Bundles one outgoing Packet with its SocketCallback, protobuf message and ResponseHandler so the
 * four can be passed around as one object. The fields are assigned only in the constructor and
 * exposed through getters, and nothing here checks or copies them, so any of them may be null.
 */
package com.ixsaza.candy.model.socketchannel;

import app.callback.ResponseHandler;

import com.google.protobuf.GeneratedMessageLite;
import com.ixsaza.candy.daemon.pack.Packet;

public class PacketEnvelope {
    private Packet packet;
    private SocketCallback callback;
    private GeneratedMessageLite message;
    private ResponseHandler handler;

    public PacketEnvelope(Packet packet, SocketCallback socktCallback, GeneratedMessageLite message, ResponseHandler handler) {
        this.packet = packet;
        this.callback = socktCallback;
        this.message = message;
        this.handler = handler;
    }

    public Packet getPacket() {
        return packet;
    }

    public SocketCallback getCallback() {
        return callback;
    }

    public GeneratedMessageLite getMessage() {
        return message;
    }

    public ResponseHandler getHandler() {
        return handler;
    }
}
