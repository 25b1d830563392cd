/*
 * annotationType returns annotationClass, and toString and hashCode come from lazies computed on
 * first use. Every other member is looked up by name.
 */
package calls

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Answers an annotation proxy's calls: its type, text, hash code, equality, and each member's
 * value from [values].
 */
class AnnotationInvocationHandler<T>(
    private val annotationClass: Class<T>,
    private val toString: Lazy<*>,
    private val hashCode: Lazy<*>,
    private val equals: AnnotationEquality<T>,
    private val values: Map<String, Any>,
) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        val name = method.name
        // The checks run in order: toString and hashCode need no arguments and equals exactly one.
        // Any other name is looked up in values, and a name missing from values throws.
        return when {
            name == "annotationType" -> annotationClass
            name == "toString" && args.isNullOrEmpty() -> toString.value
            name == "hashCode" && args.isNullOrEmpty() -> hashCode.value
            name == "equals" && args?.size == 1 -> equals.invoke(args[0])
            values.containsKey(name) -> values[name]
            else -> throw UnsupportedOperationException("Method is not supported: $method")
        }
    }
}
