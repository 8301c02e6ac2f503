/*
 * Writes a length-prefixed UTF-8 byte string, an int array and an int into one PacketBuffer, then
 * reads them back in the same order from the written bytes. It also checks that reading past the
 * end yields 0, and that an array count claiming more ints than the data holds is refused.
 */
package com.ixsaza.candy.model.protobuf.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketBufferTest {

    @Test
    public void lengthPrefixedFieldsReadBackAndShortDataIsRefused() {
        PacketBuffer out = new PacketBuffer();
        // The text mixes multi-byte characters with ASCII; it is written as raw bytes with their
        // length and must decode back to the same string.
        out.writeLengthPrefixedBytes("糖果 room".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        out.writeIntArray(new int[] {7, -1, 300});
        out.writeInt(99);

        PacketBuffer in = new PacketBuffer(out.getBuffer());
        assertEquals("糖果 room", in.readUtf8String());
        assertArrayEquals(new int[] {7, -1, 300}, in.readIntArray());
        assertEquals(99, in.readInt());
        // The fourth read finds no bytes left and yields 0 instead of failing.
        assertEquals("an absent trailing int decodes as 0", 0, in.readInt());

        PacketBuffer lying = new PacketBuffer();
        // A count of 600,000,000 followed by one int: readIntArray must throw
        // IndexOutOfBoundsException instead of allocating an array that large.
        lying.writeInt(600_000_000);
        lying.writeInt(1);
        try {
            new PacketBuffer(lying.getBuffer()).readIntArray();
            fail("a count larger than the data must be refused before the array is sized");
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}
