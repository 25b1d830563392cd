/*
 * Returns Object, so callers cast the result; reading may throw IOException.
 */
package protobuf;

import java.io.IOException;

/** Reads one message from input. */
public interface Parser {
    Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException;
}
