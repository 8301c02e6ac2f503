/*
 * Builds a user-info request packet and checks two ways it travels: framed into a PacketBuffer
 * with its header and read back by unpacket, and written to a Parcel and recreated through
 * CREATOR, as across a binder. The shared helper sets the header's command and key, and sets its
 * length from the protobuf body's size before writing the body.
 */
package com.ixsaza.candy.daemon.pack;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.protobuf.base.Header;
import com.ixsaza.candy.model.protobuf.base.PacketBuffer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketTest {

    private static Packet userInfoRequest() {
        Protocol.UserInfoRequest request = Protocol.UserInfoRequest.newBuilder()
                .setSignature("token-1").setUserId(10001L).addAllUids(Arrays.asList(7L, 8L)).setFull(1).build();
        Packet packet = new Packet();
        packet.head.setCommand(80);
        packet.head.setKey(42);
        // The header length must match the body bytes written next; the framing test checks it as
        // header length plus body size.
        packet.head.updateLengthWithBodySize(request.getSerializedSize());
        packet.body = new PacketBuffer();
        packet.body.writeBytes(request.toByteArray());
        return packet;
    }

    @Test
    public void aRequestIsFramedWithItsHeaderAndReadBack() throws Exception {
        PacketBuffer frame = new PacketBuffer();
        userInfoRequest().packet(frame);

        int size = Protocol.UserInfoRequest.newBuilder().setSignature("token-1").setUserId(10001L)
                .addAllUids(Arrays.asList(7L, 8L)).setFull(1).build().getSerializedSize();
        // The frame holds the header followed by exactly the serialized request, with no extra
        // bytes.
        assertEquals(Header.PROTOCOL_HEADER_LENGTH + size, frame.readableBytes());
        // Offsets 0 and 4 read the version short and the total length int straight from the framed
        // bytes, independent of Header's own reading.
        assertEquals("version", 1, frame.getBuffer().getShort(0));
        assertEquals("length", Header.PROTOCOL_HEADER_LENGTH + size, frame.getBuffer().getInt(4));

        Packet read = new Packet();
        // unpacket reads the header and then the body back out of the same frame, and the body is
        // parsed as the protobuf to compare its fields.
        read.unpacket(frame);
        assertEquals(80, read.head.getCommand());
        assertEquals(42, read.head.getKey());
        Protocol.UserInfoRequest body = Protocol.UserInfoRequest.parseFrom(read.body.readBytes(read.body.readableBytes()));
        assertEquals(10001L, body.getUserId());
        assertEquals(Arrays.asList(7L, 8L), body.getUidsList());
    }

    @Test
    public void aPacketCrossesTheBinderToEveryCallbackWithItsBody() {
        Packet packet = userInfoRequest();
        int bodySize = packet.body.readableBytes();
        // DaemonService hands one packet to each registered callback in turn.
        for (int callback = 0; callback < 2; callback++) {
            // A new Parcel each round writes the same packet again; if writing drained the
            // packet's body, the second round would receive fewer bytes and fail on the size.
            Parcel parcel = Parcel.obtain();
            packet.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Packet received = Packet.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            assertEquals(42, received.head.getKey());
            // A received packet with no body counts as zero bytes, so a missing body fails on the
            // size assertion rather than with a NullPointerException.
            assertEquals("callback " + callback, bodySize, received.body == null ? 0 : received.body.readableBytes());
        }
    }
}
