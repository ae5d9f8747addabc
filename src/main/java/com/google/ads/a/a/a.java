/*
 * Defines a protobuf nano message with ten optional fields, six strings and four 64-bit integers,
 * numbered 1 to 10, where null means unset. computeSerializedSize and writeTo both skip null
 * fields and visit the rest in number order, so the computed size matches the bytes written.
 * mergeFrom sets a field only when its tag arrives. Tags it does not recognise are kept by the
 * superclass and written back after the known fields.
 */
package com.google.ads.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

public interface a {

  public static final class a_2 extends ExtendableMessageNano<a_2> {

    public java.lang.String a = null;

    public java.lang.Long b = null;

    public java.lang.String c = null;

    public java.lang.String d = null;

    public java.lang.String e = null;

    public java.lang.Long f = null;

    public java.lang.Long g = null;

    public java.lang.String h = null;

    public java.lang.Long i = null;

    public java.lang.String j = null;

    /**
     * A cachedSize of -1 marks the size as not yet computed, and null unknownFieldData means no
     * unknown fields are stored.
     */
    public a_2() {
      this.unknownFieldData = null;
      this.cachedSize = -1;
    }

    // serialized size of the set fields
    @Override
    protected int computeSerializedSize() {
      // The superclass part counts any stored unknown fields.
      int size = super.computeSerializedSize();
      if (this.a != null) {
        // Each string costs a tag byte, a length varint and its UTF-8 bytes, so "abc" in field 1
        // adds 1 + 1 + 3 = 5.
        size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
      }
      if (this.b != null) {
        // Int64 is written as a varint, so 300 adds one tag byte plus two value bytes, while any
        // negative value takes ten value bytes.
        size += CodedOutputByteBufferNano
            .computeInt64Size(2, this.b.longValue());
      }
      if (this.c != null) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.c);
      }
      if (this.d != null) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.d);
      }
      if (this.e != null) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.e);
      }
      if (this.f != null) {
        size += CodedOutputByteBufferNano
            .computeInt64Size(6, this.f.longValue());
      }
      if (this.g != null) {
        size += CodedOutputByteBufferNano
            .computeInt64Size(7, this.g.longValue());
      }
      if (this.h != null) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.h);
      }
      if (this.i != null) {
        size += CodedOutputByteBufferNano
            .computeInt64Size(9, this.i.longValue());
      }
      if (this.j != null) {
        size += CodedOutputByteBufferNano.computeStringSize(10, this.j);
      }
      return size;
    }

    // reads tagged fields until end of input or an unhandled tag
    @Override
    public a_2 mergeFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        // A tag is the field number times 8 plus the wire type, and 0 signals the end of input.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default:
            // Unlisted tags, including a known field sent with a different wire type, go to the
            // superclass to be stored; a false return ends parsing.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          // 10 is field 1 with wire type 2 (length-delimited), and 16 is field 2 with wire type 0
          // (varint).
          case 10:
            // A repeated field overwrites the earlier value, and fields absent from the input keep
            // what they held before the merge.
            this.a = input.readString();
            break;
          case 16:
            this.b = input.readInt64();
            break;
          case 26:
            this.c = input.readString();
            break;
          case 34:
            this.d = input.readString();
            break;
          case 42:
            this.e = input.readString();
            break;
          case 48:
            this.f = input.readInt64();
            break;
          case 56:
            this.g = input.readInt64();
            break;
          case 66:
            this.h = input.readString();
            break;
          case 72:
            this.i = input.readInt64();
            break;
          case 82:
            this.j = input.readString();
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.a != null) {
        output.writeString(1, this.a);
      }
      if (this.b != null) {
        output.writeInt64(2, this.b.longValue());
      }
      if (this.c != null) {
        output.writeString(3, this.c);
      }
      if (this.d != null) {
        output.writeString(4, this.d);
      }
      if (this.e != null) {
        output.writeString(5, this.e);
      }
      if (this.f != null) {
        output.writeInt64(6, this.f.longValue());
      }
      if (this.g != null) {
        output.writeInt64(7, this.g.longValue());
      }
      if (this.h != null) {
        output.writeString(8, this.h);
      }
      if (this.i != null) {
        output.writeInt64(9, this.i.longValue());
      }
      if (this.j != null) {
        output.writeString(10, this.j);
      }
      super.writeTo(output);
    }

  }
}
