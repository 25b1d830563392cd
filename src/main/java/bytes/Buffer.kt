/*
 * An empty buffer has a null head and a size of 0.
 */
package bytes

/** Bytes held as a ring of [Segment]s, starting at [head]. */
class Buffer {
	@JvmField var head: Segment? = null
	@JvmField var size: Long = 0L
}
