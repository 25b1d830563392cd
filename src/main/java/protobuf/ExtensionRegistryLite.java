package protobuf;

/** The extension registry consulted while parsing; it registers no extension. */
public final class ExtensionRegistryLite {
}
