package d3

import java.lang.reflect.Modifier

/**
 * Converts user objects to plain values: maps, lists, scalars, arrays, Firestore values and
 * references stay; any other object becomes a map of its public fields.
 */
object m_2 {
    @JvmStatic
    fun b(input: Any?, path: l_2): Any? = when (input) {
        null, is String, is Number, is Boolean, is Char, is java.util.Date -> input
        is Map<*, *> -> input.entries.associateTo(LinkedHashMap()) { it.key to b(it.value, path) }
        is List<*> -> input.map { b(it, path) }
        is com.google.firebase.firestore.z_2, is com.google.firebase.firestore.o_2, is Z2.r_2 -> input
        else -> if (input.javaClass.isArray) input else fields(input, path)
    }

    private fun fields(input: Any, path: l_2): Map<String, Any?> {
        val out = LinkedHashMap<String, Any?>()
        for (field in input.javaClass.fields) {
            if (!Modifier.isStatic(field.modifiers)) out[field.name] = b(field.get(input), path)
        }
        return out
    }
}
