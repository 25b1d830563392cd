package app.diskspace;

/** A Constructor message, kept as the fields it was read with. */
public final class Constructor extends RawMessage {
    public static final ClassParser PARSER = new ClassParser(4);
    public static final Constructor defaultInstance = new Constructor(c7.e.a);

    public Constructor(c7.e fields) {
        super(fields);
    }

    @Override
    protected RawMessage withFields(c7.e fields) {
        return new Constructor(fields);
    }

    @Override
    public c7.b_2 a() {
        return defaultInstance;
    }
}
