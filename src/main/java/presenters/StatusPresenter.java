/*
 * The handler posts to the main looper; status is null and statusCode -1 until they are set.
 */
package presenters;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the last connection status of the extension, updated on the main thread.
 */
public final class StatusPresenter {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String status;
    public int statusCode = -1;
}
