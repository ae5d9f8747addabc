/*
 * Stand-in for the play-services protocol-buffer message base that com.google.ads.a.a.a's message
 * extends (not served). It hands the encoding on to protobuf-javanano: the message is a
 * MessageNano, so MessageNano.toByteArray and MessageNano.mergeFrom work on it.
 */
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;
import java.io.UncheckedIOException;

public abstract class ik extends MessageNano {

    /** The size last computed, -1 until then. */
    protected int V = -1;

    /** Serialized size of the set fields. */
    protected int a() {
        return 0;
    }

    /** Writes the set fields. */
    public void a(id output) throws id.a {
    }

    /** Reads fields from the input into this message. */
    public abstract ik b(ic input);

    @Override
    protected int computeSerializedSize() {
        return V = a();
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        a(new id(output));
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        try {
            return b(new ic(input));
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }
}
