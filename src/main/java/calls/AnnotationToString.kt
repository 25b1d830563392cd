/*
 * The output follows the map's iteration order.
 */
package calls

import java.util.Arrays

/**
 * Text of an annotation of [annotationClass] with [values]: "@Name(key=value, ...)", arrays shown
 * by content.
 */
class AnnotationToString<T>(
    private val annotationClass: Class<T>,
    private val values: Map<String, Any>,
) : () -> String {
    /**
     * deepToString of a one-element array gives [x], and stripping the outer brackets leaves x, so
     * an int[] {1, 2} member prints as [1, 2].
     */
    override fun invoke(): String =
        values.entries.joinToString(", ", "@${annotationClass.canonicalName}(", ")") { (key, value) ->
            key + "=" + Arrays.deepToString(arrayOf(value)).removeSurrounding("[", "]")
        }
}
