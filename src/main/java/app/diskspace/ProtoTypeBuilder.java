/*
 * Narrows RawBuilder to ProtoType. The cast in buildPartial holds because the constructor takes
 * only a ProtoType and every merge goes through ProtoType.withFields.
 */
package app.diskspace;

/** Builds a {@link ProtoType}: merged types append their fields. */
public final class ProtoTypeBuilder extends RawBuilder {
    public ProtoTypeBuilder(ProtoType prototype) {
        super(prototype);
    }

    public void mergeFromMessage(ProtoType type) {
        e(type);
    }

    public ProtoType buildPartial() {
        return (ProtoType) c();
    }
}
