/*
 * The buffer reference is final and is set once, null included, in the constructor.
 */
package pipe;

import buffer.ZslRingBuffer;

/** A camera pipeline with its zero-shutter-lag buffer. */
public final class Pipeline {
    public final ZslRingBuffer ringBuffer;

    public Pipeline(ZslRingBuffer ringBuffer) {
        this.ringBuffer = ringBuffer;
    }
}
