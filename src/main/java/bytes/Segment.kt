/*
 * Segments form a circular doubly linked list; push splices one in and returns it.
 */
package bytes

/** A slice [pos, limit) of an array, linked with its neighbours in a [Buffer]'s ring. */
class Segment(
	@JvmField val data: ByteArray,
	@JvmField var pos: Int,
	@JvmField var limit: Int,
	/** Whether other segments or byte strings use the same array. */
	@JvmField var shared: Boolean,
	/** Whether this segment owns the array and may append to it. */
	@JvmField var owner: Boolean,
) {
	@JvmField var prev: Segment? = null
	@JvmField var next: Segment? = null

	/** Links [segment] in after this one and returns it. */
	fun push(segment: Segment): Segment {
		// next must be non-null, so this segment must already be in a ring, and the old next's
		// prev is fixed before next is replaced. With A alone, push(B) gives A.next = B and B.next
		// = A.
		segment.prev = this
		segment.next = next
		next!!.prev = segment
		next = segment
		return segment
	}
}
