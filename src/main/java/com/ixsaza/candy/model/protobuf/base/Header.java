/*
 * Holds the fixed 16-byte packet header and converts it to and from bytes and an Android Parcel.
 * encode writes the five fields into a new PacketBuffer and decode reads them back in the same
 * order, so the two must stay in step. The length field counts header plus body and is set through
 * updateLengthWithBodySize; the sender sets command and key, and key pairs a reply with its
 * request.
 */
package com.ixsaza.candy.model.protobuf.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.protobuf.ProtobufHelper;

import log.Logger;

public class Header implements Parcelable
{
    private short version = 1;

    private int length;

    private int command;
    
    private int key;

	private short unuse;

    /**
     * Sum of the encoded field sizes, two shorts and three ints: 2 + 2 + 4 + 4 + 4 = 16 bytes.
     */
    public static final int PROTOCOL_HEADER_LENGTH = 16;
    public static final int VERSION = 1;
    
    public static Header genDefaultHeader()
    {
    	return new Header();
    }

    public Header()
    {
        version = 1;

        unuse = 0;

        length = 0;

        command = 0;
        
        key = 0;
    }

    public PacketBuffer encode()
    {
        PacketBuffer buffer = new PacketBuffer(PROTOCOL_HEADER_LENGTH);

        // Wire order is version, unuse, length, command, key; decode must read the same order, and
        // the fixed 16-byte buffer throws if anything more is written.
        buffer.writeShort(version);

        buffer.writeShort(unuse);

        buffer.writeInt(length);

        buffer.writeInt(command);

        buffer.writeInt(key);

        return buffer;
    }
    
	public void decode(final PacketBuffer buffer)
	{
		try
		{
			// A null buffer leaves every field unchanged; fields past the end of an empty buffer
			// decode as 0, and a partly short buffer throws, which is logged, leaving earlier
			// fields updated.
			if (buffer != null)
			{
				this.version = buffer.readShort();
				
				this.unuse = buffer.readShort();

				this.length = buffer.readInt();

				this.command = buffer.readInt();

				this.key = buffer.readInt();
			}
		}
		catch (Exception e)
		{
			Logger.a("Header",e.getMessage());
		}
	}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Shorts travel as ints; the Parcel constructor reads in this exact order and casts them
        // back.
        dest.writeInt(this.version);
        dest.writeInt(this.unuse);
        dest.writeInt(this.length);
        dest.writeInt(this.command);
        dest.writeInt(this.key);
    }

    protected Header(Parcel in) {
        this.version = (short) in.readInt();
        this.unuse = (short) in.readInt();
        this.length = in.readInt();
        this.command = in.readInt();
        this.key = in.readInt();
    }

    public static final Creator<Header> CREATOR = new Creator<Header>() {
        @Override
        public Header createFromParcel(Parcel source) {
            return new Header(source);
        }

        @Override
        public Header[] newArray(int size) {
            return new Header[size];
        }
    };

    @Override
    public String toString()
    {
        return "Header [version=" + version + ", length=" + length+ ", command="
                + ProtobufHelper.describeCommand(command) + ", key=" + key + ", unuse=" + unuse + "]";
    }

	public short getVersion()
    {
        return version;
    }

    public int getLength()
    {
        return length;
    }

    public void updateLengthWithBodySize(final int bodySize)
    {
        // Length counts the header too: a 20-byte body gives 16 + 20 = 36.
        this.length = PROTOCOL_HEADER_LENGTH + bodySize;
    }

    public int getCommand()
    {
        return command;
    }

    public void setCommand(int command)
    {
        this.command = command;
    }

    public int getKey()
    {
        return key;
    }

    public void setKey(int key)
    {
        this.key = key;
    }

    public short getUnuse() {
        return unuse;
    }

    public void setUnuse(short unuse) {
        this.unuse = unuse;
    }
}
