/*
 * Every access locks items, so a batch added by appendValues is seen whole or not at all by a
 * concurrent reader. Takes remove elements through a subList view, whose clear deletes that span
 * from items after it has been copied.
 */
package buffer

import android.util.Range

/**
 * A thread-safe queue of received elements. Ranges are half-open: Range(0, 4) is the first four
 * elements.
 */
class DataQueue<T>() {
    private val items = ArrayList<T>()

    val size: Int
        get() = synchronized(items) { items.size }

    fun appendValues(values: List<T>) {
        synchronized(items) { items.addAll(values) }
    }

    /** Removes and returns up to count elements from the front. */
    fun takeBatch(count: Int): List<T> = synchronized(items) {
        // A negative count makes subList throw, and a count above the size takes everything: count
        // 5 on 3 items takes all 3.
        val taken = items.subList(0, minOf(count, items.size))
        val result = ArrayList(taken)
        taken.clear()
        result
    }

    /** Returns up to maxSize elements from the front without removing them. */
    fun peekBatch(maxSize: Int): List<T> = synchronized(items) {
        ArrayList(items.subList(0, minOf(maxSize, items.size)))
    }

    /** Removes and returns the elements in range. */
    fun takeRange(range: Range<Int>): List<T> = synchronized(items) {
        // Both bounds are clamped to 0..size, and clamping keeps Range's lower <= upper, so
        // subList cannot throw. With 3 items, Range(1, 10) takes 2 elements and Range(5, 8) takes
        // none.
        val part = items.subList(range.lower.coerceIn(0, items.size), range.upper.coerceIn(0, items.size))
        val result = ArrayList(part)
        part.clear()
        result
    }

    fun removeRange(range: Range<Int>) {
        takeRange(range)
    }

    /** A copy of every queued element; the queue keeps them. */
    fun peekAll(): List<T> = synchronized(items) { ArrayList(items) }

    fun clearQueue() {
        synchronized(items) { items.clear() }
    }
}
