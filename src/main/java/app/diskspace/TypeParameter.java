package app.diskspace;

/** A TypeParameter message, kept as the fields it was read with. */
public final class TypeParameter extends RawMessage {
    public static final ClassParser PARSER = new ClassParser(3);
    public static final TypeParameter defaultInstance = new TypeParameter(c7.e.a);

    public TypeParameter(c7.e fields) {
        super(fields);
    }

    @Override
    protected RawMessage withFields(c7.e fields) {
        return new TypeParameter(fields);
    }

    @Override
    public c7.b_2 a() {
        return defaultInstance;
    }
}
