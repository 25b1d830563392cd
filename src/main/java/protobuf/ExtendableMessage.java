/*
 * Parsing hooks for messages with extensions. Each unrecognized field is skipped into the
 * unknown-field output. The size, freeze and initialization hooks return fixed results.
 */
package protobuf;

import java.io.IOException;

/**
 * Base of messages that may carry extension fields. The extension registry registers none, so
 * each field the message does not know is kept as an unknown field: n() copies it to the
 * unknown-field output, j() adds no extension bytes and i() finds no extension uninitialized.
 */
public abstract class ExtendableMessage extends GeneratedMessageLite {
    public ExtendableMessage() {
    }

    /**
     * The builder is ignored, so no extension state passes from builder to message.
     */
    public ExtendableMessage(ExtendableBuilder builder) {
    }

    /** Copies the field that starts with {@code tag} to {@code unknownFields}; false at a group end. */
    public boolean n(CodedInputStream input, CodedOutputStream unknownFields, ExtensionRegistryLite registry, int tag) throws IOException {
        return input.skipField(tag, unknownFields);
    }

    /** Freezes the extension fields once parsing ends; there are none to freeze. */
    public void m() {
    }

    /** Encoded size of the extension fields. */
    public int j() {
        // Constant zero, so extensions add nothing to a message's encoded size.
        return 0;
    }

    /** Whether every extension field is initialized. */
    public boolean i() {
        return true;
    }
}
