package X2

import com.google.protobuf.v0_2
import m3.K1_2
import java.util.Date

/** Plain values to stored values. */
object u_2 {
    @JvmField
    val c = K1_2(v0_2.NULL_VALUE)

    /** A reference to [reference]'s document. */
    @JvmStatic
    fun m(reference: com.google.firebase.firestore.o_2): K1_2 {
        val database = reference.b.c
        return K1_2(K1_2.Reference("projects/${database.a}/databases/${database.b}/documents/${reference.a}"))
    }

    /** A scalar: booleans, whole numbers, decimals, strings and dates; anything else is refused. */
    @JvmStatic
    fun h(input: Any): K1_2 = when (input) {
        is Boolean, is String, is Date -> K1_2(input)
        is Byte, is Short, is Int, is Long -> K1_2((input as Number).toLong())
        is Float, is Double -> K1_2((input as Number).toDouble())
        else -> throw IllegalArgumentException("Unsupported type: " + input.javaClass.name)
    }
}
