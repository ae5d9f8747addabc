/*
 * Stand-in for the play-services protocol-buffer base of messages that may meet fields they don't
 * know (not served). Unknown fields are skipped through protobuf-javanano.
 */
package com.google.android.gms.b;

public abstract class ie<M extends ie<M>> extends ik {

    /** Unknown fields read: this stand-in skips them, so it keeps none. */
    protected Object U;

    /** Skips an unknown field; false when its tag ends the message. */
    protected boolean a(ic input, int tag) {
        return input.b(tag);
    }
}
