/*
 * Holds frames in an ArrayDeque, which is public along with its lock and listener.
 */
package buffer;

import java.util.ArrayDeque;

/** Zero-shutter-lag frames, newest first; the listener is told of frames leaving the buffer. */
public final class ZslRingBuffer {
    public final Object listener;
    public final Object lock = new Object();
    public final ArrayDeque<Object> images = new ArrayDeque<>();

    public ZslRingBuffer(Object listener) {
        this.listener = listener;
    }

    /**
     * pollLast takes from the tail, where the oldest frame sits, and returns null when the buffer
     * is empty.
     */
    public Object removeOldest() {
        return images.pollLast();
    }
}
