// Stand-in for the Flutter engine's standard message codec (the engine is not served), under the name
// the shipped plugin code uses: e reads a value, f reads the value of a given type byte, k writes a
// value with its type byte. Numbers are little-endian; doubles are aligned to 8 bytes.
package F5

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

open class t_2 {
    open fun k(stream: s_2, value: Any?) {
        // Unlike Flutter's StandardMessageCodec, this encoder does not handle BigInteger or typed
        // int, long, float and double arrays; they throw here.
        when (value) {
            null -> stream.write(NULL)
            is Boolean -> stream.write(if (value) TRUE else FALSE)
            is Int, is Short, is Byte -> {
                stream.write(INT)
                writeLittleEndian(stream, (value as Number).toLong(), 4)
            }
            is Long -> {
                stream.write(LONG)
                writeLittleEndian(stream, value, 8)
            }
            is Float, is Double -> {
                stream.write(DOUBLE)
                while (stream.size() % 8 != 0) stream.write(0)
                writeLittleEndian(stream, (value as Number).toDouble().toRawBits(), 8)
            }
            is CharSequence -> {
                stream.write(STRING)
                writeBytes(stream, value.toString().toByteArray(Charsets.UTF_8))
            }
            is ByteArray -> {
                stream.write(BYTE_ARRAY)
                writeBytes(stream, value)
            }
            is List<*> -> {
                stream.write(LIST)
                writeSize(stream, value.size)
                value.forEach { k(stream, it) }
            }
            is Map<*, *> -> {
                stream.write(MAP)
                writeSize(stream, value.size)
                value.forEach { (key, item) ->
                    k(stream, key)
                    k(stream, item)
                }
            }
            else -> throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass}'")
        }
    }

    open fun e(buffer: ByteBuffer): Any? {
        require(buffer.hasRemaining()) { "Message corrupted" }
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        return f(buffer.get(), buffer)
    }

    open fun f(type: Byte, buffer: ByteBuffer): Any? {
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        // Flutter's codec also decodes the big-integer and typed-array types; here those type
        // bytes fail as a corrupted message.
        return when (type.toInt()) {
            NULL -> null
            TRUE -> true
            FALSE -> false
            INT -> buffer.getInt()
            LONG -> buffer.getLong()
            DOUBLE -> {
                while (buffer.position() % 8 != 0) buffer.get()
                buffer.getDouble()
            }
            STRING -> String(readBytes(buffer), Charsets.UTF_8)
            BYTE_ARRAY -> readBytes(buffer)
            LIST -> List(readSize(buffer)) { e(buffer) }
            MAP -> {
                val map = HashMap<Any?, Any?>()
                repeat(readSize(buffer)) { map[e(buffer)] = e(buffer) }
                map
            }
            else -> throw IllegalArgumentException("Message corrupted")
        }
    }

    private fun writeLittleEndian(stream: s_2, value: Long, bytes: Int) {
        for (i in 0 until bytes) stream.write((value ushr (8 * i)).toInt() and 0xFF)
    }

    /** Sizes below 254 take one byte; 254 is followed by 2 bytes, 255 by 4. */
    private fun writeSize(stream: s_2, size: Int) {
        when {
            size < 254 -> stream.write(size)
            size <= 0xFFFF -> {
                stream.write(254)
                writeLittleEndian(stream, size.toLong(), 2)
            }
            else -> {
                stream.write(255)
                writeLittleEndian(stream, size.toLong(), 4)
            }
        }
    }

    private fun writeBytes(stream: s_2, bytes: ByteArray) {
        writeSize(stream, bytes.size)
        stream.write(bytes, 0, bytes.size)
    }

    private fun readSize(buffer: ByteBuffer): Int =
        when (val first = buffer.get().toInt() and 0xFF) {
            254 -> buffer.getShort().toInt() and 0xFFFF
            255 -> buffer.getInt()
            else -> first
        }

    private fun readBytes(buffer: ByteBuffer): ByteArray = ByteArray(readSize(buffer)).also { buffer.get(it) }

    private companion object {
        const val NULL = 0
        const val TRUE = 1
        const val FALSE = 2
        const val INT = 3
        const val LONG = 4
        const val DOUBLE = 6
        const val STRING = 7
        const val BYTE_ARRAY = 8
        const val LIST = 12
        const val MAP = 13
    }
}

/** The output stream a message is written to. */
class s_2 : ByteArrayOutputStream()
