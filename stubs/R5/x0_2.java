package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): internal subchannel: k its executor, q its pending and r its active transport.
 */
import java.util.concurrent.Executor;

public class x0_2 {
    public Executor k;
    public Object q;
    public g1_2 r;
}
