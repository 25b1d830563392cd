package app.diskspace;

/** A Function message, kept as the fields it was read with. */
public final class Function extends RawMessage {
    public static final ClassParser PARSER = new ClassParser(5);
    public static final Function defaultInstance = new Function(c7.e.a);

    public Function(c7.e fields) {
        super(fields);
    }

    @Override
    protected RawMessage withFields(c7.e fields) {
        return new Function(fields);
    }

    @Override
    public c7.b_2 a() {
        return defaultInstance;
    }
}
