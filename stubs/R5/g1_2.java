package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): client transport: e(status) shuts it down.
 */
import P5.o0_2;

public class g1_2 {
    public void e(o0_2 status) {
    }
}
