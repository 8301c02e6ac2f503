/*
 * Contract for writing an object into a PacketBuffer and reading it back.
 */
package com.ixsaza.candy.daemon.pack;

import com.ixsaza.candy.model.protobuf.base.PacketBuffer;

public interface Packable {
    public void packet(PacketBuffer buffer);

    public void unpacket(PacketBuffer buffer);
}
