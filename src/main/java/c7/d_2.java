package c7;

import java.io.ByteArrayOutputStream;

/** An output stream that collects its bytes into a byte string. */
public final class d_2 extends ByteArrayOutputStream {
    public e e() {
        return new e(toByteArray());
    }
}
