/*
 * Static checks shared by the byte classes. arrayRangeEquals indexes without bounds checks, so
 * callers such as ByteString.rangeEquals validate the ranges first.
 */
package bytes

object ByteUtil {
	/** Whether a[aOffset until aOffset + byteCount] equals b[bOffset until bOffset + byteCount]. */
	@JvmStatic
	fun arrayRangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
		for (i in 0 until byteCount) {
			if (a[i + aOffset] != b[i + bOffset]) return false
		}
		return true
	}

	/** Throws unless [offset, offset + count) lies inside [0, size). */
	@JvmStatic
	fun checkOffsetAndCount(size: Long, offset: Long, count: Long) {
		// offset or count is a bitwise or, so it is negative when either value is. For example,
		// size 10, offset 4 and count 7 throws because 10 - 4 < 7.
		if (offset or count < 0 || offset > size || size - offset < count) {
			throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$count")
		}
	}
}
