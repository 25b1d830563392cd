/*
 * Static, Java-callable wrapper over copyInto, where start is inclusive and end is exclusive, and
 * copyInto itself checks the bounds.
 */
package collectionutil

object ByteArrayUtils {
	/** Copies src[start until end] into dest at [destOffset]. */
	@JvmStatic
	fun copyInto(destOffset: Int, start: Int, end: Int, src: ByteArray, dest: ByteArray) {
		src.copyInto(dest, destOffset, start, end)
	}
}
