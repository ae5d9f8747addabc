/*
 * Checks how a.a_2 messages are written and read with protobuf nano: only set fields are written
 * and counted in the size, a parsed copy re-encodes to the same bytes, and parsing joined runs
 * keeps the last value per field, the earlier fields and the unread tags.
 */
package com.brivovex.diarynote;

import com.google.ads.a.a.a;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MessageTest {

    /**
     * Merging into a fresh instance means each parse starts with every field unset.
     */
    private static a.a_2 read(byte[] bytes) throws Exception {
        return MessageNano.mergeFrom(new a.a_2(), bytes);
    }

    @Test
    public void setFieldsWriteAndReadBackAndUnsetOnesAreLeftOut() throws Exception {
        a.a_2 message = new a.a_2();
        message.a = "first";
        message.b = 300L;
        message.h = "eighth";
        message.i = -1L;
        message.j = "tenth";
        byte[] bytes = MessageNano.toByteArray(message);

        // Each set field costs a tag plus its payload. Field 1 with first is 1+1+5 = 7 bytes. 300
        // is a 2-byte varint, so field 2 takes 3. An int64 of -1 is a 10-byte varint, so field 9
        // takes 11. Unset fields add nothing.
        int expected = CodedOutputByteBufferNano.computeStringSize(1, "first")
                + CodedOutputByteBufferNano.computeInt64Size(2, 300L)
                + CodedOutputByteBufferNano.computeStringSize(8, "eighth")
                + CodedOutputByteBufferNano.computeInt64Size(9, -1L)
                + CodedOutputByteBufferNano.computeStringSize(10, "tenth");
        assertEquals(expected, message.getSerializedSize());
        assertEquals(expected, bytes.length);

        a.a_2 copy = read(bytes);
        assertEquals("first", copy.a);
        assertEquals(Long.valueOf(300L), copy.b);
        assertEquals("eighth", copy.h);
        assertEquals(Long.valueOf(-1L), copy.i);
        assertEquals("tenth", copy.j);
        assertNull(copy.c);
        assertNull(copy.f);
        // Re-encoding the copy must give the same bytes, so nothing that was read is lost or
        // changed.
        assertArrayEquals(bytes, MessageNano.toByteArray(copy));
        assertEquals(0, MessageNano.toByteArray(new a.a_2()).length);
    }

    @Test
    public void aRepeatedFieldKeepsTheLastValueAndUnknownFieldsAreKept() throws Exception {
        a.a_2 earlier = new a.a_2();
        earlier.c = "old";
        earlier.f = 1L;
        a.a_2 later = new a.a_2();
        later.c = "new";
        byte[] first = MessageNano.toByteArray(earlier);
        byte[] second = MessageNano.toByteArray(later);
        // field 11 as a varint, field 12 as a string, field 1 as a varint: none of them a's
        byte[] unknown = {88, 5, 98, 2, 'z', 'z', 8, 7};
        byte[] bytes = new byte[first.length + unknown.length + second.length];
        System.arraycopy(first, 0, bytes, 0, first.length);
        System.arraycopy(unknown, 0, bytes, first.length, unknown.length);
        System.arraycopy(second, 0, bytes, first.length + unknown.length, second.length);

        // The joined buffer parses as one message, so c is seen twice and f once.
        a.a_2 message = read(bytes);
        assertEquals("new", message.c);
        assertEquals(Long.valueOf(1L), message.f);
        assertNull(message.a);
        // the unknown fields are kept and written back
        assertEquals(CodedOutputByteBufferNano.computeStringSize(3, "new")
                + CodedOutputByteBufferNano.computeInt64Size(6, 1L) + unknown.length,
                MessageNano.toByteArray(message).length);
    }
}
