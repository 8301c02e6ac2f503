/*
 * Network packet made of a Header and an optional raw body. It can be written into or read from a
 * PacketBuffer, and it can be passed between Android components as a Parcelable. packet and
 * unpacket put the encoded header before the body in one buffer. The Parcel form writes the
 * header, then the body length, then the body bytes, and the Parcel constructor reads them back in
 * that same order.
 */
package com.ixsaza.candy.daemon.pack;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.protobuf.base.Header;
import com.ixsaza.candy.model.protobuf.base.PacketBuffer;

import org.jboss.netty.buffer.ChannelBuffer;

public class Packet implements Parcelable, Packable {
    /**
     * Each new packet starts with the default header, so head is non-null even before unpacket or
     * the Parcel constructor runs.
     */
    public Header head = Header.genDefaultHeader();

    public PacketBuffer body;

    public Packet() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. A length of 0 leaves body null, so
     * an empty body comes back as null, not as an empty buffer.
     */
    protected Packet(Parcel in) {
        head = in.readParcelable(Header.class.getClassLoader());
        int bodyLen = in.readInt();
        if (bodyLen > 0) {
            byte[] bytes = new byte[bodyLen];
            in.readByteArray(bytes);
            this.body = new PacketBuffer(bodyLen);
            this.body.writeBytes(bytes);
        }
    }

    @Override
    public void packet(PacketBuffer buffer) {
        PacketBuffer head = this.head.encode();
        buffer.writePacketBuffer(head);
        // The head and body are passed to resetReader after being copied in, so this packet's body
        // can be packed or parcelled again.
        head.resetReader();
        if (body != null) {
            buffer.writePacketBuffer(body);
            body.resetReader();
        }
    }

    @Override
    public void unpacket(PacketBuffer buffer) {
        this.head.decode(buffer);
        // Whatever is left after the header becomes the body, as a copy that does not share the
        // source buffer. If nothing is left, body keeps its previous value.
        if (buffer.readableBytes() > 0) {
            this.body = new PacketBuffer(buffer.getBuffer().copy());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeParcelable(head, flag);
        // A null or empty body is written as length 0 with no bytes, which matches the length
        // check in the Parcel constructor.
        int bodyLen = 0;
        if (body != null) {
            bodyLen = body.readableBytes();
        }
        if (bodyLen > 0) {
            ChannelBuffer channelBuffer = body.getBuffer();
            byte[] bytes = new byte[bodyLen];
            // Read without moving the reader index, so the body can be written to every callback.
            channelBuffer.getBytes(channelBuffer.readerIndex(), bytes, 0, bodyLen);
            dest.writeInt(bodyLen);
            dest.writeByteArray(bytes);
        } else {
            dest.writeInt(0);
        }
    }

    public static final Creator<Packet> CREATOR = new Creator<Packet>() {

        @Override
        public Packet createFromParcel(Parcel in) {
            return createPacket(in);
        }

        @Override
        public Packet[] newArray(int size) {
            return createPackets(size);
        }

        public Packet createPacket(Parcel in) {
            return new Packet(in);
        }

        public Packet[] createPackets(int size) {
            return new Packet[size];
        }
    };
}
