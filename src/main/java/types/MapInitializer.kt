package types

import java.util.Arrays

/**
 * Hash code of an annotation with [values], as java.lang.annotation.Annotation defines it: the sum
 * over members of (127 * name hash) xor value hash, arrays hashed by content. [lambdaId] is the
 * lambda group id the caller passes.
 */
class MapInitializer(
    private val values: Map<String, Any>,
    @Suppress("UNUSED_PARAMETER") lambdaId: Int,
) : () -> Int {
    override fun invoke(): Int =
        values.entries.sumOf { (name, value) ->
            (127 * name.hashCode()) xor (Arrays.deepHashCode(arrayOf(value)) - 31)
        }
}
