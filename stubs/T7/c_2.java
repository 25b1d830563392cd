package T7;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): byte sink.
 */
import java.io.IOException;

public interface c_2 {
    void b0(h_2 source, long byteCount) throws IOException;

    void close() throws IOException;
}
