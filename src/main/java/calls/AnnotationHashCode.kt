/*
 * An empty value map gives 0, since the sum then has no terms.
 */
package calls

import java.util.Arrays

/**
 * Hash code of an annotation with [values], as java.lang.annotation.Annotation defines it: the sum
 * over members of (127 * name hash) xor value hash, arrays hashed by content.
 */
class AnnotationHashCode(
    private val values: Map<String, Any>,
) : () -> Int {
    /**
     * deepHashCode of a one-element array is 31 plus the element's hash, so subtracting 31 leaves
     * the element's own hash.
     */
    override fun invoke(): Int =
        values.entries.sumOf { (name, value) ->
            (127 * name.hashCode()) xor (Arrays.deepHashCode(arrayOf(value)) - 31)
        }
}
