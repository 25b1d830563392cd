package app.diskspace;

import java.io.IOException;

/**
 * A message kept as the fields it was read with: written back as they were, merged by
 * appending (a later field adds to a repeated field and replaces a single one).
 */
public abstract class RawMessage extends c7.q_2 {
    public final c7.e fields;

    protected RawMessage(c7.e fields) {
        this.fields = fields;
    }

    /** The same kind of message holding {@code fields}. */
    protected abstract RawMessage withFields(c7.e fields);

    /** Reads the fields up to the end of the current message. */
    static c7.e read(c7.f_2 input) throws IOException {
        c7.d_2 bytes = new c7.d_2();
        c3.f_2 output = c3.f_2.m(bytes, 256);
        int tag;
        do {
            tag = input.n();
        } while (tag != 0 && input.skipField(tag, output));
        output.k();
        return bytes.e();
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public int c() {
        return fields.size();
    }

    @Override
    public c7.l_2 d() {
        return new RawBuilder(withFields(c7.e.a));
    }

    @Override
    public c7.l_2 e() {
        return new RawBuilder(this);
    }

    @Override
    public void f(c3.f_2 output) {
        output.v(fields);
    }
}
