package rpc;

import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONException;

/**
 * Smallest form for TaskRunnable's request loop (kind 10): the session's client handle and request
 * ids. The capture client issue writes the full session.
 */
public final class CaptureEventSink {
    private final AtomicInteger ids = new AtomicInteger();
    public int clientHandle;

    public CaptureEventSink(int clientHandle) {
        this.clientHandle = clientHandle;
    }

    public final int nextId() {
        return ids.incrementAndGet();
    }

    public static void logJsonError(JSONException e) {
        ServerEndpoint.LOG.warning("JSON error: " + e.getMessage());
    }
}
