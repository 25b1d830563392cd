package S5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): socket writer: d its handler, i its sink, b its buffer, j its socket.
 */
import java.net.Socket;

public class c_2 {
    public p_2 d;
    public T7.c_2 i;
    public final T7.h_2 b = new T7.h_2();
    public Socket j;
}
