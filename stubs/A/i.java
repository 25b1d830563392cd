package A;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): helpers of the item animator: j wraps an unexpected element, x checks one.
 */
import java.util.Iterator;

public final class i {
    private i() {
    }

    public static RuntimeException j(Iterator it) {
        return new ClassCastException(String.valueOf(it.next()));
    }

    public static void x(Object item) {
        if (item == null) {
            throw new NullPointerException();
        }
    }
}
