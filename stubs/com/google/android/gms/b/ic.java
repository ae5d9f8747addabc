/*
 * Stand-in for the play-services protocol-buffer reader (not served): each read is handed on to
 * protobuf-javanano's CodedInputByteBufferNano. A read error leaves as an UncheckedIOException,
 * which ik.mergeFrom turns back into the IOException.
 */
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class ic {

    private final CodedInputByteBufferNano input;

    ic(CodedInputByteBufferNano input) {
        this.input = input;
    }

    /** The next tag, 0 at the end of the input. */
    public int a() {
        try {
            return input.readTag();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Skips the field of the given tag; false for an end-group tag. */
    boolean b(int tag) {
        try {
            return input.skipField(tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An int64 field's value. */
    public long f() {
        try {
            return input.readInt64();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A string field's value. */
    public String i() {
        try {
            return input.readString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
