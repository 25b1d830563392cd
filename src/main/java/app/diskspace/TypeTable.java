package app.diskspace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A table of types: the entries of field 1, then its other fields as they were read. */
public final class TypeTable extends RawMessage {
    public static final ClassParser PARSER = new ClassParser(1);
    public static final TypeTable defaultInstance = new TypeTable(Collections.EMPTY_LIST, c7.e.a);

    public final List entries;

    public TypeTable(List entries, c7.e fields) {
        super(fields);
        this.entries = entries;
    }

    static TypeTable parse(c7.f_2 input, c7.h_2 registry) throws IOException {
        List entries = new ArrayList();
        c7.d_2 bytes = new c7.d_2();
        c3.f_2 output = c3.f_2.m(bytes, 256);
        int tag;
        while ((tag = input.n()) != 0) {
            if (tag == 10) {
                entries.add(input.g(ProtoType.PARSER, registry));
            } else if (!input.skipField(tag, output)) {
                break;
            }
        }
        output.k();
        return new TypeTable(Collections.unmodifiableList(entries), bytes.e());
    }

    @Override
    protected RawMessage withFields(c7.e fields) {
        return new TypeTable(entries, fields);
    }

    @Override
    public c7.b_2 a() {
        return defaultInstance;
    }

    @Override
    public int c() {
        int size = fields.size();
        for (Object entry : entries) {
            size += c3.f_2.e(1, (c7.b_2) entry);
        }
        return size;
    }

    @Override
    public void f(c3.f_2 output) {
        for (Object entry : entries) {
            output.s(1, (c7.b_2) entry);
        }
        output.v(fields);
    }
}
