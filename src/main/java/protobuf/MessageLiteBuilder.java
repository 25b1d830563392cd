/*
 * Every method returns a builder, so calls can chain; only the method reading a CodedInputStream
 * may throw IOException.
 */
package protobuf;

import java.io.IOException;

/** A message builder: c() builds, d() merges a message read from input, e() merges a message. */
public interface MessageLiteBuilder {
    MessageLite c();

    MessageLiteBuilder d(CodedInputStream input, ExtensionRegistryLite registry) throws IOException;

    MessageLiteBuilder e(GeneratedMessageLite message);
}
