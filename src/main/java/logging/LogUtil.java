/*
 * Swaps the argument order of Log.isLoggable so the priority comes first.
 */
package logging;

import android.util.Log;

/** Whether a log tag writes at a priority. */
public final class LogUtil {
    private LogUtil() {
    }

    public static boolean isLoggable(int priority, String tag) {
        return Log.isLoggable(tag, priority);
    }
}
