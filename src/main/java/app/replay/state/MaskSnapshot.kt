/*
 * Holds the rectangles masked in the last snapshot together with its key, plus mutable fields for
 * retaking it and counting its readers. SnapshotRects pairs a key with a rectangle list that is
 * never null.
 */
package app.replay.state

import android.graphics.Rect

/**
 * The last snapshot taken: its key, the rectangles masked in it (null when unknown), whether it
 * must be taken again, and how many draw-time checks are reading it.
 */
class MaskSnapshot(
    val key: MaskKey,
    var rects: List<Rect>?,
) {
    var invalidated = false
    var readers = 0
}

/** A snapshot's key with its masked rectangles, as read under the state lock. */
class SnapshotRects(
    @JvmField val b: MaskKey,
    @JvmField val c: List<Rect>,
)
