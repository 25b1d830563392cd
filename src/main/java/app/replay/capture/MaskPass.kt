/*
 * Holds the mutable results of one masking walk, which ViewWalker.walk fills in: the collected
 * rectangles, the match result against the baseline, and the flags that cut the walk short. Its
 * counter allows 64 nested groups.
 */
package app.replay.capture

import android.graphics.Rect

/**
 * One walk collecting the screen rectangles to mask, checked against the rectangles masked in the
 * last snapshot ([baselineRects]): [matched] counts those found again, [mismatched] tells of one
 * not masked before. [changed] is set when [screenChanged] says the screen changed mid-walk;
 * [overflowed] when the tree was deeper than [counter] allows.
 */
class MaskPass(
    var changed: Boolean,
    val screenChanged: Predicate,
) {
    val rects = ArrayList<Rect>()
    var overflowed = false
    /**
     * When this is null, every masked view counts as not found, so mismatched is set for the first
     * one.
     */
    var baselineRects: List<*>? = null
    var matched = 0
    var mismatched = false
    val counter = DepthCounter(64)
}
