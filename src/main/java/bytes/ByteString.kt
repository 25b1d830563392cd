/*
 * Wraps one array and compares, hashes, encodes and hands it out. Equality and prefix tests call
 * the other value's rangeEquals, so a subclass supplies its own comparison. The hash is cached
 * after first use, and m passes the array to a Buffer without copying it.
 */
package bytes

import java.security.MessageDigest
import java.util.Base64

/** An immutable sequence of bytes; [SegmentedByteString] is the same value spread over several arrays. */
open class ByteString(val data: ByteArray) {
	/** The content hash once computed; 0 means not yet computed. */
	@Transient
	protected var hashCode: Int = 0

	/** The text these bytes were encoded from, kept when known. */
	@JvmField var utf8: String? = null

	/**
	 * Bounds are checked before any byte is read, so a range that runs past either array returns
	 * false instead of throwing. For example, 4 bytes of data with offset 2 and byteCount 3 is
	 * false at once.
	 */
	open fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean =
		offset >= 0 && offset <= data.size - byteCount && otherOffset >= 0 && otherOffset <= other.size - byteCount &&
			ByteUtil.arrayRangeEquals(offset, otherOffset, byteCount, data, other)

	/** Whether the first [byteCount] bytes equal those of [other]. */
	open fun i(other: ByteString, byteCount: Int): Boolean = other.rangeEquals(0, data, 0, byteCount)

	/** A copy of the bytes. */
	open fun k(): ByteArray = data.copyOf()

	/** The bytes in Base64. */
	open fun a(): String = Base64.getEncoder().encodeToString(data)

	/**
	 * An unknown algorithm name makes MessageDigest.getInstance throw NoSuchAlgorithmException.
	 */
	open fun digest(algorithm: String): ByteString = ByteString(MessageDigest.getInstance(algorithm).digest(data))

	open fun getByte(index: Int): Byte = data[index]

	open fun size(): Int = data.size

	/** Appends the first [byteCount] bytes to [buffer] as one segment that shares this array. */
	open fun m(buffer: Buffer, byteCount: Int) {
		// shared is true and owner is false, so the segment is marked as borrowing this array
		// rather than owning it.
		val segment = Segment(data, 0, byteCount, true, false)
		val head = buffer.head
		// An empty buffer gets a one-segment ring that points to itself; otherwise the segment
		// goes after head.prev, the current tail.
		if (head == null) {
			segment.prev = segment
			segment.next = segment
			buffer.head = segment
		} else {
			head.prev!!.push(segment)
		}
		buffer.size += byteCount
	}

	/** The bytes in lower-case hex. */
	open fun d(): String = data.joinToString("") { "%02x".format(it) }

	/** The bytes with ASCII upper-case letters made lower-case. */
	open fun j(): ByteString =
		ByteString(ByteArray(data.size) { val b = data[it]; if (b in 'A'.code.toByte()..'Z'.code.toByte()) (b + 32).toByte() else b })

	/** The backing array itself, not a copy. */
	open fun e(): ByteArray = data

	/**
	 * Sizes are compared first, then every byte through other's rangeEquals.
	 */
	override fun equals(other: Any?): Boolean =
		other === this || other is ByteString && other.size() == data.size && other.rangeEquals(0, data, 0, data.size)

	override fun hashCode(): Int {
		// Because 0 marks "not computed", content whose hash is itself 0 is recomputed on every
		// call.
		if (hashCode == 0) hashCode = data.contentHashCode()
		return hashCode
	}

	override fun toString(): String = "[size=${data.size} hex=${d()}]"

	companion object {
		@JvmField
		val EMPTY = ByteString(ByteArray(0))
	}
}
