/*
 * Keeps one process-wide session id in static fields, and the class lock guards every read and
 * write. touchSession replaces the id when there is none yet or when the idle gap is over the
 * limit.
 */
package app.network;

import android.os.SystemClock;

import java.util.UUID;

/** The current session: each touch keeps it alive, and a touch after 30 idle minutes starts a new one. */
public final class SessionTracker {
    private static final long IDLE_TIMEOUT_MILLIS = 30 * 60 * 1000L;

    private static UUID sessionId;
    private static long lastTouchMillis;

    private SessionTracker() {
    }

    public static synchronized void touchSession() {
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so changing the wall
        // clock neither ends a session nor extends it.
        long now = SystemClock.elapsedRealtime();
        if (sessionId == null || now - lastTouchMillis > IDLE_TIMEOUT_MILLIS) {
            sessionId = UUID.randomUUID();
        }
        lastTouchMillis = now;
    }

    /** The current session's id, or null before the first touch. */
    public static synchronized UUID getSessionId() {
        return sessionId;
    }
}
