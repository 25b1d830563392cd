package app.diskspace;

/** A ProtoType message, kept as the fields it was read with. */
public final class ProtoType extends RawMessage {
    public static final ClassParser PARSER = new ClassParser(0);
    public static final ProtoType defaultInstance = new ProtoType(c7.e.a);

    public ProtoType(c7.e fields) {
        super(fields);
    }

    @Override
    protected RawMessage withFields(c7.e fields) {
        return new ProtoType(fields);
    }

    @Override
    public c7.b_2 a() {
        return defaultInstance;
    }

    public static ProtoTypeBuilder newBuilder(ProtoType prototype) {
        return new ProtoTypeBuilder(prototype);
    }
}
