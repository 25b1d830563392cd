/*
 * Presents several byte arrays as one logical byte sequence. It passes an empty array to the base
 * class and overrides the reads shown here. Most methods walk the segments in order. Segment s
 * starts logically at directory[s-1] (0 when s is 0) and runs to directory[s], and its bytes begin
 * at directory[segments.size + s] within segments[s]. Range methods find their first segment
 * through SegmentLookup.segmentIndex and move one segment per pass, while text conversions flatten
 * the bytes through k().
 */
package bytes

import byteutil.SegmentLookup
import collectionutil.ByteArrayUtils
import java.security.MessageDigest
import kotlin.math.min

/**
 * An immutable byte string made of several byte array segments, located through [SegmentLookup].
 *
 * The first half of [directory] holds the cumulative end position of each segment, the second half
 * the start offset of each segment within its array.
 */
class SegmentedByteString(
		@Transient val segments : Array<ByteArray>,
		@Transient val directory : IntArray
)
:
ByteString(ByteString.EMPTY.data)
{
	//region Public
	override fun rangeEquals(offset : Int, other : ByteArray, otherOffset : Int, byteCount : Int) : Boolean
	{
		// Rejects negative offsets and ranges that run past either end. A byteCount of 0 at a
		// valid offset skips the loop and returns true.
		if (offset >= 0  &&  offset <= size() - byteCount  &&  otherOffset >= 0  &&  otherOffset <= other.size - byteCount)
		{
			val	end = offset + byteCount
			var	s = SegmentLookup.segmentIndex(this, offset)
			var	index = offset
			var oo = otherOffset
			while (index < end)
			{
				val segmentStartIndex = if (s == 0) 0 else directory[s - 1]
				val segmentEndIndex = directory[s]
				val segmentSize = segmentEndIndex - segmentStartIndex
				
				val	segmentOffset = directory[segments.size + s]
				// Each pass stops at end or at this segment's end, whichever comes first. Example
				// with segments of 3 and 5 bytes (cumulative ends 3, 8), offset 1 and byteCount 5:
				// end is 6, the first pass takes min(6, 3) - 1 = 2 bytes, and the second takes
				// min(6, 8) - 3 = 3.
				val qty = min(end, segmentStartIndex + segmentSize) - index
				
				// index - segmentStartIndex is the position within the segment's logical range,
				// and adding segmentOffset maps it into segments[s].
				if (!ByteUtil.arrayRangeEquals(index - segmentStartIndex + segmentOffset, oo, qty, segments[s], other))
					return false
				
				oo += qty
				index += qty
				++s
			}
			
			return true
		}
		
		return false
	}
	
	/**
	 * Compares this string's first byteCount bytes with other from its position 0, one segment
	 * slice at a time, through other.rangeEquals. Only this string's size is checked here.
	 */
	override fun i(other : ByteString, byteCount : Int) : Boolean
	{
		if (size() - byteCount >= 0)
		{
			val	end = byteCount
			var	s = SegmentLookup.segmentIndex(this, 0)
			var	index = 0
			var oo = 0
			while (index < end)
			{
				val segmentStartIndex = if (s == 0) 0 else directory[s - 1]
				val segmentEndIndex = directory[s]
				val segmentSize = segmentEndIndex - segmentStartIndex
				
				val	segmentOffset = directory[segments.size + s]
				val qty = min(end, segmentStartIndex + segmentSize) - index
				
				if (!other.rangeEquals(oo, segments[s], index - segmentStartIndex + segmentOffset, qty))
					return false
				
				oo += qty
				index += qty
				++s
			}
			
			return true
		}
		
		return false
	}
	
	override fun k() : ByteArray
	{
		val result = ByteArray(size())
		var dp = 0
		var s = 0
		var previousEnd = 0
		for (p in segments)
		{
			val segmentPointer = directory[segments.size + s]
			val pointerEnd = directory[s]
			val pointerSize = pointerEnd - previousEnd
			ByteArrayUtils.copyInto(dp, segmentPointer, segmentPointer + pointerSize, p, result)
			dp += pointerSize
			previousEnd = pointerEnd
			++s
		}
		
		return result
	}

	
	override fun a() : String
	{
		throw NullPointerException()
	}
	
	/**
	 * Feeds each segment's slice to one MessageDigest in order, so the result matches hashing the
	 * flattened bytes without building them.
	 */
	override fun digest(algorithm : String) : ByteString
	{
		val digest = MessageDigest.getInstance(algorithm)
		
		var s = 0
		var previousEnd = 0
		for (p in segments)
		{
			val segmentOffset = directory[segments.size + s]
			val segmentEnd = directory[s]
			
			digest.update(p, segmentOffset, segmentEnd - previousEnd)
			previousEnd = segmentEnd
			++s
		}
		
		return ByteString(digest.digest())
	}
	
	override fun getByte(index : Int) : Byte
	{
		ByteUtil.checkOffsetAndCount(directory[segments.size - 1].toLong(), index.toLong(), 1L)
		val s = SegmentLookup.segmentIndex(this, index)
		
		val segmentStartIndex = if (s == 0) 0 else directory[s - 1]
		val segmentOffset = directory[segments.size + s]
		
		// Example with directory [3, 8, 2, 0]: index 4 falls in segment 1, whose logical start is
		// 3 and array offset is 0, so the byte is segments[1][1].
		return segments[s][index - segmentStartIndex + segmentOffset]
	}
	override fun size() : Int
	{
		return directory[segments.size - 1]
	}
	/**
	 * Appends the first byteCount bytes to buffer as one Segment per segment array touched. Each
	 * Segment is built over that array's mapped slice of qty bytes.
	 */
	override fun m(buffer : Buffer, byteCount : Int)
	{
		var s = SegmentLookup.segmentIndex(this, 0)
		var index = 0
		
		while (index < byteCount)
		{
			val segmentStartIndex = if (s == 0) 0 else directory[s - 1]
			val segmentEndIndex = directory[s]
			val segmentSize = segmentEndIndex - segmentStartIndex
			
			val	segmentOffset = directory[segments.size + s]
			val qty = min(byteCount, segmentStartIndex + segmentSize) - index
			
			val	newSegment = Segment(
					segments[s], index - segmentStartIndex + segmentOffset, index - segmentStartIndex + segmentOffset + qty, true, false
			)
			
			val	head = buffer.head
			// An empty buffer gets a one-node circular list that points to itself. Otherwise the
			// node goes through push on head.prev, the list's tail.
			if (head == null)
			{
				newSegment.prev = newSegment
				newSegment.next = newSegment
				buffer.head = newSegment
			}
			else
				head.prev !!.push(newSegment)
			
			index += qty
			++s
		}
		
		buffer.size += byteCount
	}
	
	override fun equals(other : Any?) : Boolean
	{
		if (other === this)
			return true
		if (other is ByteString  &&  other.size() == size()  &&  i(other, size()))
			return true
		
		return false
	}
	
	override fun hashCode() : Int
	{
		// hashCode caches the result, with 0 meaning not yet computed, so a string whose hash
		// really is 0 recomputes it on each call.
		var	result = hashCode
		if (result != 0)
			return result
		
		result = 1
		
		var s = 0
		var previousEnd = 0
		for (p in segments)
		{
			val segmentStart = directory[segments.size + s]
			val segmentEnd = directory[s]
			
			var	i = segmentStart
			while (i < segmentStart + (segmentEnd - previousEnd))
			{
				result = 31 * result + p[i]
				++i
			}
			previousEnd = segmentEnd
			++s
		}
		
		hashCode = result
		return result
	}
	
	override fun d() : String = ByteString(k()).d()
	override fun j() : ByteString = ByteString(k()).j()
	override fun e() : ByteArray = k()
	override fun toString() : String = ByteString(k()).toString()
	//endregion
}
