package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): flow window counter: a its name, b its value, c its logger.
 */
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class f_2 {
    public static final Logger c = Logger.getLogger(f_2.class.getName());
    public Object a;
    public final AtomicLong b = new AtomicLong();
}
