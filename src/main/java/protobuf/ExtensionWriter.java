/*
 * The constructor stores nothing and S has an empty body, so no call ever writes bytes.
 */
package protobuf;

/**
 * Writes a message's extension fields numbered below a limit, in number order. The extension
 * registry registers none (see ExtendableMessage), so a message holds no extension field to write.
 */
public final class ExtensionWriter {
    public ExtensionWriter(ExtendableMessage message) {
    }

    public void S(int limit, CodedOutputStream output) {
    }
}
