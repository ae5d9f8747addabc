package com.google.ads.a.a;

import com.google.android.gms.b.ic;
import com.google.android.gms.b.id;
import com.google.android.gms.b.ie;
import com.google.android.gms.b.ik;

public interface a {

  /**
   * Ten optional fields numbered 1 to 10. A null field is left out of the size, the output and
   * nothing is read back for it.
   */
  public static final class a_2 extends ie<a_2> {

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

    public a_2() {
      this.U = null;
      this.V = -1;
    }

    // serialized size of the set fields
    @Override
    protected int a() {
      // Each non-null field adds its size under its field number. This list must match the writer
      // below, or the size will not fit the written bytes.
      int size = super.a();
      if (this.a != null) {
        size += id.b(1, this.a);
      }
      if (this.b != null) {
        size += id
            .d(2, this.b.longValue());
      }
      if (this.c != null) {
        size += id.b(3, this.c);
      }
      if (this.d != null) {
        size += id.b(4, this.d);
      }
      if (this.e != null) {
        size += id.b(5, this.e);
      }
      if (this.f != null) {
        size += id
            .d(6, this.f.longValue());
      }
      if (this.g != null) {
        size += id
            .d(7, this.g.longValue());
      }
      if (this.h != null) {
        size += id.b(8, this.h);
      }
      if (this.i != null) {
        size += id
            .d(9, this.i.longValue());
      }
      if (this.j != null) {
        size += id.b(10, this.j);
      }
      return size;
    }

    // reads tagged fields until end of input or an unhandled tag
    public a_2 a(ic input) {
      while (true) {
        int tag = input.a();
        // Each case label is the field number times 8 plus a type code, e.g. 10 = 1*8+2 for string
        // a and 16 = 2*8+0 for Long b. Tag 0 ends reading.
        switch (tag) {
          case 0:
            return this;
          default:
            // Tags not listed here go to the superclass. A false result stops reading and keeps
            // what was filled so far.
            if (!super.a(input, tag)) {
              return this;
            }
            break;
          // A repeated tag overwrites the earlier value, so the last one read wins.
          case 10:
            this.a = input.i();
            break;
          case 16:
            this.b = input.f();
            break;
          case 26:
            this.c = input.i();
            break;
          case 34:
            this.d = input.i();
            break;
          case 42:
            this.e = input.i();
            break;
          case 48:
            this.f = input.f();
            break;
          case 56:
            this.g = input.f();
            break;
          case 66:
            this.h = input.i();
            break;
          case 72:
            this.i = input.f();
            break;
          case 82:
            this.j = input.i();
        }
      }
    }

    @Override
    public void a(id output)
        throws id.a {
      // Non-null fields are written in ascending field number, then the superclass writes its own
      // part.
      if (this.a != null) {
        output.a(1, this.a);
      }
      if (this.b != null) {
        output.b(2, this.b.longValue());
      }
      if (this.c != null) {
        output.a(3, this.c);
      }
      if (this.d != null) {
        output.a(4, this.d);
      }
      if (this.e != null) {
        output.a(5, this.e);
      }
      if (this.f != null) {
        output.b(6, this.f.longValue());
      }
      if (this.g != null) {
        output.b(7, this.g.longValue());
      }
      if (this.h != null) {
        output.a(8, this.h);
      }
      if (this.i != null) {
        output.b(9, this.i.longValue());
      }
      if (this.j != null) {
        output.a(10, this.j);
      }
      super.a(output);
    }

    @Override
    public ik b(ic input) {
      // Delegates to the typed reader, so callers using the base signature fill this same
      // instance.
      return a(input);
    }

  }
}
