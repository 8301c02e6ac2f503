/*
 * Wraps a Netty 3 ChannelBuffer with typed reads and writes, plus formats that put a 4-byte count
 * before strings, byte arrays and int arrays. Reads advance the reader index and writes the writer
 * index, so reads must follow the writer's order. readInt and readShort return 0 once nothing is
 * readable, other reads let Netty throw, and checkReadable guards counted reads before allocating.
 */
package com.ixsaza.candy.model.protobuf.base;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class PacketBuffer
{
    public ChannelBuffer buffer;
    
    public PacketBuffer() {
        buffer = ChannelBuffers.dynamicBuffer();
    }
    public PacketBuffer(ChannelBuffer buffer) {
        this.buffer = buffer;
    }
    
    /**
     * Fixed capacity: writing past size bytes throws, unlike the growing buffer of the no-argument
     * constructor.
     */
    public PacketBuffer(int size) {
        buffer = ChannelBuffers.buffer(size);
    }
    
    /**
     * Returns the whole backing array, sized to capacity rather than to the bytes written; a
     * 16-byte fixed buffer written completely yields exactly those 16 bytes.
     */
    public byte[] toByteArray(){
        return buffer.array();
    }
    
    public void setBuffer(ChannelBuffer buffer){
        this.buffer = buffer;
    }
    
    public ChannelBuffer getBuffer(){
        return buffer;
    }

    public void writeByte(int b){
        buffer.writeByte(b);
    }
    
    public byte readByte(){
        return buffer.readByte();
    }
    
    public byte[] readBytes(int length){
        checkReadable(length, 1);
        byte[] bytes = new byte[length];
        buffer.readBytes(bytes);
        return bytes;
    }
    
    public int readInt(){
        // readable() only means at least one byte remains; with one to three bytes left Netty's
        // readInt still throws.
        if(buffer.readable()){
            return buffer.readInt();
        }else{
            return 0;
        }
    }
    
    public void writeShort(short s){
        buffer.writeShort(s);
    }
    
    public short readShort(){
        if(buffer.readable()){
            return buffer.readShort();
        }else{
            return 0;
        }
    }
    
    public void writeInt(int integer){
        buffer.writeInt(integer);
    }
    
    public char readChar(){
        return buffer.readChar();
    }
    
    public void writeChar(char c){
        buffer.writeChar(c);
    }

    public long readLong() {
        return buffer.readLong();
    }

    public void writeLong(long l) {
        buffer.writeLong(l);
    }

    public double readDouble() {
        return buffer.readDouble();
    }

    public void writeDouble(double d) {
        buffer.writeDouble(d);
    }
    
    /**
     * Expects a 4-byte length then that many UTF-8 bytes; a negative or oversized length fails in
     * checkReadable.
     */
    public String readUtf8String(){
        int len=readInt();
        byte[] bytes = readBytes(len);
        return new String(bytes,Charset.forName("utf8"));
    }
    
    public String readStringOfLength(int length){
        // Decodes with the platform default charset, unlike readUtf8String.
        byte[] bytes = readBytes(length);
        return new String(bytes);
    }
    

    public void writeBytes(byte[] bytes)
    {
        buffer.writeBytes(bytes);
    }

    public void writeLengthPrefixedBytes(byte[] bytes){
        writeInt(bytes.length);
        writeBytes(bytes);
    }
    
    public int[] readIntArray(){
        int len = readInt();
        // A count of 3 needs 12 readable bytes, or this throws before the array is allocated.
        checkReadable(len, 4);
        int[] intArray = new int[len];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = readInt();
        }
        return intArray;
    }
    
    public void writeIntArray(int[] iarray){
        int len = iarray.length;
        writeInt(len);
        for (int i = 0; i < len; i++) {
            writeInt(iarray[i]);
        }
    }
    
    public int readableBytes()
    {
        return buffer.readableBytes();
    }

    private void checkReadable(int count, int elementSize)
    {
        // The product is taken as long so a huge count cannot overflow int and slip past:
        // 600,000,000 × 4 = 2,400,000,000 exceeds Integer.MAX_VALUE.
        if (count < 0 || (long) count * elementSize > buffer.readableBytes()) {
            throw new IndexOutOfBoundsException("Not enough readable bytes for " + count
                    + " elements of size " + elementSize + ", readable: " + buffer.readableBytes());
        }
    }
    
    public PacketBuffer readPacketBuffer()
    {
    	PacketBuffer packetBuffer;
    	if(buffer == null || buffer.readableBytes() == 0)
    	{
    		packetBuffer = new PacketBuffer(0);
    	}
    	else
    	{
    		int bytesLength = readInt();
            packetBuffer = new PacketBuffer(0);
            // Netty's readBytes(int) returns a new buffer holding the next bytesLength bytes and
            // moves this reader index past them.
            packetBuffer.setBuffer(buffer.readBytes(bytesLength));
    	}
    	return packetBuffer;
    }
    
    public void writePacketBuffer(PacketBuffer packetBuffer)
    {
    	// Copies only the source's readable bytes, with no length prefix, and advances the
    	// source's reader index; null or empty sources write nothing.
    	if (null != packetBuffer && packetBuffer.readableBytes() != 0)
    	{
    		this.buffer.writeBytes(packetBuffer.buffer);
    	}
    }
    
    public void resetReader(){
        this.buffer.resetReaderIndex();
    }
    public void resetWriter(){
        this.buffer.resetWriterIndex();
    }
}
