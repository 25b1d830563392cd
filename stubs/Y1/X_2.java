package Y1;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): logger: c(tag, message, error).
 */
import android.util.Log;

public final class X_2 {
    private X_2() {
    }

    public static void c(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
