/*
 * Stand-in for the play-services protocol-buffer writer (not served): sizes and writes are handed
 * on to protobuf-javanano's CodedOutputByteBufferNano.
 */
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class id {

    private final CodedOutputByteBufferNano output;

    id(CodedOutputByteBufferNano output) {
        this.output = output;
    }

    /** Size of a string field with its tag. */
    public static int b(int field, String value) {
        return CodedOutputByteBufferNano.computeStringSize(field, value);
    }

    /** Size of an int64 field with its tag. */
    public static int d(int field, long value) {
        return CodedOutputByteBufferNano.computeInt64Size(field, value);
    }

    /** Writes a string field. */
    public void a(int field, String value) throws a {
        try {
            output.writeString(field, value);
        } catch (IOException e) {
            throw new a(e);
        }
    }

    /** Writes an int64 field. */
    public void b(int field, long value) throws a {
        try {
            output.writeInt64(field, value);
        } catch (IOException e) {
            throw new a(e);
        }
    }

    /** The output ran out of room. */
    public static class a extends IOException {
        a(IOException cause) {
            super(cause);
        }
    }
}
