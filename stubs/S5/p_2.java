package S5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): transport connection handler: o its executor (and o(e) its failure), t its shutdown task, k its lock, C its stream limit.
 */
import java.io.IOException;
import java.util.concurrent.Executor;

public class p_2 {
    public Executor o;
    public Runnable t;
    public final Object k = new Object();
    public int C;

    public void o(IOException e) {
    }

    public void s() {
    }
}
