/*
 * Walks a view tree in two ways. walk gathers the screen rectangles of EditText views into a
 * MaskPass and remembers which views it masked. detect searches for Compose views by their simple
 * class name. Both bound recursion with a DepthCounter, and walk stops once the pass reports a
 * screen change. tryVisit answers from the views that the latest walk remembered.
 */
package app.replay.capture

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.replay.ReplayConfig
import app.replay.state.WalkState
import java.util.Collections
import java.util.WeakHashMap

/**
 * Walks a view tree for session replay: finds the text inputs to mask and their screen
 * rectangles, and whether the tree holds Compose views.
 */
class ViewWalker(val config: ReplayConfig) {
    val scratch = DepthCounter(64)
    val maskPass = MaskPass(false, Predicate { false })

    /** Set while capture is paused: walks then do nothing unless forced. */
    @Volatile
    var paused = false

    /**
     * Weak keys let detached views be garbage collected. The set is cleared at the start of each
     * walk, so it holds views from the latest walk only.
     */
    private val maskedViews: MutableSet<View> = Collections.newSetFromMap(WeakHashMap())

    fun isSuspended(): Boolean = paused

    /** Whether [view] was masked by the last walk, so a draw of it needs no new mask. */
    fun tryVisit(view: View, state: WalkState): Boolean = !state.cancelled && view in maskedViews

    fun needsMask(view: View): Boolean = view is EditText

    /**
     * Collects into [pass] the rectangle of each visible view under [view] that needs a mask,
     * matching each against the pass's baseline; stops when the pass's predicate tells that the
     * screen changed. Does nothing while paused unless [force].
     */
    fun walk(view: View, pass: MaskPass, force: Boolean) {
        if (isSuspended() && !force) return
        // Cleared before visiting, so tryVisit reflects only this walk, even when it stops early
        // and leaves the set partial.
        maskedViews.clear()
        visit(view, pass)
    }

    private fun visit(view: View, pass: MaskPass) {
        // A view that is not VISIBLE is skipped along with its whole subtree. Once changed is set,
        // every remaining visit returns at once.
        if (pass.changed || view.visibility != View.VISIBLE) return
        if (pass.screenChanged() == true) {
            pass.changed = true
            return
        }
        if (needsMask(view)) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Screen position plus size. For example, a 200 by 50 field at (10, 300) gives
            // Rect(10, 300, 210, 350), and Rect equality then compares it with the baseline
            // entries.
            val rect = Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
            pass.rects += rect
            maskedViews += view
            if (pass.baselineRects?.contains(rect) == true) pass.matched++ else pass.mismatched = true
        }
        if (view is ViewGroup) {
            // A group deeper than the counter allows sets overflowed and skips its children, but
            // the siblings of that group are still visited.
            if (!pass.counter.enter(view.childCount)) {
                pass.overflowed = true
                return
            }
            for (i in 0 until view.childCount) visit(view.getChildAt(i), pass)
            // Pops only after a successful enter, so the depth stays balanced.
            pass.counter.exit()
        }
    }

    /** Whether [view] or a view under it is a Compose view; [scratch] bounds the depth searched. */
    fun detect(view: View, scratch: DepthCounter): Boolean {
        // Only the simple class name is compared, so a subclass with a different name is not
        // detected.
        if (view.javaClass.simpleName in COMPOSE_VIEWS) return true
        // A leaf view, or a group beyond scratch's capacity, counts as holding no Compose view.
        if (view !is ViewGroup || !scratch.enter(view.childCount)) return false
        try {
            return (0 until view.childCount).any { detect(view.getChildAt(it), scratch) }
        } finally {
            // The finally pops the level even when any returns early on a match, so scratch stays
            // balanced for the caller.
            scratch.exit()
        }
    }

    private companion object {
        val COMPOSE_VIEWS = setOf("ComposeView", "AndroidComposeView")
    }
}
