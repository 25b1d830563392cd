/*
 * Holds the message being built and replaces it on every merge, because RawMessage keeps its
 * fields final; withFields keeps the concrete type.
 */
package app.diskspace;

import protobuf.CodedInputStream;
import protobuf.ExtensionRegistryLite;
import protobuf.GeneratedMessageLite;
import protobuf.MessageLite;
import protobuf.MessageLiteBuilder;

import java.io.IOException;

/** Builds a {@link RawMessage} by appending the fields of the messages merged into it. */
public class RawBuilder implements MessageLiteBuilder {
    private RawMessage message;

    public RawBuilder(RawMessage message) {
        this.message = message;
    }

    @Override
    public MessageLite c() {
        return message;
    }

    @Override
    public MessageLiteBuilder d(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        message = message.withFields(message.fields.d(RawMessage.read(input)));
        return this;
    }

    @Override
    public MessageLiteBuilder e(GeneratedMessageLite other) {
        // other must be a RawMessage, or the cast throws ClassCastException. Its fields are
        // combined with the current ones by calling d on the current fields.
        message = message.withFields(message.fields.d(((RawMessage) other).fields));
        return this;
    }
}
