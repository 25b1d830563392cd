/*
 * Checked IOException carrying a text message; field a is public, mutable and null until someone
 * sets it.
 */
package protobuf;

import java.io.IOException;

/** Input that is not a valid message; {@code a} is the message read so far. */
public class InvalidProtocolBufferException extends IOException {
    public MessageLite a;

    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
