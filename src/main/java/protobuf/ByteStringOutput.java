/*
 * e copies the collected bytes twice: once in toByteArray, then again in the ByteString
 * constructor's clone.
 */
package protobuf;

import java.io.ByteArrayOutputStream;

/** An output stream that collects its bytes into a byte string. */
public final class ByteStringOutput extends ByteArrayOutputStream {
    public ByteString e() {
        return new ByteString(toByteArray());
    }
}
