/*
 * Extends F5.t_2 with three extra type tags that apply only when variant is 1: 129 for
 * ListResultType, 130 for StringBoolResult and 131 for StringListLookupResult. k writes the tag
 * byte and then recurses on a plain Long or List payload, and f rebuilds the object from that
 * payload, so each custom type round-trips through the base handling. Any other variant, such as
 * DEFAULT's 0, passes everything to the superclass.
 */
package storage.codec

import java.nio.ByteBuffer

internal class StorageMessageCodec(
    val variant: Int,
) : F5.t_2() {
    override fun f(
        type: Byte,
        buffer: ByteBuffer,
    ): Any? =
        when (variant) {
            1 ->
                when (type) {
                    129.toByte() -> {
                        (e(buffer) as Long?)?.let {
                            // A payload that matches no entry's value yields null rather than an
                            // error.
                            ListResultType.entries.find { result -> result.value == it.toInt() }
                        }
                    }

                    130.toByte() -> {
                        (e(buffer) as? List<*>)?.let {
                            // The element order must match what StringBoolResult.toList writes in
                            // k: a nullable String, then a Boolean. A non-Boolean second element
                            // throws ClassCastException.
                            StringBoolResult(
                                it[0] as String?,
                                it[1] as Boolean,
                            )
                        }
                    }

                    131.toByte() -> {
                        (e(buffer) as? List<*>)?.let {
                            StringListLookupResult(
                                it[0] as String?,
                                it[1] as ListResultType,
                            )
                        }
                    }

                    else -> super.f(type, buffer)
                }

            else -> super.f(type, buffer)
        }

    override fun k(
        stream: F5.s_2,
        value: Any?,
    ) {
        return when (variant) {
            1 ->
                when (value) {
                    is ListResultType -> {
                        stream.write(129)
                        // A Long is not one of the three custom types, so this recursive call
                        // falls through to super.k.
                        k(stream, value.value.toLong())
                    }
                    is StringBoolResult -> {
                        stream.write(130)
                        k(stream, value.toList())
                    }
                    is StringListLookupResult -> {
                        stream.write(131)
                        // The nested ListResultType is written by the recursive call under tag
                        // 129, which is why decoding can cast element 1 directly.
                        k(stream, listOf(value.jsonEncodedValue, value.type))
                    }
                    else -> super.k(stream, value)
                }
            else -> super.k(stream, value)
        }
    }

    companion object {
        val DEFAULT = StorageMessageCodec(0)
    }
}
