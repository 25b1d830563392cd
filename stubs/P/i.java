package P;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): sequential executor: a its queue (also its lock), d its state, e the drain count.
 */
import java.util.ArrayDeque;

public class i {
    public final ArrayDeque<Runnable> a = new ArrayDeque<>();
    public h_2 d = h_2.IDLE;
    public long e;
}
