/*
 * Builders start with ByteString.a as unknown-field bytes; f has an empty body, so merging
 * extensions changes nothing.
 */
package protobuf;

/** Base of builders of messages that may carry extensions; {@code a} holds the unknown fields. */
public abstract class ExtendableBuilder implements MessageLiteBuilder {
    public ByteString a = ByteString.a;

    /** Merges the extension fields of {@code message}; it carries none (see {@link ExtendableMessage}). */
    public void f(ExtendableMessage message) {
    }
}
