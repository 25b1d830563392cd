/*
 * A binary search that reads only directory entries below segments.size. With directory [3, 7,
 * 10], pos 5 gives 1; a pos past the end gives the last index.
 */
package byteutil

import bytes.SegmentedByteString

object SegmentLookup {
	/** The index of the segment that holds byte [pos]: the first whose cumulative end is past it. */
	@JvmStatic
	fun segmentIndex(string: SegmentedByteString, pos: Int): Int {
		var low = 0
		var high = string.segments.size - 1
		while (low < high) {
			val mid = (low + high) ushr 1
			if (string.directory[mid] > pos) high = mid else low = mid + 1
		}
		return low
	}
}
