/*
 * Kotlin's annotationClass gives the other object's annotation type, so only an annotation of
 * exactly annotationClass can be equal.
 */
package calls

import java.lang.reflect.Method
import java.util.Arrays

/**
 * Whether another object equals an annotation of [annotationClass] with [values]: an annotation of
 * the same type whose members give equal values, arrays compared by content.
 */
class AnnotationEquality<T>(
    private val annotationClass: Class<T>,
    private val methods: List<Method>,
    private val values: Map<String, Any>,
) : (Any?) -> Boolean {
    /**
     * Wrapping each side in a one-element array lets deepEquals compare array members by content,
     * so intArrayOf(1, 2) equals another int[] {1, 2}.
     */
    override fun invoke(other: Any?): Boolean =
        other is Annotation && other.annotationClass.java == annotationClass &&
            methods.all { Arrays.deepEquals(arrayOf(values[it.name]), arrayOf(it.invoke(other))) }
}
